/*
 * Collects free-text feedback and submits it with the current user id and the logged-in doctor's
 * phone number. A response with data or with null data both count as success: each shows a toast
 * and closes the screen.
 */
package com.melnovex.app.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melnovex.app.mine.R;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.server.Server;
import com.pelveto.lib.base.RxLifeActivity;

public class FeedbackActivity extends RxLifeActivity {


    EditText edContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        edContent = findViewById(R.id.ed_content);
    }

    public void submit(View v) {

        // Only a completely empty field is rejected; whitespace-only text is sent.
        if (TextUtils.isEmpty(edContent.getText().toString())) {
            showShortToast("请输入您的问题和意见");
        } else {
            subscribe(Server.service().appFeedback(Utils.getUserId(), getText(edContent), Utils.getLoginDoctor2().getTelphone())
                    .subscribe(new RespSubscriber<Object>(this) {
                        @Override
                        protected void onSuccess(Object data) {
                            showShortToast("反馈成功");
                            finish();
                        }

                        @Override
                        protected void onDataNull() {
                            // A null payload is treated as success too, so the user gets the same
                            // confirmation.
                            super.onDataNull();
                            showShortToast("反馈成功");
                            finish();
                        }
                    }));
        }
    }
}
