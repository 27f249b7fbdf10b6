/*
 * Adds nothing to AppCompatTextView and can only be created from XML, since its one constructor
 * takes attributes.
 */
package com.calnotor.Utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The app's text view for normal-weight text. */
public class CustomTexViewRegular extends AppCompatTextView {

    public CustomTexViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
