/*
 * Callback interface that reports which side's drawable, from the four listed positions, was
 * clicked.
 */
package com.calnotor.Delegate;

public interface DrawableClickListener {
    void onClick(DrawablePosition target);

    public static enum DrawablePosition {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }
}
