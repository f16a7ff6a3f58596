/*
 * Builds twelve CT slices that differ only in their index, adds them to a header in shuffled
 * order, and creates a grid series from the header's image ids. It checks that the series'
 * voxel-to-world transform is uniform and maps a voxel to the expected world point. The test first
 * goes from world to voxel to find the image at slice 0's position. It then goes from voxel to
 * world, starting at that image with an offset of (8, 6, 5).
 */
package Viewer.Imaging.Dataset;

import static org.junit.Assert.assertTrue;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.UniformVoxelToWorldTransform;
import com.syrobex.lib.imaging.transform.VoxelLocation;
import com.syrobex.lib.imaging.transform.VoxelToWorldTransform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The volume a reformat (MPR, 3D) is built from: a CT stack of parallel, equidistant slices gets
 * the uniform voxel-to-world transform that ReformatSourceDataset requires, mapping voxel (column,
 * row, slice) to the patient position.
 */
public class ReformatVolumeGeometryTest {

    @Test
    public void regularCtStackIsAUniformVolume() throws Exception {
        // The header starts with no images; addSopInstance fills it one slice at a time.
        DicomSeriesHeader header = new DicomSeriesHeader(Collections.EMPTY_LIST);
        // added out of order: the volume follows the positions
        for (int i : new int[] {3, 0, 11, 5, 1, 2, 4, 6, 7, 8, 9, 10}) {
            header.addSopInstance(slice(i));
        }
        List ids = new ArrayList(header.getImageIds());
        // The ids are passed in the header's order; the expected point below only holds if the
        // volume is ordered by slice position.
        VoxelToWorldTransform transform = GridSeries.createSeries(header, ids).getVoxelToWorld();
        assertTrue(transform.getClass().getName(), transform instanceof UniformVoxelToWorldTransform);

        // The point (-100, -50, 20) is where slice 0 lies, so this lookup yields the first slice's
        // image id.
        ImageId first = transform.transformPointToVoxel(
                new AbsoluteLocation(SeriesHeaderUtils.getFrameOfReference(header), new Coordinate4D(-100, -50, 20)),
                null, com.syrobex.lib.imaging.transform.OrientationFilter.ACCEPT_ALL).getImageId();
        AbsoluteLocation world = transform.transformPointToWorld(new VoxelLocation(first, new Coordinate4D(8, 6, 5)));
        // column 8 x 0.5 mm, row 6 x 0.5 mm, five slices of 2 mm further
        Coordinate4D expected = new Coordinate4D(-96, -47, 30);
        // isNear with a 1e-6 tolerance allows for floating-point rounding in the transform; the
        // expected point is -100 + 8 x 0.5, -50 + 6 x 0.5 and 20 + 5 x 2.
        assertTrue(world.getCoordinate4D() + " instead of " + expected, world.getCoordinate4D().isNear(expected, 1e-6));
    }

    /**
     * Each slice has its own instance id suffix and instance number i + 1 within one series. The
     * values under 440 put slice i at (-100, -50, 20 + 2i), so slices lie 2 apart along z, and all
     * share the same 441 values.
     */
    private static DicomObject slice(int i) throws Exception {
        DicomObject dicom = new DicomObject();
        dicom.set(62, "1.2.840.10008.5.1.4.1.1.2");
        dicom.set(63, "1.2.3.4.5." + i);
        dicom.set(81, "CT");
        dicom.set(425, "1.2.3.4");
        dicom.set(426, "1.2.3.4.5");
        dicom.set(430, Integer.valueOf(i + 1));
        set(dicom, 440, -100, -50, 20 + 2 * i);
        set(dicom, 441, 1, 0, 0, 0, 1, 0);
        dicom.set(442, "1.2.3.4.9");
        dicom.set(461, Integer.valueOf(1));
        dicom.set(462, "MONOCHROME2");
        dicom.set(466, Integer.valueOf(16));
        dicom.set(467, Integer.valueOf(16));
        set(dicom, 470, 0.5, 0.5);
        dicom.set(475, Integer.valueOf(16));
        dicom.set(476, Integer.valueOf(16));
        return dicom;
    }

    /**
     * Writes each value at its own index under one key, building a multi-valued element.
     */
    private static void set(DicomObject dicom, int key, double... values) throws Exception {
        for (int i = 0; i < values.length; i++) {
            dicom.set(key, Double.valueOf(values[i]), i);
        }
    }
}
