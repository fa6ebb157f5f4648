package com.cyrinix.book.coordinate;

import com.cyrinix.book.util.DrawPoints;
import com.cyrinix.book.util.Point;

/**
 * A page turn lifted at the page's top left corner.
 */
public class TLCoordinates extends Coordinates {
    @Override
    public Point getCorner(DrawPoints points) {
        return new Point(0, 0);
    }
}
