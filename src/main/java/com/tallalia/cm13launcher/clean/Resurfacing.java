package com.tallalia.cm13launcher.clean;

import com.tallalia.cm13launcher.ShortcutInfo;

/**
 * A view that can rebuild itself when it shows again.
 */
public interface Resurfacing {

    ShortcutInfo onProvideInfo();

    void onReplace();
}
