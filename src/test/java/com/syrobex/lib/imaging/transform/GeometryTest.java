/*
 * Checks the geometry helpers of the imaging transform package: rotation of vectors and points,
 * mapping between an oblique image grid's slice pixels and world coordinates, intersection of
 * bounded planes, nearest-slice lookup in a uniform voxel-to-world transform, and the image
 * normalizer's shared pixel scale.
 */
package com.syrobex.lib.imaging.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;

import java.awt.geom.Point2D;
import java.util.Arrays;

import org.junit.Test;

public class GeometryTest {

    private static final double EPSILON = 1e-9;

    private static void assertNear(Coordinate4D expected, Coordinate4D actual) {
        // Comparing within 1e-6 keeps floating-point rounding from the trigonometry and
        // back-mapping from failing a test.
        assertTrue(expected + " but was " + actual, expected.isNear(actual, 1e-6));
    }

    @Test
    public void rotationsFollowTheRightHandRule() {
        // Rotating X by a quarter turn about Z gives Y, as the right-hand rule requires.
        assertNear(Coordinate4D.Y_VECTOR, Coordinate4D.rotateVector(Coordinate4D.X_VECTOR, Coordinate4D.Z_VECTOR, Math.PI / 2));
        // Relative to the centre (1, 1, 0), the point (2, 1, 0) is offset by (1, 0, 0); a quarter
        // turn about Z makes that (0, 1, 0), landing on (1, 2, 0).
        assertNear(new Coordinate4D(1, 2, 0), Coordinate4D.rotatePoint(new Coordinate4D(2, 1, 0), Coordinate4D.Z_VECTOR,
                new Coordinate4D(1, 1, 0), Math.PI / 2));
    }

    @Test
    public void obliqueGridMapsSlicePointsToWorldAndBack() {
        Coordinate4D row = new Coordinate4D(0.5, 0.5, 0);
        Coordinate4D column = new Coordinate4D(0, 0, -2);
        ImageGrid grid = new ImageGrid(FrameOfReference.getInstance("test"), new ImageId(3), 10, 20,
                new Coordinate4D(10, 20, 30), row, column, true, true, true, false, 1.0);
        // The world point is origin + 4 * row + 7 * column: (10, 20, 30) + (2, 2, 0) + (0, 0, -14)
        // = (12, 22, 16).
        Coordinate4D world = grid.transformPointToWorld(4, 7);
        assertNear(new Coordinate4D(12, 22, 16), world);
        // The offset (1, -1, 0) is perpendicular to both the row and column directions, so it
        // leaves the plane without changing the slice position, and mapping back still gives (4,
        // 7).
        Point2D slice = grid.transformPointToSlice(world.plus(new Coordinate4D(1, -1, 0)));
        assertEquals(4, slice.getX(), EPSILON);
        assertEquals(7, slice.getY(), EPSILON);
    }

    @Test
    public void boundedPlanesMeetOnlyWithinBothBounds() {
        BoundedPlane axial = new BoundedPlane(Coordinate4D.ZERO_COORD, new Coordinate4D(10, 0, 0), new Coordinate4D(0, 10, 0));
        BoundedPlane sagittal = new BoundedPlane(new Coordinate4D(4, -5, -5), new Coordinate4D(0, 20, 0), new Coordinate4D(0, 0, 10));
        // The sagittal plane x = 4 spans y from -5 to 15 and z from -5 to 5, while the axial one
        // spans x and y from 0 to 10 at z = 0, so they share the segment x = 4, z = 0, y from 0 to
        // 10, of length 10.
        BoundedLine line = axial.intersect(sagittal);
        assertEquals(4, line.getStart().getX(), EPSILON);
        assertEquals(10, line.getVector().spatialLength(), EPSILON);
        assertEquals(0, line.getStart().getZ(), EPSILON);

        BoundedPlane farSagittal = new BoundedPlane(new Coordinate4D(4, -5, 5), new Coordinate4D(0, 20, 0), new Coordinate4D(0, 0, 10));
        // Moved up so its z runs from 5 to 15, the sagittal plane misses z = 0; the bounded
        // intersection is null, yet extendedIntersect still returns a line of length 10.
        assertNull(axial.intersect(farSagittal));
        assertEquals(10, axial.extendedIntersect(farSagittal).getVector().spatialLength(), EPSILON);
        // A parallel plane at z = 3 never meets the axial plane, so even without bounds there is
        // no line.
        assertNull(axial.intersect(new BoundedPlane(new Coordinate4D(0, 0, 3), Coordinate4D.X_VECTOR, Coordinate4D.Y_VECTOR)));
    }

    @Test
    public void uniformTransformFindsTheNearestSliceAndReturnsToTheSamePoint() throws TransformException {
        FrameOfReference frame = FrameOfReference.getInstance("uniform");
        // Slices step 5 along z from z = 100, so images 0, 1 and 2 lie at z = 100, 105 and 110.
        UniformVoxelToWorldTransform transform = new UniformVoxelToWorldTransform(
                Arrays.asList(new ImageId(0), new ImageId(1), new ImageId(2)), frame, new Coordinate4D(0, 0, 100),
                Coordinate4D.X_VECTOR, Coordinate4D.Y_VECTOR, new Coordinate4D(0, 0, 5));
        AbsoluteLocation location = new AbsoluteLocation(frame, new Coordinate4D(3, 4, 109));
        // The point at z = 109 is 1 from image 2 at z = 110 and 4 from image 1, so image 2 is the
        // nearest.
        VoxelLocation voxel = transform.transformPointToVoxel(location, null, OrientationFilter.ACCEPT_ALL);
        assertEquals(new ImageId(2), voxel.getImageId());
        // Mapping the voxel back gives (3, 4, 109) again, so the voxel keeps the 1 mm offset from
        // its slice rather than snapping onto it.
        assertNear(location.getCoordinate4D(), transform.transformPointToWorld(voxel).getCoordinate4D());
        assertEquals(5, transform.getSliceSeparation(new ImageId(1)), EPSILON);
    }

    @Test
    public void normalizerPutsImagesWithDifferentRescalesOnOneScale() {
        ImageNormalizer normalizer = new ImageNormalizer();
        // As the expected values in the loop show, image 0 maps stored v to v - 1000 and image 1
        // maps it to 2v - 1024.
        normalizer.setScale(new ImageId(0), 1, -1000, 0, 4095);
        normalizer.setScale(new ImageId(1), 2, -1024, 0, 2047);
        normalizer.calculateGlobalScale();
        LinearTransform1D toModality = normalizer.getNormalizedPixelValueTransform();
        for (int image = 0; image < 2; image++) {
            LinearTransform1D toNormalized = normalizer.getPixelToNormalizedPixelTransform(new ImageId(image));
            double stored = 100;
            double expected = image == 0 ? stored - 1000 : 2 * stored - 1024;
            // Going to the normalized scale and back to modality values must give each image's own
            // rescale of stored 100: -900 for image 0 and -824 for image 1.
            assertEquals(expected, toModality.transform(toNormalized.transform(stored)), EPSILON);
        }
        assertEquals(-24, normalizer.getGlobalPixelMinimum(), EPSILON);
        assertEquals(4095, normalizer.getGlobalPixelMaximum(), EPSILON);
        // The two images have different slopes, so their scales cannot all be identical.
        assertTrue(!normalizer.allScalesAreIdentical());
    }
}
