/*
 * Builds an HTML tooltip for a study from the series list the supplier returns at call time. It
 * holds a bold modality line, an image total, the accession number, and then one label line per
 * image of each of the study's series.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.DatasetMenuBuilder;
import MelvaVo.Series2;
import MelvaVo.Study2;

import Viewer.Preferences.DisplayDateFormatter;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Util.LogicalModality;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;

/** Creates the HTML tooltip text for a study. */
public class ThumbnailTooltipBuilder {

    public ThumbnailTooltipBuilder(
      RoamingPreferenceManager inPreferences,
      Supplier inSupplier) {

        this.preferences = Preconditions.checkNotNull(inPreferences);
        this.studySupplier = Preconditions.checkNotNull(inSupplier);
    }
    private final DisplayDateFormatter getPreferences() {
            return preferences.getPreferenceListener();
    }

    private final RoamingPreferenceManager preferences;

    private final Supplier studySupplier;

    public String buildTooltip(Study2 study) {
        StringBuilder buffer = new StringBuilder();
        buffer.append("<html>");

        String modalities = LogicalModality.joinNames(study.getModalities());
        // Studies with no modality names get no bold line at all.
        if (!modalities.isEmpty()) {
            appendBold(buffer, modalities).append("<br>");
        }

        int numImages = countImages(study);
        // The plural is used only above 1: two series of 3 and 2 images read "5 images", while 0
        // reads "0 image".
        buffer.append(numImages).append((numImages > 1 ? " images" : " image"));

        buffer.append("<br>Accession: ").append(study.getAccessionNumber()).append("<br>");

        ImmutableList<Series2> groupSeries = seriesFor(study);
        for (Series2 series : groupSeries) {
            appendImageLines(series, buffer);
        }

        buffer.append("</html>");

        return buffer.toString();
    }

    private int countImages(Study2 study) {
        int numImages = 0;
        ImmutableList<Series2> allSeries = seriesFor(study);
        for (Series2 series : allSeries) {
            numImages += series.getNumberOfImages();
        }

        return numImages;
    }

    private ImmutableList<Series2> seriesFor(Study2 study) {
        ImmutableList.Builder<Series2> builder = ImmutableList.builder();
        for (Series2 series : (ImmutableList<Series2>) studySupplier.get()) {
            // Membership is by reference identity, so a series pointing to an equal but distinct
            // Study2 object is left out; the supplier is queried on each call, so one tooltip
            // reads it twice.
            if (series.getStudy() == study) {
                builder.add(series);
            }
        }
        return builder.build();
    }

    private static StringBuilder appendBold(StringBuilder buffer, String text) {
        return buffer.append("<b>").append(text).append("</b>");
    }

    /**
     * One line per entry of the image map, labelled by index from 0 to its size minus 1; an empty
     * map adds nothing.
     */
    private static void appendImageLines(Series2 series, StringBuilder tooltip) {
        int imageCount = series.getImageMap().size();
        for (int frameIndex = 0; frameIndex < imageCount; frameIndex++) {
            tooltip.append(DatasetMenuBuilder.buildLabel(series, imageCount, frameIndex)).append("<br>");
        }
    }
}
