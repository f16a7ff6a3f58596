package MelvaVo;

import com.syrobex.lib.imaging.series.SeriesHeader;

/**
 * A study of the series set; its series, patient and modalities are kept by
 * {@link ModalityHolder}, the name the layout and thumbnail code hold studies under.
 */
public class Study2 extends ModalityHolder {

    Study2(SeriesSet patientLock, SeriesHeader seriesHeader) {
        super(patientLock, seriesHeader);
    }
}
