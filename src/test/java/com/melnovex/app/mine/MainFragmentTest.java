package com.melnovex.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainFragmentTest extends MineTestBase {

    private Activity launch() {
        Activity activity = Robolectric.buildActivity(MineActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void launcherShowsTheSignedInDoctorAndTheServersSchedule() {
        Activity activity = launch();
        View root = activity.getWindow().getDecorView();
        assertEquals("张明", text(root, R.id.tv_name));
        assertEquals("门诊楼3层", text(root, R.id.tv_location));
        assertEquals("停诊时间：2026-12-20 至 2026-12-25", text(root, R.id.tv_date));
        View grid = root.findViewById(R.id.gridLayout);
        assertTrue(grid.findViewWithTag("1-1").isSelected());
        assertFalse(grid.findViewWithTag("1-2").isSelected());
    }
}
