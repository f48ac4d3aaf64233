/*
 * A static helper that reads the current screen width in pixels from the resources' display
 * metrics.
 */
package com.tallalia.cm13launcher.helper;

import android.content.Context;

public final class DeviceInfoHelper {

    /**
     * The screen's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
