/*
 * Fits the sampling grid of a resliced series header to the bounds of a source volume whenever the
 * plane's orientation, axes or slice spacing change. Each setter updates the header and then
 * refits it. Every axis gets a sample count covering the volume's projected extent, with in-plane
 * counts rounded up to multiples of 16 and centred. The slice stack is then shifted so a chosen
 * point falls exactly on a slice. The header is changed in place, so anything reading it sees the
 * refitted grid.
 */
package MelvaVo;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Box3D;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ParametricLine;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.tools.lib.math.DoubleRange;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.View3D.Fovia.FoviaSourceDataset;

import java.util.List;

public class OrthoVolumeGeometry implements MprPlaneController {
    /**
     * Offsets along the normal within this distance of a slice count as already aligned.
     */
    private static final double TOLERANCE = 0.01;
    private final Box3D volumeBox;
    private final Coordinate4D origin;
    private final ResliceSeriesHeader reslice;

    public OrthoVolumeGeometry(final ResliceSeriesHeader reslice, final FoviaSourceDataset ioData) {
        this.reslice = reslice;
        this.origin =
                        ioData.getImageParameters((ImageId) ioData.getImageIds().get(0)).getImageOriginWorld();
        this.volumeBox = ioData.getBounds();
    }

    /**
     * Edges span from the first to the last pixel centre, so a 512-pixel row at 0.5 spacing gives
     * 255.5. The third edge runs from the first image's origin to the second image's origin.
     */
    public static Box3D computeBox(final ImageParameters p1, final ImageParameters p2) {
        final Coordinate4D origin = p1.getImageOriginWorld();
        final double pixelWidth = p1.getPixelWidth() * (p1.getWidth() - 1);
        final Coordinate4D rowVector = p1.getRowVector().times(pixelWidth);
        final double pixelHeight = p1.getPixelHeight() * (p1.getHeight() - 1);
        final Coordinate4D columnVector = p1.getColumnVector().times(pixelHeight);
        final Coordinate4D planeVector = p2.getImageOriginWorld().minus(origin);
        return new Box3D(origin, rowVector, columnVector, planeVector);
    }

    /**
     * Uses the first and last ids in list order, so the list must hold at least one image and be
     * in position order for the box to cover the series.
     */
    public static Box3D computeSeriesBox(final ImageDataset series) {
        final List ids = series.getImageIds();
        return computeBox(series.getImageParameters((ImageId) ids.get(0)),
                        series.getImageParameters((ImageId) ids.get(ids.size() - 1)));
    }

    /**
     * The axes are fitted in turn, each moving the centre point along its own direction. The slice
     * alignment comes last because it works from the fitted normal extent.
     */
    private void fitGridToBox(final Coordinate4D point) {
        fitAxisExtent(0, reslice.getRowVector(), volumeBox);
        fitAxisExtent(1, reslice.getColumnVector(), volumeBox);
        fitAxisExtent(2, reslice.getNormal(), volumeBox);
        alignSlicePlane(reslice, volumeBox, point);
    }

    private void alignSlicePlane(final ResliceSeriesHeader reslice, final Box3D box, final Coordinate4D point) {
        final Coordinate4D origin = reslice.getCenterPoint();
        final double[] spacing = reslice.getVoxelSpacing();
        final ParametricLine line = new ParametricLine(origin, reslice.getNormal());
        // Shift the slices along the normal so that the point lies on a sample.
        final double startOffset = line.computeDisplacement(point);
        // IEEEremainder gives a value between minus and plus half the spacing. Example: offset 7.3
        // with spacing 2 gives -0.7, and moving the centre by -0.7 puts the point 8 units, exactly
        // four slices, from it.
        double diff = Math.IEEEremainder(startOffset, spacing[2]);
        if (Math.abs(diff) < TOLERANCE) {
            return;
        }

        final Coordinate4D newCenter;
        // A positive remainder is turned negative, so the centre always moves back along the
        // normal, by less than one spacing.
        if (diff > 0) {
            diff -= spacing[2];
        }
        newCenter = line.computeLocation(diff);
        final DoubleRange r = box.projectCornersToLine(new ParametricLine(newCenter, reslice.getNormal()));
        final int[] dimensions = reslice.getDimensions();
        // The backward shift can leave the far face of the box beyond the last slice, so one slice
        // is added when it does.
        if (r.getMaximum() > (dimensions[2] - 1) * spacing[2]) {
            ++dimensions[2];
        }
        reslice.setDimensions(dimensions);
        reslice.setCenterPoint(newCenter);
    }

    /** Computes the extent of the series and resets the axis extent accordingly. */
    private void fitAxisExtent(final int axis, final Coordinate4D direction, final Box3D box) {
        final Coordinate4D origin2 = reslice.getCenterPoint();
        final double[] spacing = reslice.getVoxelSpacing();
        final int[] dimensions = reslice.getDimensions();
        final ParametricLine line = new ParametricLine(origin2, direction);
        final DoubleRange r = box.projectCornersToLine(line);

        Coordinate4D newOrigin = line.computeLocation(r.getMinimum());
        // Counts the samples needed to cover the projected width, including both ends: width 100
        // at spacing 1 gives 101.
        dimensions[axis] = ((int) Math.ceil(r.getWidth() / spacing[axis])) + 1;

        // Only the two in-plane axes are rounded. For 101 the count becomes 112, and the origin
        // moves back 5.5 spacings so the extra samples are split evenly on both sides.
        if (axis < 2) {
            final int dimension = dimensions[axis];
            final int roundedDimension = roundUpTo16(dimension);
            if (roundedDimension != dimension) {
                final double deltaDistance = ((roundedDimension - dimension) / 2.0) * spacing[axis];
                newOrigin = newOrigin.minus(direction.times(deltaDistance));
                dimensions[axis] = roundedDimension;
            }
        }

        reslice.setCenterPoint(newOrigin);
        reslice.setDimensions(dimensions);
    }

    /**
     * Example: 17 becomes 32 and 32 stays 32; zero and negative values are returned unchanged.
     */
    public static int roundUpTo16(final int val) {
        int result = val;
        if ((result % 16) > 0) {
            result = result + 16 - (result % 16);
        }
        return result;
    }

    @Override
    public void setOrientation(final ViewOrientation o) {
        reslice.setOrientation(o);
        fitGridToBox(origin);
    }

    /**
     * Sets the in-plane axes and refits the grid to the volume.
     */
    public void setInPlaneAxes(final Coordinate4D primary, final Coordinate4D secondary) {
        reslice.setRowVector(primary);
        reslice.setColumnVector(secondary);
        fitGridToBox(origin);
    }

    @Override
    public void setPlanePoints(final Coordinate4D offset, final Coordinate4D primary, final Coordinate4D secondary) {
        reslice.setRowVector(primary);
        reslice.setColumnVector(secondary);
        fitGridToBox(offset);
    }

    @Override
    public void setSliceGeometry(final double angle, final Coordinate4D axisPoint, final Coordinate4D sliceOrigin) {
        reslice.setRowVector(Coordinate4D.rotateVector(reslice.getRowVector(), axisPoint, angle));
        reslice.setColumnVector(Coordinate4D.rotateVector(reslice.getColumnVector(), axisPoint, angle));
        fitGridToBox(sliceOrigin);
    }

    @Override
    public void setSlicePosition(final double center, final Coordinate4D point) {
        final double[] spacing = reslice.getVoxelSpacing();
        spacing[2] = center;
        reslice.setVoxelSpacing(spacing);
        fitGridToBox(point);
    }

    @Override
    public double getAngle() {
        return reslice.getVoxelSpacing()[2];
    }

    @Override
    public void setSpacing(final double spacing) {
        reslice.setSliceSpacing(spacing);
    }

    @Override
    public double getThickness() {
        return reslice.getSliceSpacing();
    }

    @Override
    public double getSpacing() {
        return reslice.getVoxelSpacing()[2];
    }

    public double getSliceThickness() {
        return reslice.getElementSliceSpacing();
    }
}
