package com.tallalia.cm13launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A page of icons: the workspace, or the hotseat (dock).
 */
public class CellLayout extends FrameLayout {
    private boolean mIsHotseat;

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsHotseat(boolean isHotseat) {
        mIsHotseat = isHotseat;
    }

    public boolean isHotseat() {
        return mIsHotseat;
    }
}
