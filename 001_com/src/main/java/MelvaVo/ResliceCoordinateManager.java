/*
 * Supplies the slice geometry of a resliced series from its header. Image grids and the
 * voxel-to-world transform are built from the header's centre point, axis vectors, spacing and
 * dimensions. The transform is cached and rebuilt only when the header's state tracker reports a
 * change. The stack is locked, so the geometry follows the header and cannot be set from outside.
 */
package MelvaVo;

import DataStructures.StateWatcher;

import StringUtilities.StringPad;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.imaging.transform.UniformVoxelToWorldTransform;
import com.syrobex.lib.imaging.transform.VoxelToWorldTransform;

import Viewer.Imaging.Dataset.SliceGeometry;
import Viewer.Util.ViewerRuntimeException;

import java.io.PrintStream;
import java.util.List;

/**
 * ResliceCoordinateManager supplies grid and transform information for the MPR Series.
 */
public class ResliceCoordinateManager extends SliceGeometry {

    private final ResliceSeriesHeader coordinateSource;
    private VoxelToWorldTransform cachedTransform = null;
    private final StateWatcher stateWatcher;

    /**
     * The locked stack and the state watcher both read the same header, keeping positions and
     * cached geometry tied to it.
     */
    public ResliceCoordinateManager(final ResliceSeriesHeader seriesHeader) {
        super(new LockedImageStack(seriesHeader));
        coordinateSource = seriesHeader;
        this.stateWatcher = new StateWatcher(seriesHeader.getStateTracker());
    }

    @Override
    public void setImageGrid(final ImageGrid imageGrid) {
        throw new UnsupportedOperationException("ResliceCoordinateManager is not dynamic");
    }

    @Override
    public void dump(final PrintStream out, final int depth) {
        final String indent = StringPad.getIndentSpaces(depth);
        out.println(indent + this + ": " + getVoxelToWorld());
    }

    @Override
    public VoxelToWorldTransform getVoxelToWorld() {
        // The watcher is updated before the rebuild, so later calls see no change until the header
        // changes again.
        if (cachedTransform == null || stateWatcher.hasChanged()) {
            stateWatcher.update();
            cachedTransform = createVoxelToWorldTransform();
        }
        return cachedTransform;
    }

    /**
     * Axis vectors are scaled by the matching voxel spacing, so one voxel step in row, column or
     * slice moves that far in world space. A TransformException is rethrown as a runtime
     * exception.
     */
    private VoxelToWorldTransform createVoxelToWorldTransform() {
        final VoxelToWorldTransform vtow;
        try {
            final List imageIds = coordinateSource.getReslicedImageIds();
            final double[] scale = coordinateSource.getVoxelSpacing();
            vtow =
                            new UniformVoxelToWorldTransform(imageIds, getFrameOfReference(),
                                            coordinateSource.getCenterPoint(), coordinateSource.getRowVector().times(
                                                            scale[0]), coordinateSource.getColumnVector().times(
                                                            scale[1]), coordinateSource.getNormal().times(scale[2]));
        } catch (final TransformException ex) {
            throw new ViewerRuntimeException("Could not create a UniformVoxelToWorldTransform: ", ex);
        }
        return vtow;
    }

    @Override
    public ImageGrid getImageGrid(final ImageId image) {
        final int[] dims = coordinateSource.getDimensions();
        final double[] scale = coordinateSource.getVoxelSpacing();
        return new ImageGrid(getFrameOfReference(), image, dims[0], dims[1], SeriesHeaderUtils.getPosition(
                        coordinateSource, image), coordinateSource.getRowVector().times(scale[0]), coordinateSource
                        .getColumnVector().times(scale[1]), true, true, true, false, 1.0);
    }

    private FrameOfReference getFrameOfReference() {
        return SeriesHeaderUtils.getFrameOfReference(coordinateSource);
    }

    /**
     * Every image reports the slice-axis spacing, whichever image is asked for.
     */
    @Override
    public double getScale(final ImageId image) {
        return coordinateSource.getVoxelSpacing()[2];
    }

    /**
     * Ready, calibrated and complete are fixed true because everything is derived from the header.
     */
    @Override
    protected boolean isReady() {
        return true;
    }

    @Override
    public boolean isCalibrated() {
        return true;
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public void refresh() {
        // no-op
    }

}
