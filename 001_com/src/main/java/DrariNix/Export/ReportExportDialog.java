/*
 * Shows a modal dialog that asks which parts of a report to export and where to save them, then
 * writes the PDF without blocking the event thread. The constructor reads the information provider
 * once to fill the patient and study labels and to set which check boxes start enabled and
 * selected. The Export button opens a save chooser and reads the check boxes. It then runs the
 * exporter in a SwingWorker whose done step, back on the event thread, restores the cursor and
 * reports the result. On success the dialog closes; on failure it stays open so the user can try
 * again.
 */
package DrariNix.Export;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * Asks what to export of a report (the other reports of the patient, the key images, the
 * impressions) and where, then has the exporter write the PDF.
 */
public class ReportExportDialog extends JDialog {
    private final ReportInformationProvider mInformation;
    private final ReportExporter mExporter;
    private final File mDirectory;
    private final JCheckBox mAllReports = new JCheckBox("All reports of the patient");
    private final JCheckBox mKeyImages = new JCheckBox("Key images");
    private final JCheckBox mImpressions = new JCheckBox("Impressions");

    public ReportExportDialog(Frame owner, ReportInformationProvider information, ReportExporter exporter, File directory) {
        // Through this constructor the impressions box always starts selected.
        this(owner, information, exporter, directory, true);
    }

    /**
     * @param directory where the file chooser starts, or null
     * @param impressionsByDefault whether impressions start selected
     */
    public ReportExportDialog(Frame owner, ReportInformationProvider information, ReportExporter exporter, File directory,
                              boolean impressionsByDefault) {
        super(owner, "Export Report", true);
        mInformation = information;
        mExporter = exporter;
        mDirectory = directory;

        mAllReports.setEnabled(information.containsMultipleReports());
        // Key images are offered when either the current study or the main study has images.
        mKeyImages.setEnabled(information.currentStudyHasImages() || information.mainStudyHasImage());
        // Preselected only when the box is enabled and the exported order is the key-image order,
        // so a disabled box never starts checked.
        mKeyImages.setSelected(mKeyImages.isEnabled() && information.keyImageOrderSelected());
        mImpressions.setSelected(impressionsByDefault);

        JPanel options = new JPanel(new GridLayout(0, 1));
        options.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
        options.add(new JLabel(information.getPatientName() + " (" + information.getPatientId() + ")"));
        options.add(new JLabel(information.getAccessionNumber() + "  " + information.getModality() + "  "
                + information.getStudyDescription()));
        options.add(mAllReports);
        options.add(mKeyImages);
        options.add(mImpressions);

        JButton export = new JButton("Export...");
        export.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseFileAndExport();
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(export);
        buttons.add(cancel);

        getContentPane().add(BorderLayout.CENTER, options);
        getContentPane().add(BorderLayout.SOUTH, buttons);
        pack();
        setLocationRelativeTo(owner);
    }

    private void chooseFileAndExport() {
        JFileChooser chooser = new JFileChooser(mDirectory);
        // Suggests the accession number plus ".pdf" as the name; with a null directory, File(null,
        // name) gives a plain relative name.
        chooser.setSelectedFile(new File(mDirectory, mInformation.getAccessionNumber() + ".pdf"));
        // Cancelling or closing the chooser leaves the dialog open and writes nothing.
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        final File pdfFile = chooser.getSelectedFile();
        // The choices are read here on the event thread, so the background thread never touches
        // Swing components.
        final boolean allReports = mAllReports.isSelected();
        final boolean keyImages = mKeyImages.isSelected();
        final boolean impressions = mImpressions.isSelected();
        // The wait cursor lasts until done() resets it; null makes the dialog use its parent's
        // cursor again.
        setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
        new SwingWorker<Void, Void>() {
            protected Void doInBackground() throws IOException {
                mExporter.export(pdfFile, allReports, keyImages, impressions);
                return null;
            }

            protected void done() {
                setCursor(null);
                try {
                    get();
                    JOptionPane.showMessageDialog(ReportExportDialog.this, "The report was exported to " + pdfFile, "Export Report",
                            JOptionPane.INFORMATION_MESSAGE);
                    dispose();
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(ReportExportDialog.this, "Unable to export the report: " + e.getCause(), "Export Report",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }.execute();
    }
}
