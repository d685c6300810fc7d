/*
 * Starts the app on the profile page: the activity places a MainFragment in its content view on
 * first creation, returns true from translucentStatusBar, and hands every activity result to the
 * fragment in that view.
 */
package com.melnovex.app.mine;

import android.content.Intent;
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
        // After recreation the fragment manager restores the fragment itself, and adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commit();
        }
    }

    /**
     * The profile page starts the schedule editor from this activity: its result is handed on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getFragmentManager().findFragmentById(android.R.id.content).onActivityResult(requestCode, resultCode, data);
    }
}
