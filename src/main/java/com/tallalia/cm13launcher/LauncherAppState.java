package com.tallalia.cm13launcher;

/**
 * Holds the running launcher for views that have no direct reference to it.
 */
public class LauncherAppState {
    private static final LauncherAppState INSTANCE = new LauncherAppState();
    private Launcher mLauncher;

    public static LauncherAppState getInstance() {
        return INSTANCE;
    }

    public Launcher getLauncher() {
        return mLauncher;
    }

    void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }
}
