/*
 * Shows a dialog that sums up a finished export. It lists the target folder or volume name,
 * warnings about skipped PR objects, an optional line about included viewer installers, and the
 * patients and studies read from the exported DICOMDIR. The text is built once, while the
 * constructor lays out the dialog, and the dialog is shown before the constructor returns. Both OK
 * and cancel just dispose of the window.
 */
package com.syrobex.viewer.export.dicomdir;

import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ExportResult;
import MelvaVo.StudyRecord;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.viewer.patientsearch.client.search.DicomDirStudyReader;
import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class ExportSummaryDialog extends EnhancedDialog {

    /**
     * The arguments are the indent, series UID, description and formatted date; the indent places
     * each entry under its warning heading.
     */
    private static final String seriesLineFormat = "{0}Series: {1} Desc: {2} Date: {3}";

    private static final String missingSeriesLabel = "Missing Series:";
    private static final String unreadableWarning = "WARNING: The following PR DicomObject(s) could not be read:";

    private static final String missingSeriesFormat = "Series: {0} Study: {1}";

    private static final String missingSeriesWarning = "WARNING: The following PRs reference missing series:";

    private static final String prIndent = "   PR ";

    private static final String newline = "\n";
    private static final String doubleNewline = "\n\n";

    private JLabel pathLabel;
    private JTextArea summaryText;
    private JButton okButton;
    private final String exportFolder;
    private final String volumeName;
    private final ExportResult exportResult;
    private final boolean isCdDvd;
    private final boolean includeViewer;

    public ExportSummaryDialog(Frame parent, String exportFolder, String volumeName, ExportResult result,
            boolean isCdDvd, boolean includeViewerInstallers) {
        super(parent, (isCdDvd ? "CD/DVD Summary" : "Export Summary"), false);

        this.exportFolder = exportFolder;
        this.volumeName = volumeName;
        this.exportResult = result;
        this.isCdDvd = isCdDvd;
        this.includeViewer = includeViewerInstallers;

        // The fields must be set before buildLayout, which reads them to choose the path label and
        // build the summary text; the dialog is made visible here, so callers need not call
        // setVisible.
        buildLayout();
        GuiUtilities.centerWindowOnParent(parent, this);
        setVisible(true);
    }

    /**
     * Places the path label at the top, the read-only summary in a scroll pane in the centre and
     * the OK button at the bottom, then packs the dialog to those sizes.
     */
    private void buildLayout() {
        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.setBorder(new EmptyBorder(8, 8, 8, 8));
        setContentPane(contentPane);

        if (isCdDvd) {
            pathLabel = new JLabel("CD/DVD volume name: " + this.volumeName);
        } else {
            pathLabel = new JLabel("Export folder: " + this.exportFolder);
        }
        pathLabel.setBorder(new EmptyBorder(8, 0, 8, 0));
        contentPane.add(BorderLayout.NORTH, pathLabel);

        summaryText = new JTextArea(buildSummaryText());
        summaryText.setFont(new Font(getFontName(), Font.PLAIN, 12));
        summaryText.setEditable(false);
        summaryText.setMargin(new Insets(8, 8, 8, 8));

        JScrollPane sp = new JScrollPane(summaryText);
        sp.setPreferredSize(new Dimension(400, 200));
        contentPane.add(BorderLayout.CENTER, sp);

        okButton = new JButton("OK ");
        okButton.addActionListener(new ExportSummaryOkListener(this));

        Box bottomBox = Box.createHorizontalBox();
        bottomBox.setBorder(new EmptyBorder(8, 0, 0, 0));
        // Glue on both sides centres the button in the box.
        bottomBox.add(Box.createGlue());
        bottomBox.add(okButton);
        bottomBox.add(Box.createGlue());

        contentPane.add(BorderLayout.SOUTH, bottomBox);

        this.pack();
    }

    /**
     * Windows gets the Lucida Console font; any other OS name gets Java's logical monospaced font.
     */
    private String getFontName() {
        boolean isWindows = false;
        String osName = System.getProperty("os.name").toUpperCase();
        if (osName != null && osName.startsWith("WINDOWS")) {
            isWindows = true;
        }
        return isWindows ? "Lucida Console" : "monospaced";
    }

    /**
     * Warnings come first, then the viewer line when installers were included, then the DICOMDIR
     * ID, which is the volume name, and then the study listing from exportResult.data.
     */
    private String buildSummaryText() {
        StringBuffer summaryText = new StringBuffer();

        appendWarnings(summaryText);

        if (includeViewer) {
            summaryText.append("MelvaVo " + exportResult.metadata + " included." + doubleNewline);
        }

        summaryText.append("DICOMDIR ID: " + volumeName);
        summaryText.append(doubleNewline);
        // exportResult.data must hold a DicomDir or null; null yields the error text from
        // describeDicomDir.
        summaryText.append(describeDicomDir((DicomDir)exportResult.data));
        return summaryText.toString();
    }

    /**
     * Writes two optional sections: PR series that could not be read, one line each, and PR series
     * together with the study and series keys they reference that are missing. One extra newline
     * follows when either section was written.
     */
    private void appendWarnings(StringBuffer summaryText) {
        if (!exportResult.skippedItems.isEmpty()) {
            summaryText.append(unreadableWarning);
            summaryText.append(doubleNewline);

            for (Iterator i = exportResult.skippedItems.iterator(); i.hasNext();) {
                DicomSeriesHeader seriesHeader = (DicomSeriesHeader)i.next();
                appendSeriesLine(prIndent, summaryText, seriesHeader);
            }

            summaryText.append(doubleNewline);
        }

        if (!exportResult.skippedItemsBySeries.isEmpty()) {
            summaryText.append(missingSeriesWarning);
            summaryText.append(newline);

            // Each map entry pairs one PR series header with the collection of StudySeriesKey
            // values it references.
            for (Iterator i = exportResult.skippedItemsBySeries.asMap().entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry)i.next();
                DicomSeriesHeader seriesHeader = (DicomSeriesHeader)entry.getKey();
                appendSeriesLine(prIndent, summaryText, seriesHeader);
                summaryText.append(newline);
                // Six spaces indent the label and nine spaces indent each missing key, both
                // beneath the PR line.
                summaryText.append("      ");
                summaryText.append(missingSeriesLabel);
                Collection missingSeries = (Collection)entry.getValue();
                for (Iterator j = missingSeries.iterator(); j.hasNext();) {
                    StudySeriesKey seriesKey = (StudySeriesKey)j.next();
                    summaryText.append(newline);
                    summaryText.append("         ");
                    summaryText.append(MessageFormat.format(missingSeriesFormat, new Object[] {
                        seriesKey.getSeriesUid(), seriesKey.getStudyUid() }));
                }
            }
            summaryText.append(doubleNewline);
        }

        if (!exportResult.skippedItems.isEmpty() || !exportResult.skippedItemsBySeries.isEmpty()) {
            summaryText.append(newline);
        }
    }

    /**
     * Starts each entry on a new line, e.g. the indent followed by "Series: 1.2.3 Desc: Chest
     * Date: " and the reformatted date.
     */
    private void appendSeriesLine(final String indent, StringBuffer summaryText, DicomSeriesHeader seriesHeader) {
        summaryText.append(newline);
        summaryText.append(MessageFormat.format(seriesLineFormat, new Object[] { indent,
            seriesHeader.getSeriesInstanceUid(), seriesHeader.getSeriesDescription(),
            formatDate(seriesHeader.getSeriesDate()) }));
    }

    /**
     * Reformats a yyyyMMdd value as yyyy/MM/dd. SimpleDateFormat is lenient by default, so
     * out-of-range digits roll over into another date instead of failing.
     */
    private static String formatDate(String dateString) {
        try {
            Date date = new SimpleDateFormat("yyyyMMdd").parse(dateString);
            return new SimpleDateFormat("yyyy/MM/dd").format(date);
        } catch (ParseException e) {

            // If the date can't be parsed, return the date that was
            // passed in
            return dateString;
        }
    }

    /**
     * Lists each patient name on its own line, followed by one indented line per study showing its
     * StuDate, Mod and StuDes attributes, built through DicomDirStudyReader.buildStudy.
     */
    static String describeDicomDir(DicomDir dicomDirObject) {
        String error = "Error reading DICOM information";

        if (dicomDirObject == null) {
            return error;
        }

        StringBuffer summary = new StringBuffer();
        try {
            Iterator patientRecords = dicomDirObject.getPatientRecords().iterator();
            while (patientRecords.hasNext()) {
                DicomDir.PatientRecord patientRecord = (DicomDir.PatientRecord)patientRecords.next();
                summary.append("\n" + patientRecord.getPatientName().toString() + "\n");

                Iterator studyRecords = patientRecord.getChildren().iterator();
                while (studyRecords.hasNext()) {
                    DicomDir.StudyRecord studyRecord = (DicomDir.StudyRecord)studyRecords.next();
                    StudyRecord s = DicomDirStudyReader.buildStudy(dicomDirObject, patientRecord, studyRecord);
                    summary.append("    " + s.getAttribute("StuDate") + "  " + s.getAttribute("Mod") + "  "
                        + s.getAttribute("StuDes") + "\n");
                }
            }
        } catch (DicomException de) {
            // Any DICOM error discards the partial listing; the error text with the exception
            // message appended is logged and returned instead.
            error += de.getMessage();
            Viewer.Util.Log.exception(error, de);
            return error;
        }

        return summary.toString();
    }

    @Override
    public void ok() {
        // Disposing releases the window; nothing else happens on OK or on cancel.
        this.dispose();
    }

    @Override
    public void cancel() {
        this.dispose();
    }

    /**
     * Ends the whole JVM with status 0 and ignores its arguments.
     */
    public static void exitApplication(String args[]) {
        System.exit(0);
    }
}
