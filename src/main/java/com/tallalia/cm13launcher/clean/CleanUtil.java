/*
 * Asks the system ActivityManager for a memory snapshot and returns only the available-memory
 * figure from it, in bytes.
 */
package com.tallalia.cm13launcher.clean;

import android.app.ActivityManager;
import android.content.Context;

public final class CleanUtil {

    /**
     * The device's available memory in bytes.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place, and each call is a fresh reading, so two
        // calls can return different values.
        am.getMemoryInfo(info);
        return info.availMem;
    }
}
