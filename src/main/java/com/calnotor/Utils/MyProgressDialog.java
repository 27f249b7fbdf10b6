/*
 * Builds a title-less dialog whose only content is a ProgressBar spinner, shown on a see-through
 * window.
 */
package com.calnotor.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/** The waiting dialog: a spinner alone on a transparent window. */
public class MyProgressDialog extends Dialog {

    public MyProgressDialog(Context context) {
        super(context);
        // This must run before setContentView, because Android refuses window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
