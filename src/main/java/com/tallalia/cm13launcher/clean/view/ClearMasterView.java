/*
 * Hosts a CleanProgressView ring with a BubbleTextView label beneath it, sized from the launcher's
 * DeviceProfile so it lines up with ordinary icons. onFinishInflate looks up both children by id,
 * sets the ring to the icon size and pushes the label below it; onAttachedToWindow then uses that
 * label, so inflation has to come first. The label is hidden when the parent CellLayout is the
 * hotseat. refresh stops the ring's spin and shows its final value.
 */
package com.tallalia.cm13launcher.clean.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tallalia.cm13launcher.BubbleTextView;
import com.tallalia.cm13launcher.CellLayout;
import com.tallalia.cm13launcher.DeviceProfile;
import com.tallalia.cm13launcher.LauncherAppState;
import com.tallalia.cm13launcher.R;

/**
 * 清理大师控件
 */
public class ClearMasterView extends FrameLayout {
    private Context mContext;
    private CleanProgressView clear_background;
    private BubbleTextView clear_icon_name;

    public ClearMasterView(Context context) {
        super(context);
        mContext = context;
    }

    public ClearMasterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ClearMasterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a CellLayout parent changes the label's visibility; under any other parent it keeps
        // its inflated state.
        if (getParent() != null && getParent() instanceof CellLayout) {
            if (((CellLayout) getParent()).isHotseat()) {
                clear_icon_name.setVisibility(View.GONE);
            } else {
                clear_icon_name.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        clear_background = findViewById(R.id.clear_background);
        clear_icon_name = findViewById(R.id.clear_icon_name);

        // Needs a launcher already registered with LauncherAppState at inflation time.
        DeviceProfile grid = LauncherAppState.getInstance().getLauncher().getDeviceProfile();
        FrameLayout.LayoutParams lpPreview = (LayoutParams) clear_background.getLayoutParams();
        lpPreview.width = grid.iconSizePx;
        lpPreview.height = grid.iconSizePx;
        clear_background.setLayoutParams(lpPreview);

        FrameLayout.LayoutParams lp = (LayoutParams) clear_icon_name.getLayoutParams();
        // Places the label below the ring plus the icon text gap, for example 96 + 8 = 104 px from
        // the top.
        lp.topMargin = grid.iconSizePx + grid.iconDrawablePaddingPx;
    }

    public void updateRAMProgress() {
        if (mContext instanceof Activity) {

        }
    }

    public void refresh() {
        // The ring is only found in onFinishInflate, so it is still null if this runs earlier.
        if (clear_background != null) {
            clear_background.endRotateAnimation();
        }
    }
}
