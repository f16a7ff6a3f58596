package com.syrobex.datamodels.dicom;

import java.util.Arrays;
import java.util.List;

/**
 * Tells a series' type from its details: a PR series is a third party presentation state unless
 * a subclass knows better; a series of any other modality holds images.
 */
public class DefaultSeriesTypeGenerator {
    /** Modality (0008,0060). */
    public static final String MODALITY_KEY = SeriesDetailKey.createFromJdtDname(81);
    /** Manufacturer (0008,0070). */
    public static final String MANUFACTURER_KEY = SeriesDetailKey.createFromJdtDname(84);

    /**
     * @return the details to read for a series of that modality
     */
    public List<String> getSeriesDetailKeys(String modality) {
        return Arrays.asList(MODALITY_KEY, MANUFACTURER_KEY, SeriesDetailKey.createFromJdtDname(97));
    }

    public SeriesType getSeriesType(SeriesDetails seriesDetails) {
        String modality = seriesDetails.getDetails().get(MODALITY_KEY);
        if (modality == null || modality.trim().isEmpty()) {
            return SeriesType.UNKNOWN;
        }
        return "PR".equals(modality.trim()) ? SeriesType.THIRD_PARTY_PRESENTATION_STATE : SeriesType.IMAGE;
    }
}
