package com.cyrinix.book.coordinate;

import com.cyrinix.book.util.DrawPoints;
import com.cyrinix.book.util.Point;

/**
 * A page turn lifted at the page's bottom left corner.
 */
public class BLCoordinates extends Coordinates {
    @Override
    public Point getCorner(DrawPoints points) {
        return new Point(0, points.height);
    }
}
