package com.cyrinix.book.util;

import android.graphics.Path;

/**
 * The areas of a page turn: nextPath is the part of the page beyond the fold, where the next page
 * shows; backPath is that part together with the folded flap.
 */
public class PageAreas {
    public Path backPath = new Path();
    public Path nextPath = new Path();
}
