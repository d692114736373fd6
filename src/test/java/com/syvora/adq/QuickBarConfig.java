/*
 * A test-only CustomQuickBarConfig that changes the fifth slot and nothing else.
 */
package com.syvora.adq;

import com.syvora.adq.quickbar.CustomQuickBarConfig;
import com.syvora.adq.quickbar.CustomQuickBarObject;

/**
 * A host app's own custom bar, which the SDK finds by this name: while sAlarmAsCamera is set its
 * fifth slot shows the alarm in place of the camera.
 */
public class QuickBarConfig extends CustomQuickBarConfig {
    /**
     * Static, so its value outlives a test; TestState.reset doesn't touch it, so each test must
     * set it back itself.
     */
    public static boolean sAlarmAsCamera = false;

    @Override
    public CustomQuickBarObject getQuickBarObject5() {
        return sAlarmAsCamera ? getQuickBarObject4() : super.getQuickBarObject5();
    }
}
