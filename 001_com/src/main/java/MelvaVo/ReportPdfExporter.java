/*
 * Exports report HTML to a PDF file chosen by the user. exportToPdf asks for a target file through
 * a save dialog that appends a .pdf extension and confirms overwrites. writePdf then cleans the
 * HTML with ReportHtmlCleaner and renders it onto Letter pages with the iText HTMLWorker. The
 * returned boolean is false only when writing fails.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.EnhancedJFileChooser;

import Viewer.Util.Log;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Utility class used to export structured reports to PDF file format
 */
public class ReportPdfExporter {

    /**
     * Page margins in inches, converted to PDF points by toPoints.
     */
    private static final float leftMargin = 0.5f;
    private static final float rightMargin = 0.25f;
    private static final float topMargin = 0.5f;
    private static final float bottomMargin = 0.5f;

    private static File lastDirectory = new File(System.getProperty("user.home"));

    public static boolean exportToPdf(String fileName, String content, Component parent) {
        File output = chooseSaveFile(parent, fileName);
        // A cancelled dialog returns true, because only a failed write reports false; true
        // therefore does not mean that a file was written.
        if (output == null) {
            return true;
        }

        return writePdf(content, output);
    }

    static boolean writePdf(String content, File outputFile) {
        FileOutputStream stream = null;
        // Letter size with margins converted to points: 0.5 inch becomes 36 pt and 0.25 inch
        // becomes 18 pt.
        Document document = new Document(PageSize.LETTER, toPoints(leftMargin), toPoints(rightMargin),
                toPoints(topMargin), toPoints(bottomMargin));

        try {
            stream = new FileOutputStream(outputFile);
            // Binds the document to the file stream, which has to happen before document.open so
            // that the content is written to the file.
            PdfWriter.getInstance(document, stream);

            document.open();

            HTMLWorker htmlWorker = new HTMLWorker(document);
            // Any exception from cleaning, parsing or writing lands in the catch below, which logs
            // it and makes the method return false.
            htmlWorker.parse(new StringReader(ReportHtmlCleaner.cleanReportHtml(content)));

        } catch (Exception e) {
            Log.exception("Exception while exporting Dicom Structured Report into PDF Document", e);
            return false;

        } finally {
            // The document is closed before the stream so that its remaining output reaches the
            // still-open stream; both closes run even after a failure.
            document.close();

            if (stream != null) {
                try {
                    stream.close();

                } catch (IOException e) {
                    // a failure to close the stream is ignored
                }
            }
        }

        return true;
    }

    private static float toPoints(float inches) {
        // 72 points per inch; for example, 0.5 inch gives 36 points.
        return inches * 72f;
    }

    private static File chooseSaveFile(Component parent, String defaultFileName) {
        EnhancedJFileChooser chooser = new EnhancedJFileChooser(lastDirectory);
        chooser.setDialogTitle("Save as");
        chooser.setFileFilter(new PdfFileFilter());
        chooser.setSelectedFile(new File(defaultFileName));

        // Loops until the user picks a file that does not exist, confirms overwriting one, or
        // cancels; answering No reopens the dialog with the same selection.
        while (true) {
            int ret = chooser.showDialog(parent, "Save");
            if (ret != JFileChooser.APPROVE_OPTION) {
                return null;
            }

            File selectedFile = chooser.getSelectedFile();

            String path = selectedFile.getAbsolutePath();
            // The check ignores case, so a name ending in .PDF is kept as is, while a name with no
            // extension gets .pdf appended.
            if (!path.toLowerCase().endsWith(".pdf")) {
                selectedFile = new File(path + ".pdf");
                chooser.setSelectedFile(selectedFile);
            }

            // Only an existing file leads to the overwrite question.
            if (!selectedFile.exists()) {
                return selectedFile;
            }

            ret = MultiMonitorOptionDialog.showConfirmDialog(parent, "File " + selectedFile + " already exist. Overwrite?",
                    "Overwrite file?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.CANCEL_OPTION);
            if (ret == JOptionPane.CANCEL_OPTION || ret == JOptionPane.CLOSED_OPTION) {
                return null;
            }

            // Any answer other than No, Cancel or closing the window, such as Yes, accepts the file.
            if (ret != JOptionPane.NO_OPTION) {
                return selectedFile;
            }
        }
    }
}
