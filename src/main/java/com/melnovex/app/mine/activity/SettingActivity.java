/*
 * Settings screen: findView binds the four row views and shows the app version on the about row,
 * then onCreate wires each row to open password change, feedback or an about web page, or to log
 * out. findView has to run after setContentView and before the listeners are set, because every
 * field stays null until it runs.
 */
package com.melnovex.app.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melnovex.app.mine.R;
import com.melnovex.doctor.lib.base.Constants;
import com.melnovex.doctor.lib.base.Utils;
import com.pelveto.lib.base.BaseActivity;
import com.pelveto.lib.base.widget.ActionView;

public class SettingActivity extends BaseActivity {
    ActionView mActionModifyPsw;
    ActionView mActionFeedback;
    ActionView mActionAbout;
    TextView mTvLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must come after setContentView, otherwise findViewById finds nothing and the
        // setOnClickListener calls below throw on null fields.
        findView();

        mActionModifyPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ModifyPasswordActivity.class);
            }
        });

        mActionFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(FeedbackActivity.class);
            }
        });

        mActionAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The about URL is the configured server base plus a fixed page path, and
                // WebActivity reads it together with a title from the "url" and "title" extras.
                startActivity(new Intent(This(), WebActivity.class)
                        .putExtra("url", Constants.ConfigValue.SERVER_URL+"hys-mgp/static/hys/html/phone/fd/about-us.jsp")
                        .putExtra("title", "关于我们"));
            }
        });

        mTvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is handed to Utils.logout along with the toast text it should show.
                Utils.logout(This(),"退出成功");
            }
        });

    }

    private void findView(){
        mActionModifyPsw = findViewById(R.id.action_modify_psw);
        mActionFeedback = findViewById(R.id.action_feedback);
        mActionAbout = findViewById(R.id.action_about);
        mTvLogout = findViewById(R.id.tv_logout);
        // Prefixes "v", so version name 1.2.0 shows as v1.2.0; if the lookup fails the row shows
        // only "v".
        mActionAbout.setTvRight("v" + getVersionName(this));
    }

    /**
     * 获取当前应用程序的版本名称，获取失败时返回空字符串
     */
    public static String getVersionName(Context context) {
        //获取packagemanager的实例
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        //getPackageName()是当前应用的包名，0表示不附加任何标志
        PackageInfo packInfo = null;
        try {
            // Flag 0 asks for no extra package data; a NameNotFoundException leaves versionName as
            // the empty default, which is then returned.
            packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
