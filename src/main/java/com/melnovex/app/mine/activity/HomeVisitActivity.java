/*
 * Loads the doctor's home-visit settings when the screen opens, shows the stop period and
 * location, and keeps the fourteen half-day flags as extras on one Intent. Tapping the choose-time
 * row sends that Intent to HomeVisitTimeActivity with request code 1000. An OK result replaces the
 * Intent and reloads the settings. Tapping either date field opens a date picker that writes into
 * the tapped field. The title bar's right button sends the dates, location and flags to visitSave.
 */
package com.melnovex.app.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melnovex.app.mine.R;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.Visit;
import com.melnovex.doctor.lib.base.server.Server;
import com.melnovex.doctor.lib.base.wheel.DatePickerDialog;
import com.pelveto.lib.base.RxLifeActivity;
import com.pelveto.lib.base.widget.ActionView;
import com.pelveto.lib.base.widget.HeadBar;
import com.pelveto.lib.base.widget.InputView;

/**
 * 上门出诊界面
 */

public class HomeVisitActivity extends RxLifeActivity implements View.OnClickListener, DatePickerDialog.OnDatePickListener {

    /**
     * Both date fields' text is sent to visitSave exactly as shown, whether it came from the query
     * or from datePick.
     */
    TextView tvStopTime;
    TextView tvStartTime;
    ActionView actionChooseTime;
    private InputView ivLocation;
    /**
     * Shared by initUI, the choose-time click, getChooseState and onActivityResult; it stays null
     * until the first query succeeds or a result arrives.
     */
    private Intent data;
    /**
     * Set on every date-field click, so datePick always writes into the field tapped last.
     */
    TextView clickView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_visit);
        findView();

        setUpView();
        // initUI runs only on success, so if this query fails the editor is opened with a bare
        // Intent that has no "info" and no flags.
        subscribe(Server.service().visitQuery(Utils.getDoctorId()).subscribe(new RespSubscriber<Visit>(this) {
            @Override
            protected void onSuccess(Visit data) {
                initUI(data);
            }
        }));
    }

    /**
     * Fills the start and stop fields and the location from the query result and packs the
     * fourteen half-day flags as boolean extras on an Intent, keyed "monUp" to "sunDown". The same
     * Intent, with the Visit under "info", is later passed to HomeVisitTimeActivity, whose result
     * carries the chosen flags under the same keys for getChooseState.
     */
    private void initUI(final Visit visit) {
        tvStartTime.setText(visit.getRestBiginTime());
        tvStopTime.setText(visit.getRestEndTime());
        Utils.setText(ivLocation, visit.address, "", "setRightText");
        data = new Intent();
        data.putExtra("info", visit)
                .putExtra("monUp", parseState(visit.monUp))
                .putExtra("monDown", parseState(visit.monDown))
                .putExtra("tueUp", parseState(visit.tueUp))
                .putExtra("tueDown", parseState(visit.tueDown))
                .putExtra("wenUp", parseState(visit.wenUp))
                .putExtra("wenDown", parseState(visit.wenDown))
                .putExtra("thuUp", parseState(visit.thuUp))
                .putExtra("thuDown", parseState(visit.thuDown))
                .putExtra("friUp", parseState(visit.friUp))
                .putExtra("friDown", parseState(visit.friDown))
                .putExtra("satUp", parseState(visit.satUp))
                .putExtra("satDown", parseState(visit.satDown))
                .putExtra("sunUp", parseState(visit.sunUp))
                .putExtra("sunDown", parseState(visit.sunDown));
    }

    /**
     * Only the exact string "1" gives true; null, "0" or any other text gives false.
     */
    private boolean parseState(String state) {
        if (TextUtils.equals(state, "1")) {
            return true;
        }
        return false;
    }

    private void findView() {
        tvStopTime = findViewById(R.id.tv_stop_time);
        tvStartTime = findViewById(R.id.tv_start_time);
        actionChooseTime = findViewById(R.id.action_choose_time);
        ivLocation = findView(R.id.iv_location);
    }

    private void setUpView() {
        HeadBar headBar = findView(R.id.headBar);
        headBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        actionChooseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reusing the Intent keeps "info" and the flags as extras for the editor; setClass
                // only changes which screen it targets.
                if(data!=null){
                    data.setClass(This(), HomeVisitTimeActivity.class);
                }else {
                    data = new Intent(This(), HomeVisitTimeActivity.class);
                }
                startActivityForResult(data,1000);
            }
        });
        tvStartTime.setOnClickListener(this);
        tvStopTime.setOnClickListener(this);
    }

    /**
     * The fourteen flags go in the order Monday morning and afternoon through Sunday morning and
     * afternoon, read by getChooseState from the current Intent.
     */
    private void save() {
        subscribe(Server.service()
                .visitSave(Utils.getDoctorId(), getText(tvStartTime), getText(tvStopTime),
                        ivLocation.getInputValue(), getChooseState("monUp"), getChooseState("monDown"),
                        getChooseState("tueUp"), getChooseState("tueDown"), getChooseState("wenUp"),
                        getChooseState("wenDown"), getChooseState("thuUp"), getChooseState("thuDown"),
                        getChooseState("friUp"), getChooseState("friDown"), getChooseState("satUp"),
                        getChooseState("satDown"), getChooseState("sunUp"), getChooseState("sunDown"))
                .subscribe(new RespSubscriber<Object>(this) {
                    @Override
                    protected void onSuccess(Object data) {
                        showShortToast("保存成功");
                        finish();
                    }

                    @Override
                    protected void onDataNull() {
                        super.onDataNull();
                        finish();
                    }
                }));
    }

    /**
     * Returns 1 only when the Intent exists and holds true under the key. For example, monUp true
     * gives 1, and an absent key or null Intent gives 0.
     */
    private int getChooseState(String weekday) {

        if (data != null && data.getBooleanExtra(weekday, false)) {
            return 1;
        }
        return 0;
    }


    @Override
    public void onClick(View view) {
        // The field is stored after show, which works because datePick fires only after a later
        // user pick.
        new DatePickerDialog(this).setOnDatePickListener(this).show();
        clickView = (TextView) view;
    }

    @Override
    public void datePick(Dialog d, int year, int month, int dayOfMonth) {
        // The numbers are joined without zero padding, so a single-digit month or day appears as
        // one digit.
        clickView.setText(year + "-" + month + "-" + dayOfMonth);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 1000 replaces the flags Intent. The editor saved the
        // schedule, so the stored one refills the fields and goes along as "info" when the editor
        // opens again.
        if(resultCode ==RESULT_OK&&requestCode ==1000){
           this.data =data;
           // If this reload fails, data keeps the editor's result, which carries the flags but not
           // "info".
           subscribe(Server.service().visitQuery(Utils.getDoctorId()).subscribe(new RespSubscriber<Visit>(this) {
               @Override
               protected void onSuccess(Visit visit) {
                   initUI(visit);
               }
           }));
        }

    }
}
