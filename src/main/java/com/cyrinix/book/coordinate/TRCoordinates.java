package com.cyrinix.book.coordinate;

import com.cyrinix.book.util.DrawPoints;
import com.cyrinix.book.util.Point;

/**
 * A page turn lifted at the page's top right corner.
 */
public class TRCoordinates extends Coordinates {
    @Override
    public Point getCorner(DrawPoints points) {
        return new Point(points.width, 0);
    }
}
