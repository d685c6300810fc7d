// Stand-in for the outside UI library com.pelveto (no registry here serves it): only the members this module calls.
package com.pelveto.lib.base.widget.drawerLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/** A frame whose last XML child is a drawer panel, hidden until opened. */
public class DrawerLayout extends FrameLayout {
    private View mDrawer;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDrawer = getChildAt(getChildCount() - 1);
        mDrawer.setVisibility(GONE);
    }

    public boolean isDrawerOpen() {
        return mDrawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(boolean animate) {
        mDrawer.setVisibility(VISIBLE);
        if (animate) {
            Animation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(200);
            mDrawer.startAnimation(fadeIn);
        }
    }

    public void closeDrawer() {
        mDrawer.clearAnimation();
        mDrawer.setVisibility(GONE);
    }
}
