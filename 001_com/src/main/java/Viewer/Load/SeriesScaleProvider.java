/*
 * Chooses the compression fraction for a series. Lossy-compressed series always use 1. Otherwise a
 * non-negative requested scale wins, and a negative one falls back to the modality's configured
 * compression ratio.
 */
package Viewer.Load;

import Viewer.Imaging.Dataset.CompressionFractionProvider;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

class SeriesScaleProvider implements CompressionFractionProvider {
    private final double requestedScale;
    private final LoadListener dataSource;

    SeriesScaleProvider(double requestedScale, LoadListener dataSource) {
        this.requestedScale = requestedScale;
        this.dataSource = dataSource;
    }

    @Override
    public double getCompressionFraction(SeriesHeader header) {
        double scale;
        if (SeriesHeaderUtils.hasLossyCompressedImages(header)) {
            scale = 1;
        } else {
            scale = requestedScale >= 0 ? requestedScale : computeModalityScale(header);
        }
        return scale;
    }

    private double computeModalityScale(SeriesHeader seriesHdr) {
        double scale = dataSource.getSession().getPreferences().getModalityPreferencesFor(
                Modality.getInstance(seriesHdr.getSeriesModality())).getCompressionRatio();
        if (scale < 1.0) {
            scale = 1.0;
        }
        // The ratio is clamped to at least 1 and then inverted: a ratio of 4 gives 0.25, and a
        // ratio of 0.5 is raised to 1 and gives 1.
        scale = 1.0 / scale;
        return scale;
    }
}
