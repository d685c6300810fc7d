/*
 * Launches MineActivity for a signed-in doctor with no scheduler hook installed, so answers can
 * come from other threads. It then alternates main-looper drains with short sleeps before it dumps
 * the screen. The dump walks the visible view tree: it prints non-empty texts on one line each,
 * and prints a schedule grid as one row per weekday with morning and afternoon marks.
 */
package com.melnovex.app.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import backend.SignIn;
import com.pelveto.lib.base.widget.GridLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the launcher under Robolectric against the backend stand-in, after the
 * sign-in stand-in stored a doctor; prints what the profile page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws InterruptedException {
        BackendServer server = BackendServer.start();
        SignIn.signIn(server, "u1001");
        Activity activity = Robolectric.buildActivity(MineActivity.class).setup().get();
        // 40 rounds of a drain plus a 50 ms sleep give answers about two seconds to be posted;
        // answers that come later are not printed.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        // Views that are not VISIBLE are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof GridLayout) {
            // The grid is printed from its tags instead of by recursion; it must hold every tag
            // from "1-1" to "7-2", or findViewWithTag gives null and isSelected throws.
            for (int day = 1; day <= 7; day++) {
                System.out.println("周" + "一二三四五六日".charAt(day - 1) + "  上午 " + mark(view, day + "-1") + "  下午 " + mark(view, day + "-2"));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String mark(View grid, String tag) {
        return grid.findViewWithTag(tag).isSelected() ? "出诊" : "-";
    }
}
