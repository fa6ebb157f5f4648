package com.cyrinix.book.util;

import android.graphics.Path;
import android.graphics.drawable.Drawable;

/**
 * A shadow of a page turn: the drawable is drawn with the canvas rotated by angle degrees about
 * rotatePoint, clipped to path unless it is null.
 */
public class ShadowObject {
    public Point rotatePoint;
    public float angle;
    public Drawable drawable;
    public Path path;
}
