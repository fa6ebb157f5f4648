package com.cyrinix.book.coordinate;

import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;

import com.cyrinix.book.util.DrawPoints;
import com.cyrinix.book.util.PageAreas;
import com.cyrinix.book.util.Point;
import com.cyrinix.book.util.ShadowObject;

/**
 * The geometry of a page turn lifted at one corner. The corner is drawn at the finger; the fold is
 * the line of points as far from the corner as from the finger. The page keeps its far side (the
 * spine), so the finger stays within the page's width of the spine's point on the corner's edge.
 * Each subclass gives only its corner.
 */
public abstract class Coordinates {
    private static final int SHADOW_WIDTH = 24;
    private static final int SHADOW_COLOR = 0x66000000;
    private static final int NO_SHADOW_COLOR = 0x00000000;

    /**
     * The lifted corner of the page.
     */
    public abstract Point getCorner(DrawPoints points);

    /**
     * 1 when the page's inside lies to the right of the corner, -1 when to its left.
     */
    private float inwardX(DrawPoints points) {
        return getCorner(points).getX() == 0 ? 1 : -1;
    }

    private float inwardY(DrawPoints points) {
        return getCorner(points).getY() == 0 ? 1 : -1;
    }

    /**
     * Moves the finger to where the fold stays on the page: inside the corner's two edges, and
     * no farther from the spine's point on the corner's edge than the page is wide.
     */
    public Point getDrawFinger(DrawPoints points) {
        Point c = getCorner(points);
        float sx = inwardX(points), sy = inwardY(points);
        float x = points.finger.getX(), y = points.finger.getY();
        if ((x - c.getX()) * sx < 1) x = c.getX() + sx;
        if ((y - c.getY()) * sy < 1) y = c.getY() + sy;
        float spineX = points.width - c.getX();
        float dx = x - spineX, dy = y - c.getY();
        double distance = Math.hypot(dx, dy);
        float radius = points.width - 1;
        if (distance > radius) {
            x = spineX + (float) (dx * radius / distance);
            y = c.getY() + (float) (dy * radius / distance);
        }
        points.setFinger(x, y);
        return points.finger;
    }

    public void limitFingerPoint(DrawPoints points) {
        getDrawFinger(points);
    }

    /**
     * Stores where the fold meets the corner's top or bottom edge, and where it meets the corner's
     * side edge, or the opposite edge when it leaves the page there.
     */
    public void getCoordinates(DrawPoints points) {
        Point c = getCorner(points), f = points.finger;
        points.foldEdge = new Point(foldX(c, f, c.getY()), c.getY());
        float sideY = foldY(c, f, c.getX());
        if (sideY >= 0 && sideY <= points.height) {
            points.foldSide = new Point(c.getX(), sideY);
        } else {
            float oppositeY = points.height - c.getY();
            points.foldSide = new Point(foldX(c, f, oppositeY), oppositeY);
        }
    }

    /**
     * The x at which the fold crosses the line y = y0.
     */
    private static float foldX(Point c, Point f, float y0) {
        float cx = c.getX(), cy = c.getY(), fx = f.getX(), fy = f.getY();
        return (fx * fx - cx * cx + (y0 - fy) * (y0 - fy) - (y0 - cy) * (y0 - cy)) / (2 * (fx - cx));
    }

    /**
     * The y at which the fold crosses the line x = x0.
     */
    private static float foldY(Point c, Point f, float x0) {
        float cx = c.getX(), cy = c.getY(), fx = f.getX(), fy = f.getY();
        return (fy * fy - cy * cy + (x0 - fx) * (x0 - fx) - (x0 - cx) * (x0 - cx)) / (2 * (fy - cy));
    }

    /**
     * nextPath is the part of the page beyond the fold; backPath adds the flap, that part mirrored
     * across the fold.
     */
    public PageAreas getAreas(DrawPoints points) {
        getCoordinates(points);
        Point c = getCorner(points), f = points.finger, edge = points.foldEdge, side = points.foldSide;
        PageAreas areas = new PageAreas();
        areas.nextPath.moveTo(edge.getX(), edge.getY());
        areas.nextPath.lineTo(c.getX(), c.getY());
        Point sideCorner = null;
        if (side.getX() != c.getX()) {
            sideCorner = new Point(c.getX(), points.height - c.getY());
            areas.nextPath.lineTo(sideCorner.getX(), sideCorner.getY());
        }
        areas.nextPath.lineTo(side.getX(), side.getY());
        areas.backPath.set(areas.nextPath);
        if (sideCorner != null) {
            Point flapCorner = reflect(points, sideCorner);
            areas.backPath.lineTo(flapCorner.getX(), flapCorner.getY());
        }
        areas.backPath.lineTo(f.getX(), f.getY());
        areas.nextPath.close();
        areas.backPath.close();
        return areas;
    }

    /**
     * The point mirrored across the fold.
     */
    private Point reflect(DrawPoints points, Point p) {
        Point c = getCorner(points), f = points.finger;
        float[] n = foldNormal(points);
        float midX = (c.getX() + f.getX()) / 2, midY = (c.getY() + f.getY()) / 2;
        float d = (p.getX() - midX) * n[0] + (p.getY() - midY) * n[1];
        return new Point(p.getX() - 2 * d * n[0], p.getY() - 2 * d * n[1]);
    }

    /**
     * The unit vector from the finger to the corner, across the fold.
     */
    private float[] foldNormal(DrawPoints points) {
        Point c = getCorner(points), f = points.finger;
        float dx = c.getX() - f.getX(), dy = c.getY() - f.getY();
        float length = (float) Math.hypot(dx, dy);
        return new float[] { dx / length, dy / length };
    }

    /**
     * The canvas rotation, about the finger, that lays the mirrored page on the flap.
     */
    public float getBackPageRotation(DrawPoints points) {
        Point c = getCorner(points), f = points.finger;
        return (float) Math.toDegrees(2 * Math.atan2(c.getY() - f.getY(), c.getX() - f.getX()));
    }

    /**
     * Where the mirrored page is drawn before that rotation: its image of the corner lies on the
     * finger.
     */
    public Point getBackPagePoint(DrawPoints points) {
        Point c = getCorner(points), f = points.finger;
        return new Point(f.getX() - (points.width - c.getX()), f.getY() - c.getY());
    }

    /**
     * The shade on the flap along the fold, drawn inside the back page's rotation.
     */
    public ShadowObject getBackPageShadowObject(DrawPoints points) {
        return foldShadow(points, -SHADOW_WIDTH, getBackPageRotation(points),
                new int[] { NO_SHADOW_COLOR, SHADOW_COLOR });
    }

    /**
     * The shade on the next page along the fold.
     */
    public ShadowObject getNextPageShadowObject(DrawPoints points) {
        return foldShadow(points, SHADOW_WIDTH, 0, new int[] { SHADOW_COLOR, NO_SHADOW_COLOR });
    }

    /**
     * A strip along the fold, on the corner's side for a positive width and on the flap's for a
     * negative one, in a frame turned about the finger so that its x axis points at the corner.
     */
    private ShadowObject foldShadow(DrawPoints points, int width, float canvasRotation, int[] colors) {
        Point c = getCorner(points), f = points.finger;
        int half = (int) (Math.hypot(c.getX() - f.getX(), c.getY() - f.getY()) / 2);
        int length = (int) Math.hypot(points.width, points.height);
        int x = (int) f.getX() + half, y = (int) f.getY();
        ShadowObject shadow = new ShadowObject();
        shadow.rotatePoint = f;
        shadow.angle = (float) Math.toDegrees(Math.atan2(c.getY() - f.getY(), c.getX() - f.getX()))
                - canvasRotation;
        shadow.drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        shadow.drawable.setBounds(Math.min(x, x + width), y - length, Math.max(x, x + width), y + length);
        return shadow;
    }

    /**
     * The shade cast on the page by whichever of the flap's two outer borders lies higher.
     */
    public ShadowObject getTopBorderShadowObject(DrawPoints points) {
        return borderShadow(points, true);
    }

    public ShadowObject getBottomBorderShadowObject(DrawPoints points) {
        return borderShadow(points, false);
    }

    /**
     * The flap's outer borders leave the finger along the mirror images of the corner's two
     * edges; the shade lies along one of them, on the side away from the flap. Uses the fold points
     * that getAreas stored for this frame.
     */
    private ShadowObject borderShadow(DrawPoints points, boolean top) {
        Point c = getCorner(points), f = points.finger, side = points.foldSide;
        float[] edge = reflectDirection(points, inwardX(points), 0);
        float[] sideEdge = reflectDirection(points, 0, inwardY(points));
        float length = Math.abs(points.foldEdge.getX() - c.getX());
        float sideLength = side.getX() == c.getX() ? Math.abs(side.getY() - c.getY()) : points.height;
        if ((edge[1] < sideEdge[1]) != top) {
            float[] swap = edge;
            edge = sideEdge;
            sideEdge = swap;
            length = sideLength;
        }
        boolean flapBelow = edge[0] * sideEdge[1] - edge[1] * sideEdge[0] > 0;
        int x = (int) f.getX(), y = (int) f.getY();
        ShadowObject shadow = new ShadowObject();
        shadow.rotatePoint = f;
        shadow.angle = (float) Math.toDegrees(Math.atan2(edge[1], edge[0]));
        shadow.drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, flapBelow
                ? new int[] { NO_SHADOW_COLOR, SHADOW_COLOR } : new int[] { SHADOW_COLOR, NO_SHADOW_COLOR });
        shadow.drawable.setBounds(x, flapBelow ? y - SHADOW_WIDTH : y, x + (int) length,
                flapBelow ? y : y + SHADOW_WIDTH);
        return shadow;
    }

    /**
     * The direction (dx, dy) mirrored across the fold.
     */
    private float[] reflectDirection(DrawPoints points, float dx, float dy) {
        float[] n = foldNormal(points);
        float d = dx * n[0] + dy * n[1];
        return new float[] { dx - 2 * d * n[0], dy - 2 * d * n[1] };
    }

    /**
     * Moving toward the other side turns the page; moving back toward the corner does not.
     */
    public void isFlipOrNot(DrawPoints points, float x, float y) {
        float moved = (x - points.lastPoint.getX()) * inwardX(points);
        if (moved > 0) {
            points.doFlip = true;
        } else if (moved < 0) {
            points.doFlip = false;
        }
    }

    /**
     * A finger within a tenth of the width of the far side leaves the rest of the turn, which then
     * goes through, to the animation.
     */
    public boolean isNearFlipBorder(DrawPoints points, float x, float y) {
        float farX = points.width - getCorner(points).getX();
        boolean near = (farX - x) * inwardX(points) <= points.width / 10f;
        if (near) {
            points.doFlip = true;
        }
        return near;
    }

    /**
     * Past the far side by the page's width when the page turns, else back at the corner.
     */
    public Point getFlipEndPoint(DrawPoints points) {
        Point c = getCorner(points);
        if (points.doFlip) {
            return new Point(c.getX() + 2 * points.width * inwardX(points), c.getY());
        }
        return c;
    }
}
