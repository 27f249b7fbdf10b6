/*
 * Passes straight to the AndroidX class, whose constructor throws IllegalArgumentException unless
 * orientation is HORIZONTAL or VERTICAL.
 */
package com.calnotor.Utils;

import android.content.Context;

/** A line between the rows of a list (orientation as LinearLayoutManager's), drawn with the theme's list divider. */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
