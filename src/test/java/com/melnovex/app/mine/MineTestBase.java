/*
 * Gives the Robolectric screen tests in this package one shared order of setup and teardown: the
 * IO scheduler hook goes in before the server starts and the doctor signs in, and it is reset only
 * after the server stops. A test starts a screen, acts on it, and calls idle() before each
 * assertion that depends on a server answer. The other helpers read the view tree, type into
 * fields, and read what Robolectric recorded, such as started intents and toasts.
 */
package com.melnovex.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import backend.SignIn;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Each test runs against a fresh backend stand-in with the doctor u1001 signed in; requests run
 * at once on the calling thread and their answers arrive when the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MineTestBase {
    protected BackendServer server;

    @Before
    public void startBackend() {
        // Installed first, so every Observable later put on the IO scheduler, including those used
        // during sign-in, runs on the calling thread instead of racing the looper drains.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        server = BackendServer.start();
        SignIn.signIn(server, "u1001");
    }

    @After
    public void stopBackend() {
        server.stop();
        // Resets every RxJavaHooks hook, not only the IO one, so later test classes in the same
        // JVM start with the default schedulers.
        RxJavaHooks.reset();
    }

    protected static void idle() {
        // Runs the tasks already due on the main looper, including tasks they post in turn;
        // answers delivered there are only seen after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen with the intent (extras) and idles until its first answers arrived. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass changes the caller's own intent and keeps its extras; setup() drives the
        // activity through create, start, post-create, resume and visible before the first drain.
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        idle();
        return activity;
    }

    /**
     * At launch the head bar is transparent over color_style, which runs from the top into the
     * header below the bar; grey shows below the header. Scrolling blends the bar to color_style.
     */
    protected static void assertHeadBarOverStyleBlends(View root) {
        View head = root.findViewById(R.id.headBar);
        ViewGroup container = root.findViewById(R.id.container_bg);
        LayerDrawable behind = (LayerDrawable) container.getBackground();
        // Colour 0 is fully transparent, and the head bar's background must stay a ColorDrawable
        // for these casts to work.
        assertEquals(0, ((ColorDrawable) head.getBackground()).getColor());
        assertEquals(0xFF1E88E5, ((ColorDrawable) behind.getDrawable(0)).getColor());
        assertEquals(0xFFF2F2F2, ((ColorDrawable) behind.getDrawable(1)).getColor());
        // The grey layer's top inset must lie at or below the bar's bottom and at or above the
        // bottom of the container's first child. For example, a 48 px bar and a 200 px header
        // allow any inset from 48 to 200.
        int greyFrom = behind.getLayerInsetTop(1);
        assertTrue(head.getHeight() <= greyFrom && greyFrom <= container.getChildAt(0).getBottom());
        View scroll = root.findViewById(R.id.root_scroll);
        // Twice the bar height is expected to lie past the blend range, so the bar must be fully
        // opaque; scrolling back to 0 must make it transparent again, so the blend has to follow
        // the scroll in both directions.
        scroll.scrollTo(0, head.getHeight() * 2);
        assertEquals(0xFF1E88E5, ((ColorDrawable) head.getBackground()).getColor());
        scroll.scrollTo(0, 0);
        assertEquals(0, ((ColorDrawable) head.getBackground()).getColor());
    }

    protected static Intent nextStarted(Activity activity) {
        // Takes the next recorded started intent off the queue, so each call returns a different
        // one.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types into the EditText inside a view such as an InputView. */
    protected static void type(View view, String value) {
        // Recurses depth first and sets the value in every EditText found, so a group holding two
        // fields fills both; the top view must be an EditText or a ViewGroup, or the cast below
        // throws.
        if (view instanceof EditText) {
            ((EditText) view).setText(value);
            return;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child instanceof EditText || child instanceof ViewGroup) {
                type(child, value);
            }
        }
    }

    protected static String toast() {
        // Returns the most recent toast of the test, so a check right after an action that shows
        // no toast still sees the older text.
        return ShadowToast.getTextOfLatestToast();
    }
}
