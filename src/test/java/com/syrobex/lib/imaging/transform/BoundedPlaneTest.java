/*
 * Checks that projecting a point onto a bounded plane moves it along the plane's normal and that
 * the result lies on the plane.
 */
package com.syrobex.lib.imaging.transform;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BoundedPlaneTest
{
    @Test
    public void pointIsProjectedAlongTheNormalOntoThePlane()
    {
        // The plane z = 5, spanned by 10 mm along x and 20 mm along y.
        BoundedPlane plane = new BoundedPlane(new Coordinate4D(0, 0, 5),
                new Coordinate4D(10, 0, 0), new Coordinate4D(0, 20, 0));

        // The point (1, 2, 9) sits 4 above z = 5, so projection should keep x and y and bring z
        // down to 5.
        Coordinate4D projected = plane.projectToPlane(new Coordinate4D(1, 2, 9));

        assertEquals(1.0, projected.getX(), 1e-9);
        assertEquals(2.0, projected.getY(), 1e-9);
        assertEquals(5.0, projected.getZ(), 1e-9);
        assertEquals(0.0, plane.getDistanceToPoint(projected), 1e-9);
    }
}
