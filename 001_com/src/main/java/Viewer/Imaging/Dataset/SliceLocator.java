/*
 * Maps a world location to a position in an image stack. locate turns the location into a voxel
 * through the geometry's voxel-to-world transform. If the location lies within half a slice
 * separation of that voxel's image plane, that image's position is the answer. Otherwise only the
 * first or last stack slice can extrapolate outward by whole separations, using the direction of
 * its neighbour. Position -1 means no match, and the dataset overloads use the dataset's geometry
 * with an accept-all orientation filter by default.
 */
package Viewer.Imaging.Dataset;

import Viewer.Imaging.SliceDisplay.ImageStack;
import Viewer.Imaging.SliceDisplay.StackPosition;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.OrientationFilter;
import com.syrobex.lib.imaging.transform.VectorOrientation;
import com.syrobex.lib.imaging.transform.VoxelLocation;
import com.syrobex.lib.imaging.transform.VoxelToWorldTransform;

public class SliceLocator {
    
    public static StackPosition locate(SliceGeometry geometry, ImageStack imageStack, AbsoluteLocation location, ImageId editingImage, OrientationFilter filter) {
        // This is the no-match result returned by the failing branches.
        StackPosition position = new StackPosition(-1);
        VoxelToWorldTransform voxelToWorld = geometry.getVoxelToWorld();
        if (!voxelToWorld.containsFrameOfReference(location.getFrameOfReference())) {
            return position;
        }
        VoxelLocation voxel = voxelToWorld.transformPointToVoxel(location, editingImage, filter);
        if (voxel == null) {
            return position;
        }
        ImageId density = voxel.getImageId();
        StackPosition stackPosition = imageStack.getPosition(density);
        ImageGrid imageGrid = geometry.getImageGrid(density);
        double separation = voxelToWorld.getSliceSeparation(density);
        // Within half the separation of the plane, the voxel's own slice is the answer. For
        // example, a point 1.2 from the plane with separation 3.0 passes, since the limit is 1.5.
        if (imageGrid.getPixelBoundedPlane().getDistanceToPoint(location.getCoordinate4D()) <= separation / 2) {
            return stackPosition;
        }
        // A position the stack reports as invalid is returned unchanged, without extrapolation.
        if (!imageStack.isValidPosition(stackPosition)) {
            return stackPosition;
        }
        if (!geometry.isReady()) {
            return position;
        }
        // Only the two end slices extrapolate. The first slice looks toward index 1 and the last
        // toward the slice before it. Interior slices farther than half a separation give -1.
        if (stackPosition.getIndex() == 0) {
            return searchNeighbor(geometry, imageStack, location, imageGrid, separation, stackPosition, 1);
        }
        if (stackPosition.getIndex() == imageStack.getSize() - 1) {
            return searchNeighbor(geometry, imageStack, location, imageGrid, separation, stackPosition, -1);
        }
        return position;
    }
    
    private static StackPosition searchNeighbor(SliceGeometry geometry, ImageStack imageStack, AbsoluteLocation location, ImageGrid imageGrid, double separation, StackPosition stackPosition, int direction) {
        ImageId offsetImage = imageStack.getImage(stackPosition.offsetBy(direction));
        ImageGrid offsetImageGrid = geometry.getImageGrid(offsetImage);
        VectorOrientation orientation = VectorOrientation.computeOrientation(0, location.getCoordinate4D().minus(imageGrid.getOrigin()), offsetImageGrid.getOrigin().minus(imageGrid.getOrigin()));
        // Only extrapolate when the location lies on the side of the edge slice facing away from its neighbour
        if (orientation == VectorOrientation.ANTI_PARALLEL) {
            double distance = imageGrid.getPixelBoundedPlane().getDistanceToPoint(location.getCoordinate4D());
            // The distance is rounded to a whole number of slices and applied away from the
            // neighbour. For example, distance 7.4 with separation 3.0 gives 2.47, which rounds to
            // 2, so from index 0 the result is index 0 offset by -2.
            int offset = (int)Math.round(distance / separation);
            return stackPosition.offsetBy(-direction * offset);
        }
        return new StackPosition(-1);
    }
    
    public static StackPosition locate(ImageDataset dataset, ImageStack imageStack, AbsoluteLocation location, ImageId editingImage, OrientationFilter filter) {
        return locate(dataset.getGeometry(), imageStack, location, editingImage, filter);
    }
    
    public static StackPosition locate(ImageDataset dataset, ImageStack imageStack, AbsoluteLocation location, ImageId editingImage) {
        return locate(dataset, imageStack, location, editingImage, OrientationFilter.ACCEPT_ALL);
    }
}
