package com.melnovex.app.mine;

import android.os.Bundle;

import com.pelveto.lib.base.BaseActivity;

/**
 * The launcher: hosts the profile page.
 */
public class MineActivity extends BaseActivity {

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commit();
        }
    }
}
