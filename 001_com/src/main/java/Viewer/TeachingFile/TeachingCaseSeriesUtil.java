/*
 * Classifies series headers: a teaching-case presentation is a PR-modality series whose
 * description is "TeachingCase Images".
 */
package Viewer.TeachingFile;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.SeriesHeader;

public class TeachingCaseSeriesUtil {
    public static boolean isTeachingCaseImage(SeriesHeader header) {
        // The description check ignores case, and a null description gives false.
        return "TeachingCase Images".equalsIgnoreCase(header.getSeriesDescription());
    }

    public static boolean isPresentationState(SeriesHeader header) {
        // The modality check is an exact, case-sensitive match, and a null modality gives false.
        return Modality.PR.getModalityString().equals(header.getSeriesModality());
    }

    public static boolean isTeachingCasePresentation(SeriesHeader header) {
        return isPresentationState(header) && isTeachingCaseImage(header);
    }
}
