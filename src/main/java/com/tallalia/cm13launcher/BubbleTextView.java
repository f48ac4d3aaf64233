/*
 * A TextView subclass that adds no behaviour of its own; its inflation constructor only passes the
 * context and XML attributes up to TextView.
 */
package com.tallalia.cm13launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An icon's label.
 */
public class BubbleTextView extends TextView {

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
