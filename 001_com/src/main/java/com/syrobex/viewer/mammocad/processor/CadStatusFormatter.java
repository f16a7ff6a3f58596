/*
 * Turns a detection status, the failed finding codes and two counts into one or two display lines
 * prefixed with "CAD: ". Fixed label maps translate statuses and finding codes, and anything
 * unmapped gets a fallback text.
 */
package com.syrobex.viewer.mammocad.processor;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.viewer.mammocad.processor.MammoCadReportProcessor.ImageCadDetectionStatus;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class CadStatusFormatter {
    private static final String PREFIX = "CAD: ";
    private static final String ERROR_TEXT = "Error";
    private static final Map sequenceNames = CollectionUtilities.finalMap(
            CodeSequences.BreastDensity, "Mass",
            CodeSequences.CalcificationCluster, "Calc",
            CodeSequences.MassWithCalcifications, "Malc"
    );
    private static final Map statusNames = CollectionUtilities.finalMap(
            ImageCadDetectionStatus.NOT_ATTEMPTED, "Not attempted",
            ImageCadDetectionStatus.FAILED, "Failed"
    );

    /**
     * NOT_ATTEMPTED and FAILED give a single label line and ignore the counts; SUCCEEDED gives one
     * line such as "CAD: 3 / 4"; PARTIALLY_SUCCEEDED adds a second line naming the failed codes. A
     * partial status with null failures falls through to "CAD: Error".
     */
    public static String[] buildStatusText(ImageCadDetectionStatus status, Set failures, int detectedCount, int totalSeriesCount) {
        if (status == ImageCadDetectionStatus.NOT_ATTEMPTED) return asArray(PREFIX + statusName(ImageCadDetectionStatus.NOT_ATTEMPTED));
        if (status == ImageCadDetectionStatus.FAILED) return asArray(PREFIX + statusName(ImageCadDetectionStatus.FAILED));

        String formattedCounts = formatCounts(detectedCount, totalSeriesCount);
        if (status == ImageCadDetectionStatus.SUCCEEDED) return asArray(PREFIX + formattedCounts);

        if (status == ImageCadDetectionStatus.PARTIALLY_SUCCEEDED && failures != null)
            return asArray(PREFIX + formattedCounts,
                    joinFailureNames(failures)
            );

        return asArray(PREFIX + ERROR_TEXT);
    }

    private static String formatCounts(int detectedCount, int totalSeriesCount) {
        return String.format("%d / %d", detectedCount, totalSeriesCount);
    }

    /**
     * Joins the mapped names with " & " and appends " Failed", so failures {CalcificationCluster,
     * MassWithCalcifications} give "Calc & Malc Failed" or "Malc & Calc Failed", depending on the
     * set's iteration order.
     */
    private static String joinFailureNames(Collection failures) {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (CodeSequence failure : (Collection<CodeSequence>) failures) {
            String name = nameOf(failure);
            if (!first) result.append(" & ");
            result.append(name);
            first = false;
        }
        result.append(" Failed");
        return result.toString();
    }

    private static String nameOf(CodeSequence findingSequence) {
        String text = (String) sequenceNames.get(findingSequence);
        return text != null ? text : "Unknown detection";
    }

    private static String statusName(ImageCadDetectionStatus status) {
        String text = (String) statusNames.get(status);
        return text != null ? text : "Unknown detection status";
    }

    /**
     * Returns the varargs array itself, so callers build one-line or two-line results with the
     * same call.
     */
    private static String[] asArray(String... text) {
        return text;
    }
}
