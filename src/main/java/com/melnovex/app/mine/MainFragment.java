/*
 * Drives the doctor's own profile screen. It binds views, fills the header from the locally stored
 * login doctor, and loads the score, work counts, patient reviews, specialties and weekly visit
 * schedule from the server, each through its own subscription. Each result is written into views,
 * and the specialty list and the Visit are also kept as view tags, so the edit buttons can open
 * their editors without another request. Editors are started for a result, and onActivityResult
 * reloads the section that was edited. Scrolling fades the head bar from transparent to the style
 * color.
 */
package com.melnovex.app.mine;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melnovex.app.mine.activity.ChooseIllnessActivity;
import com.melnovex.app.mine.activity.HomeVisitTimeActivity;
import com.melnovex.app.mine.activity.MyQRCodeActivity;
import com.melnovex.app.mine.activity.PatientEvaActivity;
import com.melnovex.app.mine.activity.PersonalInfoModifyActivity;
import com.melnovex.app.mine.activity.SettingActivity;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.BaseIllnessEntity;
import com.melnovex.doctor.lib.base.bean.entity.DoctorInLogin;
import com.melnovex.doctor.lib.base.bean.entity.GroupReport;
import com.melnovex.doctor.lib.base.bean.entity.PatientEva;
import com.melnovex.doctor.lib.base.bean.entity.Report;
import com.melnovex.doctor.lib.base.bean.entity.TriRefRecNum;
import com.melnovex.doctor.lib.base.bean.entity.Visit;
import com.melnovex.doctor.lib.base.bean.resp.PatientEvaResp;
import com.melnovex.doctor.lib.base.bean.resp.ScoreResp;
import com.melnovex.doctor.lib.base.server.Server;
import com.melnovex.doctor.lib.base.server.subscriber.SubscriberAdapter;
import com.pelveto.lib.base.RxLifeFragment;
import com.pelveto.lib.base.widget.ActionView;
import com.pelveto.lib.base.widget.ExpandableTextView;
import com.pelveto.lib.base.widget.GridLayout;
import com.pelveto.lib.base.widget.HeadBar;
import com.pelveto.lib.base.widget.RatingBar;
import com.pelveto.lib.base.widget.ScrollView;
import com.pelveto.lib.utils.StringUtils;
import com.pelveto.lib.utils.TextTools;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Resp;

import rx.Subscriber;
import rx.functions.Func1;

/**
 * Views are looked up once in onViewCreated. That must happen before onActivityCreated wires the
 * listeners and before onStart calls refreshUI, and every view field below stays null until then.
 */
public class MainFragment extends RxLifeFragment implements View.OnClickListener, ScrollView.OnScrollChangedListener {

    SimpleDraweeView mDraweeView;
    TextView mTvName;
    CheckBox mCbSex;
    TextView tvTitle;
    TextView tvHospital;
    TextView mTvCount1, mTvCount2, mTvCount3;
    ActionView mActionEditDate;
    GridLayout mGridLayout;

    LinearLayout llEva;
    private RatingBar rb;
    private TextView tvScore;

    private ExpandableTextView mShortIntroExpandableTextView;
    ExpandableTextView mGoodAtExpandableTextView;
    TextView tvLocation;
    TextView tvDate;

    /**
     * Shared by onScrollChanged for both the background fade and the title fade. It interpolates
     * the alpha, red, green and blue channels separately.
     */
    private ArgbEvaluator mEvaluator = new ArgbEvaluator();
    /**
     * Marks the specialty editor, so onActivityResult reloads the specialty list when that editor
     * returns RESULT_OK.
     */
    final int REQUEST_CODE_ILL = 2001;
    /**
     * Marks the schedule editor, so a RESULT_OK under this code reloads the visit schedule.
     */
    private static final int REQUEST_CODE_SCHEDULE = 2002;

    ScrollView rootScroll;
    HeadBar mHeadBar;
    LinearLayout mContainerBg;
    /**
     * 满colorRes颜色值
     */
    private int mColorFull = -1;
    private ActionView avEva;

    @Override
    protected int layout() {
        return R.layout.frag_mine2;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each id must exist in frag_mine2. Otherwise the field stays null and its first use in
        // onActivityCreated or refreshUI throws.
        mDraweeView = view.findViewById(R.id.draweeView);
        mTvName = view.findViewById(R.id.tv_name);
        mCbSex = view.findViewById(R.id.cb_sex);
        tvTitle = view.findViewById(R.id.tv_title);
        tvHospital = view.findViewById(R.id.tv_hospital);
        mTvCount1 = view.findViewById(R.id.tv_count_1);
        mTvCount2 = view.findViewById(R.id.tv_count_2);
        mTvCount3 = view.findViewById(R.id.tv_count_3);
        mActionEditDate = view.findViewById(R.id.action_edit_date);
        mGridLayout = view.findViewById(R.id.gridLayout);
        mShortIntroExpandableTextView = view.findViewById(R.id.root_short_intro);
        mGoodAtExpandableTextView = view.findViewById(R.id.root_good_at);
        tvLocation = view.findViewById(R.id.tv_location);
        tvDate = view.findViewById(R.id.tv_date);
        rootScroll = view.findViewById(R.id.root_scroll);
        mHeadBar = view.findViewById(R.id.headBar);
        mContainerBg = view.findViewById(R.id.container_bg);
        avEva = view.findViewById(R.id.action_eva);
        rb = view.findViewById(R.id.vote_ratingbar);
        tvScore = view.findViewById(R.id.tv_score);
        llEva = view.findViewById(R.id.ll_eva);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers this fragment so that onScrollChanged drives the head bar fade.
        rootScroll.setOnScrollChangedListener(this);

        // The grid is built before any schedule response can arrive, because setupScheduleTableUI
        // finds its cells by tag.
        Utils.initScheduleTable(mGridLayout, activity(), R.drawable.schedule_check_selector);
        ActionView actionEditShortIntro = mShortIntroExpandableTextView.findViewById(R.id.action_edit);
        actionEditShortIntro.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The target is named by a string, so this file holds no compile-time reference to
                // that activity. A wrong name only shows up when the button is tapped.
                intent.setClassName(getActivity().getBaseContext(), "com.melnovex.app.login.activity.MyBriefActivity");
                startActivity(intent);
            }
        });


        // getPatientEva enables this entry only when the response reports more than two reviews.
        avEva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PatientEvaActivity.class);
                startActivity(intent);
            }
        });

        initHeadBar();

        // Placeholder text, shown until setupGoodAtUI replaces it with the loaded names.
        Utils.setText(mGoodAtExpandableTextView, "暂未填写");
        ActionView actionEditGoodAt = mGoodAtExpandableTextView.findViewById(R.id.action_edit);
        actionEditGoodAt.setTvLeft("我的擅长");
        actionEditGoodAt.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the last list set by setupGoodAtUI, and when present it is sent at
                // once. Otherwise the list is fetched first and the editor opens from onSuccess.
                Object tag = mGoodAtExpandableTextView.getTag();
                final Intent intent = new Intent(activity(), ChooseIllnessActivity.class);
                if (tag != null) {
                    List<BaseIllnessEntity> data = (List<BaseIllnessEntity>) tag;
                    // putParcelableArrayListExtra needs an ArrayList, so the cached List is copied
                    // into one.
                    intent.putParcelableArrayListExtra("list", new ArrayList<>(data));
                    // Started from the fragment, so the result returns to this fragment's
                    // onActivityResult under REQUEST_CODE_ILL.
                    startActivityForResult(intent, REQUEST_CODE_ILL);
                } else {
                    getGoodAtInfo(new RespSubscriber<List<BaseIllnessEntity>>(MainFragment.this) {
                        @Override
                        protected void onSuccess(List<BaseIllnessEntity> data) {
                            intent.putParcelableArrayListExtra("list", new ArrayList<>(data));
                            startActivityForResult(intent, REQUEST_CODE_ILL);
                        }

                    });
                }

            }
        });

        // The schedule edit button uses the cached Visit tag when one exists and fetches the
        // schedule otherwise.
        mActionEditDate.setOnRightClickListener(new MyOnRightClickListener());

        // The avatar is the only view registered with the fragment's own onClick, so tapping it
        // opens the personal info editor.
        mDraweeView.setOnClickListener(this);

        // These two loads run once here, and refreshUI in onStart issues the same two requests
        // each time the fragment starts.
        getVisitScheduleInfo(new SubscriberAdapter<Resp<Visit>>() {
            @Override
            public void onNext(Resp<Visit> resp) {
                // Any code other than 200 leaves the grid and the location and date texts as they
                // were.
                if (resp.code == 200) {
                    setupScheduleTableUI(resp.data);
                }
            }
        });

        getGoodAtInfo(new SubscriberAdapter<Resp<List<BaseIllnessEntity>>>() {
            @Override
            public void onNext(Resp<List<BaseIllnessEntity>> resp) {
                if (resp.code == 200) {
                    setupGoodAtUI(resp.data);
                }
            }
        });

    }

    /**
     * The title starts fully transparent and only becomes visible as onScrollChanged fades it
     * toward white.
     */
    private void initHeadBar() {
        Drawable headRightDrawable = getResources().getDrawable(R.mipmap.shezhi);
        Utils.fitHeadBar2StatusBarHeight(mHeadBar, activity());
        mHeadBar.setTitle("我");
        mHeadBar.showLeft(false);
        mHeadBar.setTitleTextColor(Color.TRANSPARENT);
        mHeadBar.showRightText(true);
        mHeadBar.setRightDrawable(headRightDrawable);
        ImageView qrIcon = createQRIcon();
        // The QR icon carries its own click listener, set in createQRIcon. The listener set below
        // opens the settings screen.
        mHeadBar.addRightIcon(qrIcon);
        mHeadBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SettingActivity.class);
            }
        });

        // Pads the content by the head bar's layout height, read after fitHeadBar2StatusBarHeight
        // has run, so the content starts below the bar.
        mContainerBg.setPadding(0, mHeadBar.getLayoutParams().height, 0, 0);
    }

    @NonNull
    private ImageView createQRIcon() {
        // Built with the fragment's context field; the view is not attached until addRightIcon.
        ImageView qrIcon = new ImageView(context);

        qrIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyQRCodeActivity.class);
            }
        });

        qrIcon.setImageResource(R.mipmap.qr_icon_bar);
        return qrIcon;
    }

    /**
     * Takes a raw Subscriber so callers can pass either a SubscriberAdapter over the whole Resp or
     * a RespSubscriber over the unwrapped list. The Subscription is handed to subscribe() from
     * RxLifeFragment.
     */
    final void getGoodAtInfo(Subscriber observer) {
        subscribe(Server.service().getIllness(Utils.getDoctorId()).subscribe(observer));
    }

    private void getPatientEva(Subscriber<Resp<List<PatientEva>>> observer) {
        // Requests reviews with the fixed arguments 1 and 2. The map step updates the review
        // header entry as a side effect and narrows the response to its review list.
        subscribe(Server.service().getPatientEva(1, 2, Utils.getDoctorId()).map(new Func1<Resp<PatientEvaResp>, Resp<List<PatientEva>>>() {
            @Override
            public Resp<List<PatientEva>> call(final Resp<PatientEvaResp> resp) {
                // Header changes are posted with runOnUiThread because map runs on whichever
                // thread emits the response.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(resp.data!=null){
                            int count = resp.data.getCount();
                            avEva.setTvRight("");
                            avEva.setTvLeft("患者评价（" + count + "）");
                            // With a count of 2 the arrow is cleared and the entry disabled. With
                            // a count of 3 the enter arrow is shown and the entry enabled.
                            if (count <= 2) {
                                avEva.getTvRight().setCompoundDrawables(null, null, null, null);
                                avEva.setEnabled(false);
                            } else {
                                Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.enter);
                                avEva.getTvRight().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                                avEva.setEnabled(true);
                            }
                        }else {
                            // With no data, every child after the first is removed, leaving only
                            // the header entry, which then shows the no-review text.
                            int childCount = llEva.getChildCount();
                            llEva.removeViews(1, childCount - 1);
                            avEva.setEnabled(false);
                            avEva.setTvLeft("患者评价");
                            avEva.setTvRight("暂未评价");
                            avEva.getTvRight().setCompoundDrawables(null, null, null, null);
                        }

                    }
                });
                // Keeps the code and message so subscribers can still test code == 200. The data
                // is null when the response carried none.
                return new Resp(resp.code, resp.message, resp.data == null ? null : resp.getData().getFamousDocList());
            }
        }).subscribe(observer));
    }

    final void getVisitScheduleInfo(Subscriber observer) {
        subscribe(Server.service().visitQuery(Utils.getDoctorId()).subscribe(observer));
    }

    /**
     * 显示我擅长的内容项
     */
    private void setupGoodAtUI(List<BaseIllnessEntity> data) {
        // Builds the displayed text from each entity's ill name, using "," as the separator.
        final String goodAtStr = StringUtils.convertList2String(data, ",", new StringUtils.Converter<BaseIllnessEntity>() {
            @Override
            public String convert(BaseIllnessEntity entity) {
                return entity.getIllName();
            }
        });
        Utils.setText(mGoodAtExpandableTextView, goodAtStr);
        // Caches the list for the edit button, which can then open the editor without a request.
        mGoodAtExpandableTextView.setTag(data);
    }

    /**
     * 设置患者评价UI
     */
    private void setPatientEvaUI(List<PatientEva> data) {
        if (data == null || data.size() == 0) {//无评价时显示《暂未评价》并隐藏右侧图标
            avEva.setTvLeft("患者评价");
            avEva.setTvRight("暂未评价");
            avEva.setEnabled(false);
            // Keeps the left, top and bottom drawables and clears only the right one.
            Drawable[] drawables = avEva.getTvRight().getCompoundDrawables();
            avEva.getTvRight().setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
        } else {
            // Child 0 is kept. Removing index 1 once per extra child clears the rest: for example,
            // 3 children give two removals and leave 1.
            final int count = llEva.getChildCount();
            for (int i = 1; i < count; i++) {
                llEva.removeViewAt(1);
            }
            // At most two reviews are shown. A list of 5 adds 2 rows, and a list of 1 adds 1 row.
            int size = data.size() < 2 ? data.size() : 2;
            for (int i = 0; i < size; i++) {
                PatientEva patientEva = data.get(i);
                View item = createEvaItem(patientEva);
                llEva.addView(item);
            }
        }

    }

    @NonNull
    private View createEvaItem(PatientEva patientEva) {
        // Inflated against llEva so it gets that parent's layout params, but not attached;
        // setPatientEvaUI adds it.
        View item = LayoutInflater.from(context).inflate(R.layout.item_patient_evaluation, llEva, false);
        RatingBar rb = item.findViewById(R.id.rb);
        TextView tvEvaName = item.findViewById(R.id.tv_eva_name);
        TextView tvEvaTime = item.findViewById(R.id.tv_eva_time);

        // The score must parse as a float, such as "4.5", and the same text is shown next to the
        // stars.
        rb.setRating(Float.parseFloat(patientEva.getEvaScore()));
        TextTools.setText(item, R.id.tv_num, patientEva.getEvaScore());
        // Empty or null content falls back to a fixed default comment text.
        TextTools.setText(item, R.id.tv_eva_content, TextUtils.isEmpty(patientEva.getEvaContent()) ? "系统默认评论" : patientEva.getEvaContent());
        Utils.setText(tvEvaName, patientEva.getName());
        Utils.setText(tvEvaTime, patientEva.getCreateDate());
        return item;
    }

    /**
     * 设置日程安排ui
     */
    private void setupScheduleTableUI(Visit data) {
        Utils.setText(tvLocation, data.address);

        // The flag passed is true when either rest date is empty, for example a begin date with no
        // end date.
        Utils.setText(tvDate, "停诊时间：" + data.restBiginTime + " 至 " + data.restEndTime, "停诊时间：暂未填写",
                TextUtils.isEmpty(data.restBiginTime) || TextUtils.isEmpty(data.restEndTime));

        // Tags read day-half. Day 1 to 7 pairs with the mon to sun fields, half 1 with the Up
        // field and half 2 with Down. A cell is selected only when its field is exactly "1", so
        // null or "0" clears it. Each of these 14 tags must exist in the grid, because
        // findViewWithTag returns null otherwise.
        mGridLayout.findViewWithTag("1-1").setSelected(TextUtils.equals("1", data.monUp));
        mGridLayout.findViewWithTag("1-2").setSelected(TextUtils.equals("1", data.monDown));

        mGridLayout.findViewWithTag("2-1").setSelected(TextUtils.equals("1", data.tueUp));
        mGridLayout.findViewWithTag("2-2").setSelected(TextUtils.equals("1", data.tueDown));

        mGridLayout.findViewWithTag("3-1").setSelected(TextUtils.equals("1", data.wenUp));
        mGridLayout.findViewWithTag("3-2").setSelected(TextUtils.equals("1", data.wenDown));

        mGridLayout.findViewWithTag("4-1").setSelected(TextUtils.equals("1", data.thuUp));
        mGridLayout.findViewWithTag("4-2").setSelected(TextUtils.equals("1", data.thuDown));

        mGridLayout.findViewWithTag("5-1").setSelected(TextUtils.equals("1", data.friUp));
        mGridLayout.findViewWithTag("5-2").setSelected(TextUtils.equals("1", data.friDown));

        mGridLayout.findViewWithTag("6-1").setSelected(TextUtils.equals("1", data.satUp));
        mGridLayout.findViewWithTag("6-2").setSelected(TextUtils.equals("1", data.satDown));

        mGridLayout.findViewWithTag("7-1").setSelected(TextUtils.equals("1", data.sunUp));
        mGridLayout.findViewWithTag("7-2").setSelected(TextUtils.equals("1", data.sunDown));

        // Caches the Visit for MyOnRightClickListener, which then passes it to the editor without
        // a new request.
        mGridLayout.setTag(data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning from any screen reloads the header and all remote
        // sections.
        refreshUI();
    }

    private void refreshUI() {
        // Local login data fills the header at once, and the remote sections fill in as their
        // responses arrive.
        final DoctorInLogin doctor = Utils.getLoginDoctor2();
        Utils.setAvatar(mDraweeView, doctor.getHead_image());
        // Sex "1" maps to male; any other value, null included, maps to female.
        Utils.setSex(mCbSex, "1".equals(doctor.getSex()) ? "男" : "女");
        Utils.setText(mTvName, doctor.getCustom_name());
        Log.e("GifHeaderParser", "refreshUI: " + doctor.getProfTitle());
        Utils.setText(tvTitle, doctor.getProfTitle());
        Utils.setText(tvHospital, doctor.getHospital());
        Utils.setText(mShortIntroExpandableTextView, doctor.getDoctorDetail());

        subscribe(Server.service().getScore(Utils.getDoctorId()).subscribe(new SubscriberAdapter<Resp<ScoreResp>>() {
            @Override
            public void onNext(Resp<ScoreResp> scoreRespResp) {
                if (scoreRespResp.code == 200) {
                    tvScore.setText(scoreRespResp.getData().getEvaScore());
                    // The score string must parse as a float for the rating bar, while the text
                    // view shows it unchanged.
                    rb.setRating(Float.parseFloat(scoreRespResp.getData().getEvaScore()));
                }
            }
        }));
        final String type = doctor.getType();
        // 类型为“02”、“04”时显示分诊、转诊、接诊量
        if (!TextUtils.equals(type, "02") && !TextUtils.equals(type, "04")) {
            // Any other type, null included, shows signing, follow-up and education counts, loaded
            // by two separate requests.
            subscribe(Server.service().getReportStatisticsByDoctorId(doctor.getDoctorId()).subscribe(new SubscriberAdapter<Resp<GroupReport>>() {
                @Override
                public void onNext(Resp<GroupReport> resp) {
                    if (resp.code == 200) {
                        mTvCount1.setText(resp.getData().getCU() + "\n签约量");
                    }
                }
            }));

            // Count 2 and count 3 both come from this single Report response.
            subscribe(Server.service().queryPersonalData(doctor.getDoctorId()).subscribe(new SubscriberAdapter<Resp<Report>>() {
                @Override
                public void onNext(Resp<Report> resp) {
                    if (resp.code == 200) {
                        mTvCount2.setText(resp.getData().visitCount + "\n随访量");
                        mTvCount3.setText(resp.getData().healthCount + "\n宣教量");
                    }
                }
            }));
        } else {
            // RespSubscriber hands over the unwrapped data, so onSuccess sets all three counts
            // together.
            subscribe(Server.service().getTriRefRecNum(doctor.getDoctorId()).subscribe(new RespSubscriber<TriRefRecNum>(this) {
                @Override
                protected void onSuccess(TriRefRecNum data) {
                    mTvCount1.setText(data.getTriageNum() + "\n分诊量");
                    mTvCount2.setText(data.getReferralNum() + "\n转诊量");
                    mTvCount3.setText(data.getReceptionNum() + "\n接诊量");
                }
            }));
        }


        // getPatientEva has already updated the header entry by the time this runs, so this only
        // rebuilds the review rows.
        getPatientEva(new SubscriberAdapter<Resp<List<PatientEva>>>() {
            @Override
            public void onNext(Resp<List<PatientEva>> resp) {
                if (resp.code == 200) {
                    setPatientEvaUI(resp.data);
                }
            }
        });
        getGoodAtInfo(new SubscriberAdapter<Resp<List<BaseIllnessEntity>>>() {
            @Override
            public void onNext(Resp<List<BaseIllnessEntity>> resp) {
                if (resp.code == 200) {
                    setupGoodAtUI(resp.data);
                }
            }
        });

        getVisitScheduleInfo(new SubscriberAdapter<Resp<Visit>>() {
            @Override
            public void onNext(Resp<Visit> resp) {
                if (resp.code == 200) {
                    setupScheduleTableUI(resp.data);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        startActivity(PersonalInfoModifyActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor leaves the screen unchanged; only RESULT_OK reloads the section that
        // matches the request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ILL) {
                getGoodAtInfo(new SubscriberAdapter<Resp<List<BaseIllnessEntity>>>() {
                    @Override
                    public void onNext(Resp<List<BaseIllnessEntity>> resp) {
                        if (resp.code == 200) {
                            setupGoodAtUI(resp.data);
                        }
                    }
                });
            } else if (requestCode == REQUEST_CODE_SCHEDULE) {
                getVisitScheduleInfo(new SubscriberAdapter<Resp<Visit>>() {
                    @Override
                    public void onNext(Resp<Visit> resp) {
                        if (resp.code == 200) {
                            setupScheduleTableUI(resp.data);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Progress is the scroll offset divided by the head bar height, clamped to 0 to 1. With a
        // 200 px bar, t=50 gives 0.25 and t=300 gives 1; a negative offset gives 0.
        final float percentage = 1.0f * t / mHeadBar.getHeight();
        float percent = percentage > 1f ? 1f : percentage;
        percent = percent < 0 ? 0 : percent;

        // -1 means the style color has not been read yet. It is loaded on the first scroll and
        // reused after that.
        if (-1 == mColorFull) {
            mColorFull = activity().getColorRes(R.color.color_style);
        }
        // At 0.25 the background is a quarter of the way from transparent to the style color, and
        // the title is a quarter of the way toward white.
        int color = (int) mEvaluator.evaluate(percent, Color.TRANSPARENT, mColorFull);//背景色
        int textColor = (int) mEvaluator.evaluate(percent, Color.TRANSPARENT, Color.WHITE);//文本色

        mHeadBar.setTitleTextColor(textColor);
        mHeadBar.setBackgroundColor(color);
    }

    /**
     * 编辑日程安排
     */
    class MyOnRightClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // Uses the Visit cached by setupScheduleTableUI when present. Otherwise it queries the
            // schedule and opens the editor from onSuccess.
            Object tag = mGridLayout.getTag();
            final Intent intent = new Intent(v.getContext(), HomeVisitTimeActivity.class);
            if (null != tag) {
                Visit data = (Visit) tag;
                intent.putExtra("info", data);
                // Started from the host activity rather than the fragment, under
                // REQUEST_CODE_SCHEDULE.
                activity().startActivityForResult(intent, REQUEST_CODE_SCHEDULE);
            } else {
                subscribe(Server.service().visitQuery(Utils.getDoctorId()).subscribe(new RespSubscriber<Visit>(MainFragment.this) {
                    @Override
                    protected void onSuccess(Visit data) {
                        intent.putExtra("info", data);
                        activity().startActivityForResult(intent, REQUEST_CODE_SCHEDULE);
                    }

                }));
            }
        }
    }

    /**
     * Opens the schedule editor with the cached Visit, or with the schedule fetched first.
     */
    class EditScheduleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Follows the same flow as MyOnRightClickListener, but fetches through
            // getVisitScheduleInfo and checks the response code itself.
            final Intent intent = new Intent(activity(), HomeVisitTimeActivity.class);
            Object visitInfo = mGridLayout.getTag();
            if (visitInfo != null) {
                intent.putExtra("info", (Visit) visitInfo);
                // This starts from the host activity, which hands the result on to the fragment.
                activity().startActivityForResult(intent, REQUEST_CODE_SCHEDULE);
                // Returning here keeps the cached path from also issuing a request.
                return;
            }
            getVisitScheduleInfo(new SubscriberAdapter<Resp<Visit>>() {
                @Override
                public void onNext(Resp<Visit> resp) {
                    // Only a loaded schedule opens the editor, from the host activity like above.
                    if (resp.code == 200) {
                        intent.putExtra("info", resp.data);
                        activity().startActivityForResult(intent, REQUEST_CODE_SCHEDULE);
                    }
                }
            });
        }
    }
}
