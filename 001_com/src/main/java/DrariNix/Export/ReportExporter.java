package DrariNix.Export;

import java.io.File;
import java.io.IOException;

/**
 * Writes reports to a PDF file.
 */
public interface ReportExporter {
    /**
     * @param includeAllReports all reports of the patient, else the one being exported
     * @param includeKeyImages the key images of the exported study
     * @param includeImpressions the impressions beside the reports
     */
    void export(File pdfFile, boolean includeAllReports, boolean includeKeyImages, boolean includeImpressions) throws IOException;
}
