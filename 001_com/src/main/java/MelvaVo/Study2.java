package MelvaVo;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.Iterator;

/**
 * A study of the series set; its series, patient and modalities are kept by
 * {@link ModalityHolder}, the name the layout and thumbnail code hold studies under.
 */
public class Study2 extends ModalityHolder {

    Study2(SeriesSet patientLock, SeriesHeader seriesHeader) {
        super(patientLock, seriesHeader);
    }

    /**
     * The image of the given SOP instance and frame in any series of this study; null when no
     * series holds it.
     */
    public ImageId findImageId(String sopInstanceUid, int frameNumber) {
        for (Iterator i = getSeriesList().iterator(); i.hasNext();) {
            SeriesHeader header = ((DataSet) i.next()).getSeriesHeader();
            ImageId imageId = header == null ? null : header.findImageId(sopInstanceUid, frameNumber);
            if (imageId != null) {
                return imageId;
            }
        }
        return null;
    }
}
