package MelvaVo;

import StringUtilities.StringCheck;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.dicomtools.DicomUtils;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contains method that cooperate in selecting a meaningful label of the series and generating a report index
 */
public class ReportSeriesUtil {
    /**
     * Used when a series description is missing or blank.
     */
    static final String defaultLabel = "SR Document";

    private static final String separator = " - ";

    /**
     * Function maps each DICOM item to a unique {reportKey ==> dicomItem} tuple
     *
     * <p/>
     * Report name is the series description unless it is not set, in which case a default label is substitued.
     *
     *
     * @param seriesList
     *            - list of items to calculate unique labels to
     *
     * @return a map of unique report keys to DICOM items
     */
    static Map buildReportIndex(Collection seriesList) {
        // Each unique label maps to one item, so flipping the map gives one key per item.
        final Map<String, DicomItem> uniqueLabels = buildUniqueLabels(seriesList);
        final Map<ReportKey, DicomItem> reportIndex = new HashMap<ReportKey, DicomItem>();

        // We've computed the unique report labels - invert this map so we can return it
        for (final String key : uniqueLabels.keySet()) {
            final DicomItem di = uniqueLabels.get(key);
            reportIndex.put(new ReportKey(key, getSeriesDate(di)), di);
        }

        return reportIndex;
    }

    /**
     * Like buildReportIndex, but maps each key to the item's identifier instead of the item.
     */
    static Map buildReportData(Collection seriesList) {
        final Map<String, DicomItem> reportLabels = buildUniqueLabels(seriesList);
        final Map<ReportKey, String> reportData = new HashMap<ReportKey, String>();

        for (final String key : reportLabels.keySet()) {
            final DicomItem item = reportLabels.get(key);
            reportData.put(new ReportKey(key, getSeriesDate(item)), item.getIdentifier());
        }

        return reportData;
    }

    private static Map buildUniqueLabels(Collection dicomItems) {
        // First get the set of all of our labels - this way we can avoid ever using those, too
        final Set labelSet = new HashSet();
        for (final Iterator it = dicomItems.iterator(); it.hasNext();) {
            final DicomItem item = (DicomItem) it.next();
            final String seriesLabel = getSeriesLabel(item);
            labelSet.add(seriesLabel);
        }

        // Now sort the items with the DicomItem comparator
        final Map<String, DicomItem> uniqueLabels = new HashMap<String, DicomItem>();
        final List<DicomItem> list = new ArrayList<DicomItem>(dicomItems);
        // Sorting first gives a fixed order, so the first of a run of equal labels keeps the plain
        // label.
        Collections.sort(list, DicomItem.comparator());

        // Now look through our items and assign appropriate unique labels
        for (final Iterator it = list.iterator(); it.hasNext();) {
            final DicomItem item = (DicomItem) it.next();
            final String seriesLabel = getSeriesLabel(item);
            final String uniqueLabel = makeUniqueLabel(labelSet, uniqueLabels.keySet(), seriesLabel);

            // Each label is unique, so no item overwrites another.
            uniqueLabels.put(uniqueLabel, item);
        }

        return uniqueLabels;
    }

    /**
     * Returns the base label if unused, or else the first free "base - n". With "CT" taken twice,
     * the second becomes "CT - 1", or "CT - 2" if "CT - 1" is itself a real label.
     */
    private static String makeUniqueLabel(final Set labelSet, final Set uniqueLabelSet, final String baseLabelName) {
        String seriesLabel = baseLabelName;

        if (uniqueLabelSet.contains(baseLabelName)) {
            int index = 0;
            while (uniqueLabelSet.contains(seriesLabel) || labelSet.contains(seriesLabel)) {
                index++;
                seriesLabel = appendIndex(baseLabelName, index);
            }
        }

        return seriesLabel;
    }

    private static String getSeriesLabel(DicomItem item) {
        String seriesLabel = null;
        try {
            // 97 is the series description attribute
            seriesLabel = item.getDicomObject().getS(97);
        } catch (DicomException e) {
            DebugManager.getDefault().printException("Unable to get SeriesDescription", e);
        }

        // A description that fails to read, is null or is blank falls back to the default label.
        if (StringCheck.isStringBlank(seriesLabel)) {
            seriesLabel = defaultLabel;
        }

        return seriesLabel;
    }

    private static Date getSeriesDate(DicomItem item) {
        return DicomUtils.getSeriesDateTime(item.getDicomObject());
    }

    static String appendIndex(String base, int index) {
        return base + separator + index;
    }
}
