// Stand-in for the outside UI library com.pelveto (no registry here serves it): only the members this module calls.
package com.pelveto.lib.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/** Counts down once a second on a TextView, keeping it disabled until the end. */
public class CountDownHelper {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String suffix = "";
    private int duration;
    private int remaining;
    private TextView view;
    private CharSequence originalText;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remaining > 0) {
                view.setText(remaining + suffix);
                view.setEnabled(false);
                remaining--;
                handler.postDelayed(this, 1000);
            } else {
                view.setText(originalText);
                view.setEnabled(true);
            }
        }
    };

    public CountDownHelper description(String suffix) {
        this.suffix = suffix;
        return this;
    }

    public CountDownHelper duration(int seconds) {
        duration = seconds;
        return this;
    }

    public CountDownHelper wrap(TextView view) {
        this.view = view;
        return this;
    }

    public void start() {
        handler.removeCallbacks(tick);
        originalText = view.getText();
        remaining = duration;
        tick.run();
    }

    public void destroy() {
        handler.removeCallbacks(tick);
    }
}
