/*
 * Edits a weekly schedule of morning and afternoon cells together with a stop period and a
 * location, starting from the Visit passed as "info". A grid of eight rows by three columns holds
 * the weekday labels, the half-day labels and fourteen toggle cells, and the selected state of
 * each toggle is the only record of its flag. The start and stop fields keep their parsed Date as
 * the view tag so that each new pick can be checked against the other field. Saving needs both
 * dates and posts everything to visitSave. On an empty response the screen returns the flags to
 * its caller and closes.
 */
package com.melnovex.app.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.melnovex.app.mine.R;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.Visit;
import com.melnovex.doctor.lib.base.server.Server;
import com.pelveto.lib.base.RxLifeActivity;
import com.pelveto.lib.base.widget.GridLayout;
import com.pelveto.lib.base.widget.HeadBar;
import com.pelveto.lib.base.widget.InputView;

import java.text.ParseException;
import java.util.Date;

public class HomeVisitTimeActivity extends RxLifeActivity implements View.OnClickListener {

    /**
     * Each cell is tagged "row-column". Row 0 and column 0 hold labels, and rows 1 to 7 with
     * columns 1 and 2 hold the toggles.
     */
    GridLayout mScheduleTable;
    InputView ivLocation;
    TextView tvStartTime;
    TextView tvStopTime;
    /**
     * Null when the caller passes no "info". In that case no cell is preselected and every field
     * starts empty.
     */
    private Visit mPreInfo;
    HeadBar mHeadBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_time);
        findView();
        initUI();
        mHeadBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the two dates are required, and the location may be empty.
                if (TextUtils.isEmpty(getText(tvStartTime))) {
                    showShortToast("请选择停诊开始时间");
                } else if (TextUtils.isEmpty(getText(tvStopTime))) {
                    showShortToast("请选择停诊结束时间");
                } else {
                    // Flags are read row by row, morning then afternoon, in the same order
                    // HomeVisitActivity.save uses for monUp through sunDown.
                    subscribe(Server.service()
                            .visitSave(Utils.getDoctorId(), getText(tvStartTime),
                                    getText(tvStopTime), ivLocation.getInputValue(),
                                    getChooseState("1-1"), getChooseState("1-2"),
                                    getChooseState("2-1"), getChooseState("2-2"),
                                    getChooseState("3-1"), getChooseState("3-2"),
                                    getChooseState("4-1"), getChooseState("4-2"),
                                    getChooseState("5-1"), getChooseState("5-2"),
                                    getChooseState("6-1"), getChooseState("6-2"),
                                    getChooseState("7-1"), getChooseState("7-2"))
                            .subscribe(new RespSubscriber<Object>(HomeVisitTimeActivity.this) {
                                // This callback is the only path that sets RESULT_OK and closes
                                // the screen. The result carries the chosen half days as boolean
                                // extras "monUp" .. "sunDown".
                                @Override
                                protected void onDataNull() {
                                    showShortToast("保存成功");
                                    Intent result = new Intent();
                                    // The array index maps to the grid row. For i = 0, row "1"
                                    // gives monUp from "1-1" and monDown from "1-2", and for i =
                                    // 6, row "7" gives the sun keys.
                                    String[] days = {"mon", "tue", "wen", "thu", "fri", "sat", "sun"};
                                    for (int i = 0; i < days.length; i++) {
                                        result.putExtra(days[i] + "Up", getChooseState((i + 1) + "-1") == 1)
                                                .putExtra(days[i] + "Down", getChooseState((i + 1) + "-2") == 1);
                                    }
                                    setResult(RESULT_OK, result);
                                    finish();
                                }
                            }));
                }
            }
        });
    }

    /**
     * The tag must be one set in initScheduleTable for a toggle cell, rows 1 to 7 and columns 1 to
     * 2.
     */
    final int getChooseState(String tag) {
        return mScheduleTable.findViewWithTag(tag).isSelected() ? 1 : 0;
    }

    /**
     * The order matters here: the dates are filled after the grid is built, and the click
     * listeners are attached last.
     */
    private void initUI() {
        // Must be read before initScheduleTable, because initCell uses it to preselect cells.
        mPreInfo = getIntent().getParcelableExtra("info");
        initScheduleTable();
        // the caller may start this screen without previous info
        if (mPreInfo != null) {
            Utils.setText(ivLocation, mPreInfo.address, "", "setRightText");
            // An empty time is skipped, so the field stays blank and its tag stays null, and
            // onClick then does no range check against it.
            if (!TextUtils.isEmpty(mPreInfo.restBiginTime)) {
                Utils.setText(tvStartTime, mPreInfo.restBiginTime);
                try {
                    // The tag holds the Date used by onClick. If parsing fails, the text still
                    // shows but the tag stays null, so no check is made against this side.
                    tvStartTime.setTag(Utils.sDateFormat2.parse(mPreInfo.restBiginTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(mPreInfo.restEndTime)) {
                Utils.setText(tvStopTime, mPreInfo.restEndTime);
                try {
                    tvStopTime.setTag(Utils.sDateFormat2.parse(mPreInfo.restEndTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        tvStartTime.setOnClickListener(this);
        tvStopTime.setOnClickListener(this);
    }

    private void initScheduleTable() {
        mScheduleTable.setBackgroundColor(0xFFDDDDDD);
        // One params instance is shared by every cell.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Cells are added row by row, 24 in all. i is the weekday row and j is the column, so i =
        // 3 with j = 2 gives tag "3-2", which initCell maps to wenDown.
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 3; j++) {
                View view;
                // Label cells fill row 0 and column 0. Cell 0-0 gets empty text because getDesc
                // has no case for it.
                if (i == 0 || j == 0) {
                    TextView textView = new TextView(this);
                    textView.setBackgroundColor(Color.WHITE);
                    textView.setText(getDesc(i, j));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(getColorRes(R.color.color_gray_D2));
                    view = textView;
                } else {
                    final ImageView imageView = new ImageView(this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView.setImageResource(R.drawable.schedule_check_selector);
                    imageView.setBackgroundColor(Color.WHITE);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flipping the selected state switches the selector drawable, and
                            // getChooseState later reads this same state.
                            imageView.setSelected(!imageView.isSelected());
                        }
                    });
                    view = imageView;
                }
                mScheduleTable.addView(view, lp);
                // The tag is set only after addView, and both getChooseState and initCell look
                // cells up by it.
                final String tag = i + "-" + j;
                view.setTag(tag);
                // Label tags such as "0-1" or "2-0" match no branch in initCell, so those cells
                // are left unchanged.
                if (mPreInfo != null) {
                    initCell(view, tag);
                }
            }
        }
    }

    private void initCell(View view, String tag) {
        if (TextUtils.equals(tag, "1-1")) {
            // Only the string "1" selects a cell, the same rule parseState uses in
            // HomeVisitActivity.
            view.setSelected(TextUtils.equals("1", mPreInfo.monUp));
        } else if (TextUtils.equals(tag, "1-2")) {
            view.setSelected(TextUtils.equals("1", mPreInfo.monDown));
        } else if (TextUtils.equals(tag, "2-1")) {
            view.setSelected(TextUtils.equals("1", mPreInfo.tueUp));
        } else if (TextUtils.equals(tag, "2-2")) {
            view.setSelected(TextUtils.equals("1", mPreInfo.tueDown));
        } else if (TextUtils.equals(tag, "3-1")) {
            view.setSelected(TextUtils.equals("1", mPreInfo.wenUp));
        } else if (TextUtils.equals(tag, "3-2")) {
            view.setSelected(TextUtils.equals("1", mPreInfo.wenDown));
        } else if (TextUtils.equals(tag, "4-1")) {
            view.setSelected(TextUtils.equals("1", mPreInfo.thuUp));
        } else if (TextUtils.equals(tag, "4-2")) {
            view.setSelected(TextUtils.equals("1", mPreInfo.thuDown));
        } else if (TextUtils.equals(tag, "5-1")) {
            view.setSelected(TextUtils.equals("1", mPreInfo.friUp));
        } else if (TextUtils.equals(tag, "5-2")) {
            view.setSelected(TextUtils.equals("1", mPreInfo.friDown));
        } else if (TextUtils.equals(tag, "6-1")) {
            view.setSelected(TextUtils.equals("1", mPreInfo.satUp));
        } else if (TextUtils.equals(tag, "6-2")) {
            view.setSelected(TextUtils.equals("1", mPreInfo.satDown));
        } else if (TextUtils.equals(tag, "7-1")) {
            view.setSelected(TextUtils.equals("1", mPreInfo.sunUp));
        } else if (TextUtils.equals(tag, "7-2")) {
            view.setSelected(TextUtils.equals("1", mPreInfo.sunDown));
        }
    }

    /**
     * Column 0 labels the weekday rows 1 to 7, and row 0 labels columns 1 and 2 as morning and
     * afternoon. Any other pair gets "".
     */
    private String getDesc(int i, int j) {
        String desc = "";
        if (j == 0) {
            switch (i) {
                case 1:
                    desc = "周一";
                    break;
                case 2:
                    desc = "周二";
                    break;
                case 3:
                    desc = "周三";
                    break;
                case 4:
                    desc = "周四";
                    break;
                case 5:
                    desc = "周五";
                    break;
                case 6:
                    desc = "周六";
                    break;
                case 7:
                    desc = "周日";
                    break;
            }
        } else {
            switch (j) {
                case 1:
                    desc = "上午";
                    break;
                case 2:
                    desc = "下午";
                    break;
            }
        }
        return desc;
    }


    @Override
    public void onClick(final View view) {
        // Each tap builds a new year-month-day picker, and the tapped view's id decides which
        // field the pick updates.
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if (view.getId() == R.id.tv_start_time) {
                    Object stopTag = tvStopTime.getTag();
                    if (stopTag != null) {
                        Date stopTime = (Date) stopTag;
                        // A start after the stored stop is rejected and the field is left
                        // unchanged. An equal date passes because before is false for equal times.
                        if (stopTime.before(date)) {
                            showShortToast("开始时间不能大于结束时间");
                            return;
                        }
                    }
                    // Text and tag are updated together, so later checks compare against the Date
                    // just picked.
                    tvStartTime.setText(Utils.sDateFormat2.format(date));
                    tvStartTime.setTag(date);
                } else if (view.getId() == R.id.tv_stop_time) {
                    Object startTag = tvStartTime.getTag();
                    if (startTag != null) {
                        Date startTime = (Date) startTag;
                        // This mirrors the start check: a stop date earlier than the start is
                        // rejected, and the same date is allowed.
                        if (startTime.after(date)) {
                            showShortToast("结束时间不能小于开始时间");
                            return;
                        }
                    }
                    tvStopTime.setText(Utils.sDateFormat2.format(date));
                    tvStopTime.setTag(date);
                }
            }
        });
        pvTime.show();
    }

    private void findView() {
        mHeadBar = findViewById(R.id.headBar);
        mScheduleTable = findViewById(R.id.schedule_table);
        ivLocation = findViewById(R.id.iv_location);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvStopTime = findViewById(R.id.tv_stop_time);
    }
}
