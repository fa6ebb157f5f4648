package com.cyrinix.book.util;

import android.graphics.Color;

/**
 * An opaque colour given by its red, green and blue parts (0 to 255).
 */
public class RGBColor {
    private int __red;
    private int __green;
    private int __blue;

    public RGBColor(int red, int green, int blue) {
        __red = red;
        __green = green;
        __blue = blue;
    }

    /**
     * The colour as an Android colour int.
     */
    public int androidFormat() {
        return Color.rgb(__red, __green, __blue);
    }
}
