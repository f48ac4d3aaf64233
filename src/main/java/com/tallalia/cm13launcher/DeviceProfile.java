/*
 * Reads two icon dimensions from resources once, in the constructor, so every later reader gets
 * the same final pixel values.
 */
package com.tallalia.cm13launcher;

import android.content.Context;
import android.content.res.Resources;

/**
 * Icon sizes in pixels for this device's screen.
 */
public class DeviceProfile {
    public final int iconSizePx;
    public final int iconDrawablePaddingPx;

    public DeviceProfile(Context context) {
        Resources res = context.getResources();
        // getDimensionPixelSize converts the dimension to whole pixels for the screen density,
        // rounding so that a non-zero size is at least one pixel.
        iconSizePx = res.getDimensionPixelSize(R.dimen.app_icon_size);
        iconDrawablePaddingPx = res.getDimensionPixelSize(R.dimen.app_icon_drawable_padding);
    }
}
