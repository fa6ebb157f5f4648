package com.cyrinix.book.util;

/**
 * The points of a page turn on a page of the given size: where the drag started, the last finger
 * position, the finger (where the lifted corner is drawn), and the two points where the fold meets
 * the page's edges.
 */
public class DrawPoints {
    public final int width;
    public final int height;
    public Point startPoint;
    public Point lastPoint;
    public Point finger;
    /**
     * The fold's point on the lifted corner's top or bottom edge.
     */
    public Point foldEdge;
    /**
     * The fold's point on the lifted corner's side edge, or on the opposite edge when the fold
     * leaves the page there.
     */
    public Point foldSide;
    /**
     * Whether the turn, when it ends, goes through to the other page.
     */
    public boolean doFlip;

    public DrawPoints(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setStartPoint(float x, float y) {
        startPoint = new Point(x, y);
    }

    public void setLastPoint(float x, float y) {
        lastPoint = new Point(x, y);
    }

    public void setFinger(float x, float y) {
        finger = new Point(x, y);
    }

    public void moveFinger(float dx, float dy) {
        finger = new Point(finger.getX() + dx, finger.getY() + dy);
    }
}
