/*
 * Shows a doctor's profile page. onCreate binds views, labels the header and fires several
 * independent requests: the profile (keyed by the "userId" extra), patient evaluations, and team
 * or colleague counts (both keyed by the "id" extra, chosen by the "group" extra). Each response
 * fills only its own views, so the responses may arrive in any order. Scrolling fades the header's
 * background and title in. The send button holds the loaded profile as its tag, and
 * makeConversation reads it back.
 */
package com.melnovex.app.mine.activity;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melnovex.app.mine.R;
import com.melnovex.doctor.lib.base.IMUtils;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.DoctorInPersonal;
import com.melnovex.doctor.lib.base.bean.entity.GroupReport;
import com.melnovex.doctor.lib.base.bean.entity.PatientEva;
import com.melnovex.doctor.lib.base.bean.entity.Report;
import com.melnovex.doctor.lib.base.bean.entity.TriRefRecNum;
import com.melnovex.doctor.lib.base.bean.resp.PatientEvaResp;
import com.melnovex.doctor.lib.base.bean.resp.ScoreResp;
import com.melnovex.doctor.lib.base.server.Server;
import com.melnovex.doctor.lib.base.server.subscriber.SubscriberAdapter;
import com.pelveto.lib.base.RxLifeActivity;
import com.pelveto.lib.base.widget.ActionView;
import com.pelveto.lib.base.widget.ExpandableTextView;
import com.pelveto.lib.base.widget.GridLayout;
import com.pelveto.lib.base.widget.HeadBar;
import com.pelveto.lib.base.widget.RatingBar;
import com.pelveto.lib.base.widget.ScrollView;
import com.pelveto.lib.utils.StringUtils;
import com.pelveto.lib.utils.TextTools;

import java.util.List;

import retrofit2.Resp;

import rx.functions.Func1;

/**
 * Registers itself as the scroll listener in onCreate; onScrollChanged drives the header fade.
 */
public class DoctorPersonalActivity extends RxLifeActivity implements ScrollView.OnScrollChangedListener {

    LinearLayout llEva;
    ScrollView rootScroll;
    SimpleDraweeView mDraweeView;
    TextView mTvName;
    CheckBox mCbSex;
    TextView tvTitle;
    TextView mTvHospital;
    TextView mTvCount1;
    TextView mTvCount2;
    TextView mTvCount3;
    ActionView mActionEditDate;
    GridLayout mGridLayout;
    TextView tvDate;
    private ExpandableTextView mShortIntroExpandableTextView;
    private ExpandableTextView mGoodAtExpandableTextView;
    Button mBtSendMsg;
    private TextView tvLocation;
    LinearLayout mContainerBg;
    HeadBar mHeadBar;
    FrameLayout rootFrame;
    private ActionView avEva;
    private RecyclerView rl;
    private RatingBar rb;
    private TextView tvScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_personal_info);
        // findView must run before initUI, because initUI dereferences the bound fields and starts
        // the evaluation and count requests.
        findView();
        initUI();
        // The profile is keyed by "userId", while evaluations and counts use the separate "id"
        // extra read in initUI.
        String userId = getIntent().getStringExtra("userId");

        // Runs before the profile request is issued, so whatever this sets up on the grid is in
        // place when setUpView selects cells by tag.
        Utils.initScheduleTable(mGridLayout, this, R.drawable.schedule_check_selector);

        subscribe(Server.service().queryDoctorInfo(userId)
                .subscribe(new RespSubscriber<DoctorInPersonal>(this) {
                    @Override
                    protected void onSuccess(DoctorInPersonal doctor) {
                        setUpView(doctor);
                    }
                }));

        rootScroll.setOnScrollChangedListener(this);
    }

    /**
     * Fills every profile view from a single response. The tag is set before the button is
     * enabled, so a tap always finds a profile for makeConversation.
     */
    private void setUpView(DoctorInPersonal doctor) {
        mBtSendMsg.setTag(doctor);
        mBtSendMsg.setEnabled(true);

        Utils.setAvatar(mDraweeView, doctor.getPhotoUrl());

        Utils.setText(mTvName, doctor.getName());
        Utils.setText(tvTitle, doctor.getProfname());
        Utils.setText(mTvHospital, doctor.getHospitalName());

        Utils.setText(mShortIntroExpandableTextView, doctor.getDoctorDetail());

        // Builds one string from each recommended-illness entry's name, passing "," as the
        // separator.
        String recIlls = StringUtils.convertList2String(doctor.getBaseDocrRecpills(), ",", new StringUtils.Converter<DoctorInPersonal.BaseDocrRecpillsEntity>() {
            @Override
            public String convert(DoctorInPersonal.BaseDocrRecpillsEntity entity) {
                return entity.getIllnessName();
            }
        });
        Utils.setText(mGoodAtExpandableTextView, recIlls);
        //坐诊安排
        DoctorInPersonal.BaseDocrRecptimeEntity data = doctor.getBaseDocrRecptime();
        // The schedule entity is dereferenced without a check, so the profile must always carry
        // one.
        Utils.setText(tvLocation, data.address);
        // The last argument picks the fallback text. If either rest date is empty, for example a
        // begin date with no end date, the placeholder is shown instead of a half-filled range.
        Utils.setText(tvDate, "停诊时间：" + data.restBiginTime + " 至 " + data.restEndTime, "停诊时间：暂未填写",
                TextUtils.isEmpty(data.restBiginTime) || TextUtils.isEmpty(data.restEndTime));

        // Tags read "day-half": day 1 to 7 runs Monday to Sunday, and half 1 is the "Up" flag,
        // half 2 the "Down" flag. A cell is selected only when its flag equals "1", so null or "0"
        // clears it. For example, tueDown "1" selects "2-2".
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
    }

    private void initUI() {
        // The cast requires rootFrame's parent to be a RelativeLayout. The rule keeps the
        // scrolling frame above the send button.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootFrame.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, R.id.bt_send_msg);

        // Both expandable views contain their own ActionView with id action_edit, so each is
        // looked up inside its container and gets its own label, with the right-hand text hidden.
        ActionView actionEditShortIntro = mShortIntroExpandableTextView.findViewById(R.id.action_edit);
        actionEditShortIntro.setTvLeft("我的介绍");
        actionEditShortIntro.getTvRight().setVisibility(View.INVISIBLE);
        ActionView actionEditGoodAt = mGoodAtExpandableTextView.findViewById(R.id.action_edit);
        actionEditGoodAt.setTvLeft("我的擅长");
        actionEditGoodAt.getTvRight().setVisibility(View.INVISIBLE);

        avEva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opened by class name with no extras, and only while avEva is enabled (see
                // getPatientEva).
                intent.setClassName(DoctorPersonalActivity.this, "com.melnovex.app.mine.activity.PatientEvaActivity");
                startActivity(intent);
            }
        });
        mActionEditDate.getTvRight().setVisibility(View.INVISIBLE);
        // The "group" extra must be present, because switching on a null String throws
        // NullPointerException. "1" loads team counts and score, "2" loads colleague counts, and
        // any other value leaves the counters and score as the layout set them.
        String doctorId = getIntent().getStringExtra("id");
        String group = getIntent().getStringExtra("group");
        getPatientEva(doctorId);
        switch (group) {
            case "1":
                initTeamNum(doctorId);
                break;
            case "2":
                initColleagueNum(doctorId);
                break;
        }
        initHeadBar();
    }
    /**
     * translucentStatusBar returns true, so on KitKat and later the bar sits under the status bar.
     * The head bar grows by the status bar height and pads its content down: a 150 px bar with a
     * 60 px status bar becomes 210 px with 60 px top padding.
     */
    private void initHeadBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = getStatusBarHeight();
            mHeadBar.getLayoutParams().height += statusBarHeight;
            mHeadBar.setPadding(0, statusBarHeight, 0, 0);
        }
        String title=getIntent().getStringExtra("title");
        // Falls back to "匿名用户" when the "title" extra is empty.
        Utils.setText(mHeadBar, title, "匿名用户", "setTitle");
        // The title starts invisible; onScrollChanged fades it toward white.
        mHeadBar.setTitleTextColor(Color.TRANSPARENT);
        // Must run after the height adjustment, so the content starts below the full, overlaying
        // head bar.
        mContainerBg.setPadding(0, mHeadBar.getLayoutParams().height, 0, 0);
    }
    /**
     * Shows "0" placeholders first, then replaces all three with the triage, referral and
     * reception numbers from one response.
     */
    private void initColleagueNum(String doctorId) {
        mTvCount1.setText("0\n分诊量");
        mTvCount2.setText("0\n转诊量");
        mTvCount3.setText("0\n接诊量");
        subscribe(Server.service().getTriRefRecNum(doctorId).subscribe(new RespSubscriber<TriRefRecNum>(this) {
            @Override
            protected void onSuccess(TriRefRecNum data) {
                mTvCount1.setText(data.getTriageNum() + "\n分诊量");
                mTvCount2.setText(data.getReferralNum() + "\n转诊量");
                mTvCount3.setText(data.getReceptionNum() + "\n接诊量");
            }
        }));
    }

    private void initTeamNum(String doctorId) {
        mTvCount1.setText("0\n签约量");
        mTvCount2.setText("0\n随访量");
        mTvCount3.setText("0\n宣教量");
        // Each of these three requests updates its view only on code 200; otherwise the
        // placeholder stays.
        subscribe(Server.service().getReportStatisticsByDoctorId(doctorId).subscribe(new SubscriberAdapter<Resp<GroupReport>>() {
            @Override
            public void onNext(Resp<GroupReport> groupReportResp) {
                if (groupReportResp.code == 200) {
                    mTvCount1.setText(groupReportResp.data.getCU() + "\n签约量");
                }
            }
        }));
        subscribe(Server.service().queryPersonalData(doctorId).subscribe(new SubscriberAdapter<Resp<Report>>() {
            @Override
            public void onNext(Resp<Report> reportResp) {
                if (reportResp.code == 200) {
                    mTvCount2.setText(reportResp.data.visitCount + "\n随访量");
                    mTvCount3.setText(reportResp.data.healthCount + "\n宣教量");
                }
            }
        }));
        // The score is fetched only on this team path. The score string is parsed as a float, so
        // it must be numeric; for example "4.5" shows as text and as 4.5 stars.
        subscribe(Server.service().getScore(doctorId).subscribe(new SubscriberAdapter<Resp<ScoreResp>>() {
            @Override
            public void onNext(Resp<ScoreResp> scoreRespResp) {
                if (scoreRespResp.code == 200) {
                    tvScore.setText(scoreRespResp.getData().getEvaScore());
                    rb.setRating(Float.parseFloat(scoreRespResp.getData().getEvaScore()));
                }
            }
        }));
    }

    /**
     * Inflates against llEva without attaching, so the caller decides where to add the row. The
     * score string must parse as a float, and empty content is replaced by a default comment text.
     */
    private View createEvaItem(PatientEva patientEva) {
        View item = LayoutInflater.from(this).inflate(R.layout.item_patient_evaluation, llEva, false);
        RatingBar rb = item.findViewById(R.id.rb);
        TextView tvEvaName = item.findViewById(R.id.tv_eva_name);
        TextView tvEvaTime = item.findViewById(R.id.tv_eva_time);
        rb.setRating(Float.parseFloat(patientEva.getEvaScore()));
        TextTools.setText(item, R.id.tv_num, patientEva.getEvaScore());
        TextTools.setText(item, R.id.tv_eva_content
                , TextUtils.isEmpty(patientEva.getEvaContent()) ? "系统默认评论" : patientEva.getEvaContent());
        Utils.setText(tvEvaName, patientEva.getName());
        Utils.setText(tvEvaTime, patientEva.getCreateDate());
        return item;
    }

    /**
     * Must run after setContentView; each lookup returns null if the id is absent from
     * activity_doctor_personal_info.
     */
    private void findView() {
        llEva = findViewById(R.id.ll_eva);
        rootScroll = findViewById(R.id.root_scroll);
        mDraweeView = findViewById(R.id.draweeView);
        mTvName = findViewById(R.id.tv_name);
        mCbSex = findViewById(R.id.cb_sex);
        tvTitle = findViewById(R.id.tv_title);
        mTvHospital = findViewById(R.id.tv_hospital);
        mTvCount1 = findViewById(R.id.tv_count_1);
        mTvCount2 = findViewById(R.id.tv_count_2);
        mTvCount3 = findViewById(R.id.tv_count_3);
        mActionEditDate = findViewById(R.id.action_edit_date);
        mGridLayout = findViewById(R.id.gridLayout);
        tvDate = findViewById(R.id.tv_date);
        mShortIntroExpandableTextView = findViewById(R.id.root_short_intro);
        mGoodAtExpandableTextView = findViewById(R.id.root_good_at);
        mBtSendMsg = findViewById(R.id.bt_send_msg);
        tvLocation = findViewById(R.id.tv_location);
        mContainerBg = findViewById(R.id.container_bg);
        mHeadBar = findViewById(R.id.headBar);
        rootFrame = findViewById(R.id.root_frame);
        avEva = findViewById(R.id.action_eva);
        rl = findViewById(R.id.recyclerView);
        rb = findViewById(R.id.vote_ratingbar);
        tvScore = findViewById(R.id.tv_score);
    }

    /**
     * The map step updates the evaluation header from the raw response, posted with runOnUiThread
     * so views are touched on the main thread whichever thread runs map. It then reduces the
     * response to its evaluation list for the subscriber.
     */
    private void getPatientEva(String doctorId) {
        subscribe(Server.service().getPatientEva(1, 2, doctorId).map(new Func1<Resp<PatientEvaResp>, Resp<List<PatientEva>>>() {

            @Override
            public Resp<List<PatientEva>> call(final Resp<PatientEvaResp> resp) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resp.data != null) {
                            int count = resp.data.getCount();
                            avEva.setTvRight("");
                            avEva.setTvLeft("患者评价（" + count + "）");
                            // With at most two evaluations, every one fits in the rows shown, so
                            // the arrow is removed and the header is not clickable. With a count
                            // of 5, the arrow appears and tapping opens the full list.
                            if (count <= 2) {
                                avEva.getTvRight().setCompoundDrawables(null, null, null, null);
                                avEva.setEnabled(false);
                            } else {
                                Drawable drawableRight = getResources().getDrawable(R.mipmap.enter);
                                avEva.getTvRight().setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                                avEva.setEnabled(true);
                            }
                        } else {
                            // Keeps the first child and removes the rest. With a single child,
                            // childCount - 1 is 0 and nothing is removed.
                            int childCount = llEva.getChildCount();
                            llEva.removeViews(1, childCount - 1);
                            avEva.setEnabled(false);
                            avEva.setTvLeft("患者评价");
                            avEva.setTvRight("暂未评价");
                            avEva.getTvRight().setCompoundDrawables(null, null, null, null);
                        }

                    }
                });

                // Keeps the original code and message, so the subscriber sees the same status with
                // only the payload replaced by the list or null.
                return new Resp<>(resp.code, resp.message, resp.data == null ? null : resp.data.getFamousDocList());
            }
        }).subscribe(new RespSubscriber<List<PatientEva>>(this) {
            @Override
            protected void onDataNull() {
                super.onDataNull();
                avEva.setTvLeft("患者评价");
                avEva.setTvRight("暂未评价");
                avEva.getTvRight().setCompoundDrawables(null, null, null, null);
                avEva.setEnabled(false);
                rl.setVisibility(View.GONE);
            }

            // Overrides the base handling with nothing, so an error code leaves the header as the
            // map step set it.
            @Override
            protected void onCodeError(int code, String message) {
            }

            @Override
            protected void onSuccess(List<PatientEva> data) {
                super.onSuccess(data);
                if (data != null && data.size() != 0) {
                    // Repeatedly removing index 1 clears old rows while keeping the first child.
                    // At most two rows are then added: 5 evaluations give 2 rows, 1 gives 1.
                    int count = llEva.getChildCount();
                    for (int i = 1; i < count; i++) {
                        llEva.removeViewAt(1);
                    }
                    int size = 2;
                    if (data.size() < 2) {
                        size = data.size();
                    }
                    for (int i = 0; i < size; i++) {
                        PatientEva patientEva = data.get(i);
                        View item = createEvaItem(patientEva);
                        llEva.addView(item);
                    }
                } else {
                    avEva.setTvLeft("患者评价");
                    avEva.setTvRight("暂未评价");
                    avEva.setEnabled(false);
                    // Keeps the left, top and bottom drawables and drops only the right-hand
                    // arrow.
                    Drawable[] drawables = avEva.getTvRight().getCompoundDrawables();
                    avEva.getTvRight().setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
                }
            }
        }));
    }

    /**
     * Does nothing until setUpView has stored the profile as the view's tag.
     */
    public void makeConversation(View view) {
        if (view.getTag() != null) {
            DoctorInPersonal doctor = (DoctorInPersonal) view.getTag();
            IMUtils.makeConversation(this, doctor.getImNo(), doctor.getName(), doctor.getPhotoUrl(), true);
        }
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    public void onScrollChanged(int x, int y, int ox, int oy) {
        // The scrolled fraction of the head bar height, clamped to 0..1. With a 200 px bar, y = 50
        // gives 0.25, a quarter of the way from transparent to the style color; y = 300 clamps to
        // 1.
        float f = y * 1f / mHeadBar.getHeight();
        if (f > 1) {
            f = 1f;
        }
        if (f < 0) {
            f = 0;
        }
        // 0xffffffff marks the color as not yet resolved, so the resource is read on the first
        // scroll rather than at construction.
        if (0xffffffff == mColorFull) {
            mColorFull = getColorRes(R.color.color_style);
        }

        int color = (int) mEvaluator.evaluate(f, Color.TRANSPARENT, mColorFull);
        int textColor = (int) mEvaluator.evaluate(f, Color.TRANSPARENT, Color.WHITE);

        mHeadBar.setTitleTextColor(textColor);
        mHeadBar.setBackgroundColor(color);
    }

    /**
     * Initialized at construction, before onCreate, so both fields are ready for the first scroll
     * callback.
     */
    private ArgbEvaluator mEvaluator = new ArgbEvaluator();
    private int mColorFull = 0xffffffff;
}
