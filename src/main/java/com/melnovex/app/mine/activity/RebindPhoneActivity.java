/*
 * Changes the logged-in doctor's phone number. The user enters a new number and asks for a
 * verification code, which is sent only after local format checks; the code button then counts
 * down for 60 seconds. Submitting sends the old number from the "phone" extra, the user id, the
 * new number and the code. On success the new number goes into the cached doctor, and this screen
 * and VerifyIdentityActivity are both finished, so the profile screen's onStart shows the masked
 * new number.
 */
package com.melnovex.app.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnovex.app.mine.R;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.server.Server;
import com.pelveto.lib.base.ActivityStack;
import com.pelveto.lib.base.RxLifeActivity;
import com.pelveto.lib.base.widget.HeadBar;
import com.pelveto.lib.base.widget.InputView;
import com.pelveto.lib.utils.CountDownHelper;
import com.pelveto.lib.utils.RegularUtils;

public class RebindPhoneActivity extends RxLifeActivity implements View.OnClickListener {
    CountDownHelper mHelper;
    Button btFinish;
    TextView ivCodeCopy;
    InputView ivCode, ivMobile;
    HeadBar headBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebindphone);
        findView();
        // Set up once here; it is wrapped around the code button only after a send succeeds.
        mHelper = new CountDownHelper().description("s").duration(60);
        ivCodeCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validatePhoneNum()) return;

                subscribe(Server.service()
                        .sendcode(ivMobile.getInputValue())
                        .subscribe(new RespSubscriber<Object>(RebindPhoneActivity.this) {
                            @Override
                            protected void onSuccess(Object data) {
                            }

                            @Override
                            protected void onDataNull() {
                                mHelper.wrap(ivCodeCopy).start();
                            }
                        }));
            }
        });
    }

    private void findView() {
        btFinish = findViewById(R.id.bt_finish);
        ivCodeCopy = findViewById(R.id.iv_code_copy);
        ivCode = findViewById(R.id.iv_code);
        ivMobile = findViewById(R.id.iv_mobile);
        headBar = findViewById(R.id.headBar);
        // The activity listens only to the finish button; the code button has its own listener.
        btFinish.setOnClickListener(this);
    }

    /**
     * Shows a toast and answers false for an empty or malformed number. The send-code click
     * requests a code only when it answers true.
     */
    final boolean validatePhoneNum() {
        String mobile = ivMobile.getInputValue();
        if (TextUtils.isEmpty(mobile)) {
            showShortToast("请填写手机号码");
            return false;
        } else if (!RegularUtils.isMobile(mobile)) {
            showShortToast("请填写正确的手机号码");
            return false;
        }

        return true;
    }


    @Override
    public void onClick(View v) {
        //点击更换手机号
        String phone = getIntent().getStringExtra("phone");
        // Kept final so the callback caches exactly the submitted number, even if the field is
        // edited while the request is in flight.
        final String newPhone = ivMobile.getInputValue();
        String userId = Utils.getLoginDoctor2().getUserId();
        String code = ivCode.getInputValue();
        subscribe(Server.service()
                .finish(phone, userId, newPhone, code)
                .subscribe(new RespSubscriber<Object>(this) {
                    @Override
                    protected void onDataNull() {
                        Utils.refreshDoctorLocal(newPhone, "setTelphone");
                        // Removes both screens of the phone-change flow from ActivityStack,
                        // returning the user to the screen below them.
                        ActivityStack.instance().popOutAndFinishSpecifiedActivity(new Class[]{
                                VerifyIdentityActivity.class,
                                RebindPhoneActivity.class
                        });
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is released together with the activity.
        if (mHelper != null)
            mHelper.destroy();
    }
}
