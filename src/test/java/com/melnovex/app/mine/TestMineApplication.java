/*
 * Switches SoLoader to test mode and only then runs the app's own startup, so the native-library
 * setup inside it does nothing under Robolectric.
 */
package com.melnovex.app.mine;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric picks this in place of MineApplication: Fresco's SoLoader.init has no native
 * library dir under Robolectric, and test mode makes it a no-op.
 */
public class TestMineApplication extends MineApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
