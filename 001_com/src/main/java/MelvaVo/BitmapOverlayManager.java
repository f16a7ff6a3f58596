package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.imaging.BitmapOverlay;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.List;

/**
 * <p>
 * A manager of bitmap overlays. The add* methods add overlays to the manager.
 * </p>
 */
public interface BitmapOverlayManager {
    /**
     * Returns the overlays registered for the given image.
     */
    List getOverlays(ImageId imageId);
	  List findOverlays(ImageId id);

    /**
     * Adds every overlay the dataset carries for the images of the series it maps to.
     */
    void addOverlays(DicomObject dataset, SeriesHeader series) throws DicomException;

    /**
     * Adds a single overlay keyed by its own image id.
     */
    void addOverlay(BitmapOverlay bitmapOverlay);
}
