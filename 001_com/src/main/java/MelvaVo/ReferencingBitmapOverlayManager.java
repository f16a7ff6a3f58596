/*
 * Serves overlays held by the display models of other datasets, resolving each requested image
 * through the given dataset; both add methods always throw UnsupportedOperationException.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.BitmapOverlay;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.List;

/**
 * This manager only **PROVIDES** bitmap overlays from other display models.
 * It is **NOT** able to store its own bitmap overlays.
 */
public class ReferencingBitmapOverlayManager extends ImageIdListSource {
    private final ImageDataset dataset;

    public ReferencingBitmapOverlayManager( ImageDataset dataset ) {
        // A null dataset is rejected at construction with a NullPointerException from
        // checkNotNull.
        this.dataset = Preconditions.checkNotNull( dataset );
    }

    @Override
    public List getOverlays( ImageId imageId ) {
        // The owning dataset is found from the original id, while its display model is queried
        // with the id as normalized by this manager's dataset.
        ImageDataset datasetFor = dataset.getDatasetFor( imageId );
        ImageId normalizedImageId = dataset.normalizeImageId( imageId );
        return datasetFor.getDisplayModel().getOverlays( normalizedImageId );
    }

    @Override
    public void addOverlays( DicomObject dataset, SeriesHeader series ) throws DicomException {
        throw new UnsupportedOperationException( "Cannot put bitmap overlays in referencing manager" );
    }

    @Override
    public void addOverlay( BitmapOverlay bitmapOverlay ) {
        throw new UnsupportedOperationException( "Cannot put bitmap overlays in referencing manager" );
    }
}
