/*
 * A View with only the XML constructor and no drawing of its own, so it shows just its background.
 */
package com.calnotor.Libs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The round graph behind the wash timer on the wash screens. */
public class PieGraph extends View {

    public PieGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
