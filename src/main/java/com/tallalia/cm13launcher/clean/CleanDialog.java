package com.tallalia.cm13launcher.clean;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;

/**
 * Shows the result of a memory clean.
 */
public class CleanDialog extends AlertDialog {

    public CleanDialog(Context context) {
        super(context);
    }

    /**
     * Shows the given HTML text, styled.
     */
    public void showCleanDialog(String msg) {
        setMessage(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
        show();
    }
}
