/*
 * Checks, for each of the four page corners, that the fold computed from a dragged finger stays on
 * the page's edges. For every corner it places fingers at fixed offsets toward the inside of a 320
 * by 470 page. It asks the corner's Coordinates for the drawn finger, then for the fold points
 * that getCoordinates leaves in DrawPoints. Each fold point must be as far from the corner as from
 * the drawn finger, within half a pixel, so both lie on the line halfway between them.
 */
package com.cyrinix.book.coordinate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrinix.book.util.DrawPoints;
import com.cyrinix.book.util.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoordinatesTest {
    private static final int WIDTH = 320, HEIGHT = 470;

    /**
     * Fingers as offsets from the corner toward the page's inside: a small lift, a long drag
     * whose fold leaves through the opposite edge, and one past the far side that is pulled back.
     */
    private static final float[][] FINGERS = { { 60, 40 }, { 250, 30 }, { 500, 200 }, { 900, 5 } };

    @Test
    public void foldPointsLieOnTheEdgesAsFarFromCornerAsFromFinger() {
        Coordinates[] corners = { new TLCoordinates(), new TRCoordinates(), new BLCoordinates(), new BRCoordinates() };
        for (Coordinates coordinates : corners) {
            DrawPoints points = new DrawPoints(WIDTH, HEIGHT);
            Point c = coordinates.getCorner(points);
            // Gives +1 where the corner sits on a zero edge and -1 where it sits on the far edge,
            // so offsets always point inward; a corner at (320, 0) gives inX -1 and inY 1, putting
            // offset {60, 40} at (260, 40).
            float inX = c.getX() == 0 ? 1 : -1, inY = c.getY() == 0 ? 1 : -1;
            for (float[] finger : FINGERS) {
                points.setFinger(c.getX() + finger[0] * inX, c.getY() + finger[1] * inY);
                Point f = coordinates.getDrawFinger(points);
                // The drawn finger may be no further than one page width from the other corner of
                // the same horizontal edge, a circle that the raw finger {900, 5} lies outside
                // (580 from it for the corner at the origin).
                assertTrue(Math.hypot(f.getX() - (WIDTH - c.getX()), f.getY() - c.getY()) <= WIDTH);
                coordinates.getCoordinates(points);

                Point edge = points.foldEdge, side = points.foldSide;
                // The edge point stays on the corner's own horizontal edge, within the page width.
                assertEquals(c.getY(), edge.getY(), 0);
                assertTrue(edge.getX() >= 0 && edge.getX() <= WIDTH);
                // The side point lies either on the corner's vertical edge or, for a long drag, on
                // the opposite horizontal edge.
                assertTrue(side.getX() == c.getX() && side.getY() >= 0 && side.getY() <= HEIGHT
                        || side.getY() == HEIGHT - c.getY() && side.getX() >= 0 && side.getX() <= WIDTH);
                for (Point p : new Point[] { edge, side }) {
                    double toCorner = Math.hypot(p.getX() - c.getX(), p.getY() - c.getY());
                    double toFinger = Math.hypot(p.getX() - f.getX(), p.getY() - f.getY());
                    // Half a pixel of tolerance absorbs float rounding in the fold computation.
                    assertEquals(toCorner, toFinger, 0.5);
                }
            }
        }
    }
}
