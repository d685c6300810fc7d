// Stand-in for the outside UI library com.pelveto (no registry here serves it): only the members this module calls.
package com.pelveto.lib.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class BaseActivity extends Activity {
    private Dialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (translucentStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ActivityStack.instance().add(this);
    }

    @Override
    protected void onDestroy() {
        stopWaitingDialog();
        ActivityStack.instance().remove(this);
        super.onDestroy();
    }

    protected boolean translucentStatusBar() {
        return false;
    }

    public BaseActivity This() {
        return this;
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public String getText(TextView textView) {
        return textView.getText().toString();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public View inflate(int layout, ViewGroup parent) {
        return inflate(layout, parent, false);
    }

    public View inflate(int layout, ViewGroup parent, boolean attach) {
        return LayoutInflater.from(this).inflate(layout, parent, attach);
    }

    public int getColorRes(int colorRes) {
        return getResources().getColor(colorRes, getTheme());
    }

    public int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public void showWaitingDialog() {
        if (waitingDialog == null) {
            waitingDialog = new Dialog(this);
            waitingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            waitingDialog.setContentView(new ProgressBar(this));
            waitingDialog.setCancelable(false);
        }
        if (!waitingDialog.isShowing()) {
            waitingDialog.show();
        }
    }

    public void stopWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }
}
