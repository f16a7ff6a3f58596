/*
 * Builds a dialog in which the user picks display or print output, edits the export options and
 * then exports or cancels. The options panel is seeded once from the settings of the output type
 * saved in the preferences, and the radio buttons start out matching that type. Export runs ok,
 * which checks the options with validateExport, saves them as print or display settings according
 * to the selected button, sets the exported flag and disposes; Cancel clears the flag and
 * disposes. Callers show the dialog and then read isExported to decide whether to export.
 */
package com.syrobex.viewer.imageexport;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

/**
 * Asks how the images of the selected series are exported: for display or for print, with the
 * options of that output. The options are saved for the chosen output when the user exports.
 */
public class ExportImagesDialog extends EnhancedDialog {
    private final ExportPreferences preferences;
    private final ImageExportOptionsPanel optionsPanel;
    private final JRadioButton displayButton = new JRadioButton(ImageExportOutputType.DISPLAY.getLabel());
    private final JRadioButton printButton = new JRadioButton(ImageExportOutputType.PRINT.getLabel());
    private final BaseViewerFrame mainFrame;
    /**
     * Set only by ok after the options pass validation, and cleared by cancel.
     */
    private boolean exported;

    public ExportImagesDialog(BaseViewerFrame mainFrame, ExportPreferences preferences) {
        super(mainFrame, "Export Images", true);
        this.mainFrame = mainFrame;
        this.preferences = preferences;
        // Any output type other than DISPLAY counts as print, both for the seeded settings and for
        // the selected button.
        boolean display = preferences.getOutputType() == ImageExportOutputType.DISPLAY;
        // Every ImageExportFormat is offered, changes are reported to no listener, and both the
        // entire-series box and the preview are shown.
        this.optionsPanel = new ImageExportOptionsPanel(mainFrame, new FormatSelector(ImageExportFormat.class),
                ExportOptionsListener.NO_OP,
                display ? preferences.getDisplaySettings() : preferences.getPrintSettings(), true, true);

        ButtonGroup group = new ButtonGroup();
        group.add(displayButton);
        group.add(printButton);
        displayButton.setSelected(display);
        printButton.setSelected(!display);
        JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        typePanel.add(displayButton);
        typePanel.add(printButton);

        JButton exportButton = new JButton("Export");
        exportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(exportButton);
        buttons.add(cancelButton);

        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.setBorder(new EmptyBorder(8, 8, 8, 8));
        contentPane.add(BorderLayout.NORTH, typePanel);
        contentPane.add(BorderLayout.CENTER, optionsPanel.getPanel());
        contentPane.add(BorderLayout.SOUTH, buttons);
        setContentPane(contentPane);
        // Enter presses Export, so it also goes through validation in ok.
        getRootPane().setDefaultButton(exportButton);
        pack();
        // Centered after pack so the final size is used for the position.
        GuiUtilities.centerWindowOnParent(mainFrame, this);
    }

    /**
     * True when the options can be exported with: a folder is chosen, exists and can be written.
     * Otherwise the user is told why and false is returned.
     */
    public static boolean validateExport(Component parent, ExportOptions options) {
        File directory = options.getDirectory();
        String problem = null;
        // Only the first failure is reported: no folder, then a path that is not an existing
        // directory, then one that cannot be written.
        if (directory == null) {
            problem = "Please choose a folder to export to.";
        } else if (!directory.isDirectory()) {
            problem = "The folder " + directory.getAbsolutePath() + " does not exist.";
        } else if (!directory.canWrite()) {
            problem = "The folder " + directory.getAbsolutePath() + " cannot be written to.";
        }
        if (problem == null) {
            return true;
        }
        MultiMonitorOptionDialog.showMessageDialog(parent, problem, "Export", JOptionPane.WARNING_MESSAGE);
        return false;
    }

    @Override
    public void ok() {
        ExportOptions options = optionsPanel.getOptions();
        // Stays open on failed validation so the user can correct the options.
        if (!validateExport(mainFrame, options)) {
            return;
        }
        // The button selected now, not the output type the panel was seeded from, decides which
        // settings receive the options.
        if (printButton.isSelected()) {
            preferences.setPrintSettings(options);
        } else {
            preferences.setDisplaySettings(options);
        }
        exported = true;
        dispose();
    }

    @Override
    public void cancel() {
        // Cleared so a caller reading isExported after closing sees no export.
        exported = false;
        dispose();
    }

    public boolean isExported() {
        return exported;
    }
}
