/*
 * Collects the old password, the new password and its confirmation, then checks them in a fixed
 * order and shows a toast for the first one that fails. When every check passes it calls modifyPwd
 * with the user id. A success or an empty response logs the user out.
 */
package com.melnovex.app.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melnovex.app.mine.R;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.server.Server;
import com.pelveto.lib.base.RxLifeActivity;
import com.pelveto.lib.base.widget.HeadBar;
import com.pelveto.lib.base.widget.InputView;

public class ModifyPasswordActivity extends RxLifeActivity {


    InputView ivNewPswCopy;
    InputView ivNewPsw;
    InputView ivOldPsw;
    HeadBar headBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_psw);
        ivNewPswCopy = findViewById(R.id.iv_new_psw_copy);
        ivNewPsw = findViewById(R.id.iv_new_psw);
        ivOldPsw = findViewById(R.id.iv_old_psw);
        headBar = findViewById(R.id.headBar);
    }

    /**
     * 确认
     */
    public void confirm(View view) {
        // Only the first failing check is shown. For example, if the new and confirmation entries
        // differ, the mismatch message appears even when the old and new passwords are also equal.
        if (TextUtils.isEmpty(ivOldPsw.getInputValue())) {
            showShortToast("请输入旧密码");
        } else if (TextUtils.isEmpty(ivNewPsw.getInputValue())) {
            showShortToast("请输入新密码");
        } else if (TextUtils.isEmpty(ivNewPswCopy.getInputValue())) {
            showShortToast("请输确认密码");
        } else if (!TextUtils.equals(ivNewPswCopy.getInputValue(), ivNewPsw.getInputValue())) {
            showShortToast("两次密码输入不一致,请再次确认密码");
        } else if (TextUtils.equals(ivOldPsw.getInputValue(), ivNewPsw.getInputValue())) {
            showShortToast("您输入的新密码和旧密码相同,无需修改");
        } else {
            // The request is sent only after all five checks pass.
            subscribe(Server.service()
                    .modifyPwd(ivOldPsw.getInputValue(), ivNewPsw.getInputValue(), Utils.getUserId())
                    .subscribe(new RespSubscriber<Object>(this) {
                        @Override
                        protected void onSuccess(Object data) {
                            operateSuccess();
                        }

                        @Override
                        protected void onDataNull() {
                            // An empty response counts as success too, after the base handling.
                            super.onDataNull();
                            operateSuccess();
                        }
                    }));
        }

    }

    private void operateSuccess() {
        // Logging out after the change makes the user sign in again with the new password.
        Utils.logout(this, "密码修改成功,请重新登录");
    }

}
