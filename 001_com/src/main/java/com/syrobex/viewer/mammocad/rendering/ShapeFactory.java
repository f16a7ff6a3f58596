/*
 * Builds closed outlines, as lists of Point2D.Double, for three marker shapes: a triangle, a
 * six-armed figure and a four-pointed star. Each comes in a default size reaching radius 35 and a
 * large size 1.1 times bigger, 38.5. Every shape is laid out around the origin with its first
 * vertex at negative y, above the center in Java2D's default y-down space, and then translate
 * shifts every point to the requested center. The last point repeats the first so drawing
 * consecutive segments closes the outline, and each call returns a new list.
 */
package com.syrobex.viewer.mammocad.rendering;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShapeFactory {
    private static final double angle30 = Math.PI / 6;
    private static final double angle60 = Math.PI / 3;
    private static final double sin60 = Math.sin(angle60);
    private static final double cos60 = Math.cos(angle60);
    private static final double sin30 = Math.sin(angle30);
    private static final double cos30 = Math.cos(angle30);
    /**
     * Radius the default shapes reach from their center; the large variants multiply it by 1.1.
     */
    private static final double defaultRadius = 35;

    public static List createTriangle(Point2D center) {
        return createTriangle(center, defaultRadius);
    }

    public static List createLargeTriangle(Point2D center) {
        return createTriangle(center, defaultRadius * 1.1);
    }

    /**
     * Equilateral triangle inscribed in a circle of the given radius, pointing up; radius 35 gives
     * the top at (0, −35) and base corners at (±30.31, 17.5) before translation.
     */
    private static List createTriangle(Point2D center, double radius) {
        List points = new ArrayList();
        Point2D outerTop = new Point2D.Double(0, -radius);
        points.add(outerTop);
        points.add(new Point2D.Double(-radius * cos30, radius * sin30));
        points.add(new Point2D.Double(radius * cos30, radius * sin30));
        // The closing point is a new object rather than outerTop again, because translate moves
        // each list entry in place and a shared instance would be shifted twice.
        points.add(new Point2D.Double(outerTop.getX(), outerTop.getY()));
        translate(points, center);
        return points;
    }

    public static List createDoubleArrow(Point2D center) {
        return createDoubleArrow(center, defaultRadius);
    }

    public static List createLargeDoubleArrow(Point2D center) {
        return createDoubleArrow(center, defaultRadius * 1.1);
    }

    private static List createDoubleArrow(Point2D center, double radius) {
        List points = new ArrayList(18);
        double straightLength = radius * 0.3;

        // This works out to straightLength / (2·sin30), which is exactly straightLength, so the
        // inner corners lie on a circle of radius straightLength; radius 35 gives 10.5.
        double innerCircleRadius = straightLength / (2 * Math.tan(angle30)) / cos30;
        // Equal to sqrt(radius² − (straightLength/2)²), the distance to the middle of a chord of
        // width straightLength, so the arm-end corners land on the circle of the given radius;
        // radius 35 gives about 34.60.
        double outerCircleRadius = radius * Math.cos(Math.asin(straightLength / (2 * radius)));

        // The outline walks six flat-ended arms of width straightLength, pointing up, down and 30
        // degrees above and below each side, alternating arm-end corners with inner corners on the
        // small circle.
        Point2D outerBackRight = new Point2D.Double(straightLength / 2, -outerCircleRadius);
        points.add(outerBackRight);
        Point2D innerBackRight = new Point2D.Double(straightLength / 2, -innerCircleRadius * sin60);
        points.add(innerBackRight);
        // End of the arm pointing up and to the right at 30 degrees: the end's midpoint lies
        // outerCircleRadius along (cos30, −sin30), and its corners are offset by half the arm
        // width along the perpendicular (cos60, sin60); radius 35 gives about (27.34, −21.85) and
        // (32.59, −12.76).
        Point2D innerRight = new Point2D.Double(outerCircleRadius * cos30 - straightLength / 2 * cos60, -outerCircleRadius * sin30 - straightLength / 2 * sin60);
        points.add(innerRight);
        Point2D outerRight = new Point2D.Double(outerCircleRadius * cos30 + straightLength / 2 * cos60, -outerCircleRadius * sin30 + straightLength / 2 * sin60);
        points.add(outerRight);
        Point2D outerForward = new Point2D.Double(innerCircleRadius, 0);
        points.add(outerForward);
        // The remaining points mirror the first quarter across the x axis and then across the y
        // axis, in outline order, ending on a copy of the first point; 19 points in all.
        points.add(new Point2D.Double(outerRight.getX(), -outerRight.getY()));
        points.add(new Point2D.Double(innerRight.getX(), -innerRight.getY()));
        points.add(new Point2D.Double(innerBackRight.getX(), -innerBackRight.getY()));
        points.add(new Point2D.Double(outerBackRight.getX(), -outerBackRight.getY()));
        points.add(new Point2D.Double(-outerBackRight.getX(), -outerBackRight.getY()));
        points.add(new Point2D.Double(-innerBackRight.getX(), -innerBackRight.getY()));
        points.add(new Point2D.Double(-innerRight.getX(), -innerRight.getY()));
        points.add(new Point2D.Double(-outerRight.getX(), -outerRight.getY()));
        points.add(new Point2D.Double(-outerForward.getX(), 0));
        points.add(new Point2D.Double(-outerRight.getX(), outerRight.getY()));
        points.add(new Point2D.Double(-innerRight.getX(), innerRight.getY()));
        points.add(new Point2D.Double(-innerBackRight.getX(), innerBackRight.getY()));
        points.add(new Point2D.Double(-outerBackRight.getX(), outerBackRight.getY()));
        points.add(new Point2D.Double(outerBackRight.getX(), outerBackRight.getY()));
        translate(points, center);
        return points;
    }

    public static List createStar(Point2D center) {
        return createStar(center, defaultRadius);
    }

    public static List createLargeStar(Point2D center) {
        return createStar(center, defaultRadius * 1.1);
    }

    private static List createStar(Point2D center, double radius) {
        List points = new ArrayList(16);
        double largeRadius = radius * 0.8;
        double smallRadius = radius * 0.5;
        double longHorizontal = radius * 0.4;

        points.add(new Point2D.Double(0, -radius));
        // atan(0.25) holds for every radius, so this vertex sits at (0.2·radius, about
        // −0.776·radius), e.g. (7, −27.16) at radius 35; leftPoint swaps the same two magnitudes,
        // making the star symmetric about both diagonals.
        Point2D outerTop = new Point2D.Double(longHorizontal / 2, -largeRadius * Math.cos(Math.atan(longHorizontal / largeRadius / 2)));
        points.add(outerTop);
        // Inner corner between two tips, at (±0.25·radius, ±0.25·radius), e.g. (8.75, −8.75) at
        // radius 35.
        Point2D smallUp = new Point2D.Double(smallRadius / 2, -smallRadius / 2);
        points.add(smallUp);
        Point2D leftPoint = new Point2D.Double(largeRadius * Math.cos(Math.atan(longHorizontal / largeRadius / 2)), -longHorizontal / 2);
        points.add(leftPoint);
        points.add(new Point2D.Double(radius, 0));
        // Later points reuse the quarter's magnitudes with flipped signs to reach the bottom and
        // left tips, and the final point reopens at the top tip, giving 17 points.
        points.add(new Point2D.Double(leftPoint.getX(), -leftPoint.getY()));
        points.add(new Point2D.Double(smallUp.getX(), -smallUp.getY()));
        points.add(new Point2D.Double(outerTop.getX(), -outerTop.getY()));
        points.add(new Point2D.Double(0, radius));
        points.add(new Point2D.Double(-outerTop.getX(), -outerTop.getY()));
        points.add(new Point2D.Double(-smallUp.getX(), -smallUp.getY()));
        points.add(new Point2D.Double(-leftPoint.getX(), -leftPoint.getY()));
        points.add(new Point2D.Double(-radius, 0));
        points.add(new Point2D.Double(-leftPoint.getX(), leftPoint.getY()));
        points.add(new Point2D.Double(-smallUp.getX(), smallUp.getY()));
        points.add(new Point2D.Double(-outerTop.getX(), outerTop.getY()));
        points.add(new Point2D.Double(0, -radius));
        translate(points, center);
        return points;
    }

    /**
     * Shapes are built around the origin; this moves every point by the given offset.
     */
    private static void translate(List points, Point2D translation) {
        for (Iterator iter = points.iterator(); iter.hasNext();) {
            Point2D point = (Point2D) iter.next();
            // Mutates each Point2D in place and returns nothing, so callers must add distinct
            // point objects.
            point.setLocation(point.getX() + translation.getX(), point.getY() + translation.getY());
        }
    }
}
