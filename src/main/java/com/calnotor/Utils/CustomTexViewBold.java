/*
 * Applies bold once, from the XML constructor.
 */
package com.calnotor.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The app's text view for bold text. */
public class CustomTexViewBold extends AppCompatTextView {

    public CustomTexViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Keeps the current family and asks for its bold style; Android draws fake bold when the
        // family has no bold face.
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
