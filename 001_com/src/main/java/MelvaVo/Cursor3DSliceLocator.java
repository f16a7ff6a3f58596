package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.CrosshairRenderer;

import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.rendering.ImageParameters;

import java.awt.geom.Point2D;

/**
 * Locates the 3-D cursor within the slice of a {@link Cursor3DLayer}.
 */
class Cursor3DSliceLocator extends CrosshairRenderer {

    final ImageView view;
    final Cursor3DLayer layer;

    Cursor3DSliceLocator(Cursor3DLayer layer, ImageView imageView) {
        this.layer = layer;
        this.view = imageView;
    }

    /**
     * Gets the location of the cursor as a point in the 2-D slice, or null if the cursor
     * lies outside the slice.
     */
    @Override
    protected Point2D getTargetPoint() {
        // The cursor is placed in the slice of the view being drawn, not in the pressed view's.
        ImageParameters referenceParams = layer.getCurrentSlice().getReferenceImageParameters();
        AbsoluteLocation cursorLocation = view.getContext().getViewingArea().toAbsoluteLocation(referenceParams.getFrameOfReference());

        // Returning null tells the crosshair renderer to draw nothing for this slice.
        if (!referenceParams.isInSliceWorld(cursorLocation)) {
            return null;
        }
        return referenceParams.transformWorldToSlice(cursorLocation);
    }
}
