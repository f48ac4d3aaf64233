package com.tallalia.cm13launcher;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.tallalia.cm13launcher.clean.view.CleanContainer;

/**
 * The home screen: a full-screen drag layer holding the workspace and the hotseat.
 */
public class Launcher extends Activity {
    private DeviceProfile mDeviceProfile;
    private FrameLayout mDragLayer;
    private CleanContainer mCleanContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The clean icons read the device profile through LauncherAppState while they inflate.
        LauncherAppState.getInstance().setLauncher(this);
        mDeviceProfile = new DeviceProfile(this);
        setContentView(R.layout.launcher);
        mDragLayer = findViewById(R.id.drag_layer);
        ((CellLayout) findViewById(R.id.hotseat)).setIsHotseat(true);
    }

    /**
     * Called by a clean icon's click (see layout clean_icon). A tap while a clean runs starts
     * nothing.
     */
    public void onClickCleanIcon(View cleanIcon) {
        if (mCleanContainer == null) {
            mCleanContainer = CleanContainer.getXml(this);
        }
        if (!mCleanContainer.isRunning) {
            mCleanContainer.setStartClean(cleanIcon);
        }
    }

    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }

    public FrameLayout getDragLayer() {
        return mDragLayer;
    }
}
