package Viewer.View3D.Fovia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrobex.lib.imaging.transform.Coordinate4D;

import org.junit.Test;

/**
 * A reslice parallel to its source axial slices takes their tools: FoviaReconstruction's strict
 * cosine-1 test (isParallel, also the orientation filter that maps each tool onto its reslice image)
 * accepts a normal along the source's, either way, and no other.
 */
public class FoviaParallelPlanesTest
{
    @Test
    public void parallelSlicePlanesAreTakenAsParallel()
    {
        FoviaOrientationFilter filter = new FoviaOrientationFilter(Coordinate4D.Z_VECTOR);
        assertTrue(filter.acceptOrientation(new Coordinate4D(0, 0, 1)));
        assertTrue(filter.acceptOrientation(new Coordinate4D(0, 0, -2)));
        assertFalse(filter.acceptOrientation(new Coordinate4D(0, 1, 1)));
    }
}
