/*
 * Names the view orientation worked out from the image's slice normal vector in the series header.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ViewOrientation;

final class ViewOrientationOverlay extends OverlayDescriptor {
    ViewOrientationOverlay(String name, String sortKey) {
        super(name, sortKey);
    }

    @Override
    public String getText(Overlay overlay, ImageDataset baseDataset, ImageId baseImageId,
                          ImageDataset dataset, ImageId imageId) {
        Coordinate4D coordinate = SeriesHeaderUtils.getNormalVector(dataset.getSeriesHeader(), imageId);
        // With no normal vector, logical-modality mode shows nothing and otherwise a dash.
        if (coordinate == null) {
            return overlay.isLogicalModalityEnabled() ? "" : "-";
        }
        // Only the normal is passed, so the name depends on its direction alone.
        return ViewOrientation.getViewOrientationFromSliceNormal(coordinate).getOrientationName();
    }
}
