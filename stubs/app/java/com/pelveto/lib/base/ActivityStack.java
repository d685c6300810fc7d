// Stand-in for the outside UI library com.pelveto (no registry here serves it): only the members this module calls.
package com.pelveto.lib.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack instance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void popOutAndFinishSpecifiedActivity(Class<?>[] classes) {
        for (Activity a : new ArrayList<>(activities)) {
            for (Class<?> c : classes) {
                if (c.isInstance(a)) {
                    activities.remove(a);
                    a.finish();
                }
            }
        }
    }

    public void finishAll() {
        List<Activity> all = new ArrayList<>(activities);
        activities.clear();
        for (Activity a : all) {
            a.finish();
        }
    }
}
