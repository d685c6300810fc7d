/*
 * Confirms identity by having the user retype the phone number passed in the "phone" extra; on an
 * exact match it opens RebindPhoneActivity with that number, otherwise it shows a mismatch toast.
 */
package com.melnovex.app.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melnovex.app.mine.R;
import com.pelveto.lib.base.RxLifeActivity;
import com.pelveto.lib.base.widget.InputView;

//验证身份
public class VerifyIdentityActivity extends RxLifeActivity {
    InputView ivMobile;
    Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_identity);
        String phone = getIntent().getStringExtra("phone");
        next = findViewById(R.id.next);
        ivMobile = findViewById(R.id.iv_mobile);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact string comparison, so any extra space or different formatting of the same
                // number counts as a mismatch.
                if (phone.equals(ivMobile.getInputValue())) {
                    // Forwards the verified number under the same "phone" key.
                    startActivity(new Intent(VerifyIdentityActivity.this, RebindPhoneActivity.class)
                            .putExtra("phone", phone));
                } else
                    showShortToast("手机号输入不正确");
            }
        });
    }
}
