/*
 * Modal dialog that collects movie export settings: format options, frame rate, quality and the
 * ffmpeg location. The FfmpegLocationPanel reports path validity to DialogAvailabilityListener,
 * which switches the options area between the full option set and the ffmpeg panel alone. The
 * frame rate comes from either the series' cine rate or a spinner, and the fromDicom flag, set by
 * FrameRateSelectionListener, decides which one. The duration label shows the image count divided
 * by that rate. Callers check isConfirmed after the dialog closes and then read getFrameRate and
 * isHighQuality.
 */
package com.syrobex.viewer.imageexport.movie;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ViewerUtilities;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.viewer.imageexport.ExportImagesDialog;
import com.syrobex.viewer.imageexport.ExportOptions;
import com.syrobex.viewer.imageexport.ExportOptionsListener;
import com.syrobex.viewer.imageexport.ExportPreferences;
import com.syrobex.viewer.imageexport.FormatSelector;
import com.syrobex.viewer.imageexport.ImageExportOptionsPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
public class MovieExportDialog extends EnhancedDialog {

    /**
     * Formats with two fixed decimals, for example 29.97 fps or 4.00 seconds.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("###.00");

    private final BaseViewerFrame mainFrame;

    /**
     * Package-visible so DialogAvailabilityListener can store the validated ffmpeg path.
     */
    final ExportPreferences exportSettings;

    private final JPanel optionsPanel = new JPanel();
    final ImageExportOptionsPanel formatOptionsPanel;
    final FfmpegLocationPanel ffmpegPanel;
    private final JSpinner fpsSpinner;
    private final JCheckBox highQualityBox;
    private final JLabel customFpsLabel = new JLabel();
    private final JLabel durationLabel = new JLabel();
    private final JComboBox frameRateCombo;
    final JPanel customFpsPanel;
    private boolean confirmed;

    /**
     * True when the rate comes from the series and false when the spinner value is used;
     * FrameRateSelectionListener sets it.
     */
    boolean fromDicom;
    /**
     * Assigned in addButtons; it must exist before the first availability callback enables or
     * disables it.
     */
    JButton exportButton;
    private JButton cancelButton;

    public MovieExportDialog(BaseViewerFrame mainFrame, ExportPreferences exportSettings) {
        super(mainFrame, "Export Movie", true);
        this.customFpsPanel = new JPanel(new BorderLayout());
        this.mainFrame = mainFrame;
        this.exportSettings = exportSettings;

        // Building the panel does not call the listener; the first callback comes from
        // syncFromSettings below.
        this.ffmpegPanel = new FfmpegLocationPanel(createAvailabilityListener(), this.mainFrame.getSession().getTechNoteUrl());
        // The spinner runs from 1 to 200 fps in steps of 1 and starts at 1.
        this.fpsSpinner = createFpsSpinner(1, 200);
        this.frameRateCombo = createFrameRateCombo();
        this.highQualityBox = new JCheckBox("High Quality");

        FormatSelector formatSelector = new FormatSelector(MovieExportFormat.class);
        this.formatOptionsPanel = new ImageExportOptionsPanel(mainFrame, formatSelector, ExportOptionsListener.NO_OP,
                exportSettings.getMovieSettings(), false, false);

        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.setBorder(new EmptyBorder(8, 8, 8, 8));
        contentPane.add(BorderLayout.CENTER, optionsPanel);
        addButtons(contentPane);
        // addButtons must run first, because it creates exportButton.
        getRootPane().setDefaultButton(exportButton);
        setContentPane(contentPane);

        // This runs last because setPath triggers DialogAvailabilityListener, which needs
        // exportButton, formatOptionsPanel and customFpsPanel to exist already and which lays out
        // the options panel.
        syncFromSettings();
        this.confirmed = false;
        this.setPreferredSize(new Dimension(500, 400));
        pack();
        GuiUtilities.centerWindowOnParent(this.mainFrame, this);
    }

    @Override
    public void ok() {
        ExportOptions exportOptions = formatOptionsPanel.getOptions();
        if (!ExportImagesDialog.validateExport(mainFrame, exportOptions)) {
            // An invalid export leaves the dialog open and confirmed unchanged.
            return;
        }
        exportSettings.saveMovieSettings(exportOptions);
        if (!fromDicom) {
            // only store the frame rate preference when a custom rate is used
            exportSettings.setFrameRate(getFrameRate());
        }
        this.confirmed = true;
        dispose();
    }

    /**
     * Called when the Cancel button is pushed in by the user.
     */
    @Override
    public void cancel() {
        this.confirmed = false;
        dispose();
    }

    /**
     * Returns whether or not the dialog was closed by the user pressing the OK button.
     * 
     * @return True if the OK button was pushed, false otherwise.
     */
    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Get the frame rate specified by the user.
     * 
     * @return The specified frame rate.
     */
    public double getFrameRate() {
        // For example, a cine series with From DICOM selected returns its cine rate, or 30 if it
        // has none; otherwise the spinner value, such as 24.0, is returned.
        return fromDicom ? getCineFrameRate() : ((Number) fpsSpinner.getValue()).doubleValue();
    }

    /**
     * Returns true if the high quality checkbox is selected.
     */
    public boolean isHighQuality() {
        return highQualityBox.isSelected();
    }

    /**
     * For a cine series, selecting FROM_DICOM fires the combo's action listener, which sets
     * fromDicom before the duration is computed. A non-cine series keeps fromDicom false and uses
     * the spinner.
     */
    private void syncFromSettings() {
        if (isCineSeries()) {
            frameRateCombo.setSelectedItem(FrameRate.FROM_DICOM);
        }
        // For a non-cine series this uses the spinner's initial 1 fps. The stored rate is applied
        // later, when a valid path makes layoutOptions build the frame rate panel.
        updateDuration(getFrameRate());
        ffmpegPanel.setPath(exportSettings.getMovieApplicationPath());
    }

    /**
     * The key filter limits what can be typed, the document listener recolours the field and
     * recomputes the duration as the user types, and the change listener recomputes the duration
     * when a value is committed.
     */
    private JSpinner createFpsSpinner(double initialValue, double maxValue) {
        SpinnerNumberModel spinnerModel = new SpinnerNumberModel(initialValue, 1.0d, maxValue, 1.0d);
        JSpinner spinner = new JSpinner(spinnerModel);
        // The text field comes from the spinner's default editor, and its colour before any edit
        // is kept so it can be restored after an error.
        JFormattedTextField field = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
        Color color = field.getForeground();
        field.setColumns(5);
        field.addKeyListener(createDecimalKeyFilter());
        field.getDocument().addDocumentListener(new FormattedFieldListener(this, field, color));
        spinner.addChangeListener(new SpinnerChangeListener(this, spinner));
        return spinner;
    }

    protected static KeyListener createDecimalKeyFilter() {
        return new DecimalKeyFilter();
    }

    /**
     * Parses the text with the field's own formatter. For example, 30 parses and the duration is
     * recomputed at 30 fps, while an emptied field throws ParseException, turns red and keeps the
     * previous duration.
     */
    void updateFieldColor(JFormattedTextField field, Color color) {
        Object value = null;
        boolean valid = true;
        try {
            value = field.getFormatter().stringToValue(field.getText());
        } catch (ParseException e) {
            valid = false;
        }

        field.setForeground(valid ? color : Color.RED);
        if (valid) {
            updateDuration(((Double) value).doubleValue());
        }
    }

    /**
     * For example, 120 images at 30 fps gives 4.00.
     */
    void updateDuration(double fps) {
        durationLabel.setText(decimalFormat.format((double) ViewerUtilities.getImageCount(mainFrame) / fps));
    }

    /**
     * Called from DialogAvailabilityListener. Each valid call builds a new frame rate panel, and
     * adding the shared spinner, combo and labels to it moves them out of any earlier panel.
     */
    void layoutOptions(boolean ffmpegFound) {
        optionsPanel.removeAll();
        if (ffmpegFound) {
            optionsPanel.setLayout(new GridBagLayout());
            GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST).setInsets(2, 2, 2, 2);
            optionsPanel.add(formatOptionsPanel.getPanel(), builder.setLocation(0, 0).setAnchor(
                    GridBagConstraints.CENTER).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
            optionsPanel.add(createFrameRatePanel(), builder.setLocation(0, 1).setFill(GridBagConstraints.NONE, 1, 0)
                    .getConstraints());
            optionsPanel.add(highQualityBox, builder.setLocation(0, 2).setFill(GridBagConstraints.NONE, 1, 0)
                    .getConstraints());
        } else {
            optionsPanel.setLayout(new BorderLayout());
            optionsPanel.add(BorderLayout.CENTER, ffmpegPanel.getComponent());
        }
        // Both calls are needed because components are swapped in a container that may already be
        // on screen.
        optionsPanel.revalidate();
        optionsPanel.repaint();
    }

    private JComboBox createFrameRateCombo() {
        // Items appear in enum order, so FROM_DICOM is shown first, although fromDicom stays false
        // until an action fires.
        JComboBox box = new JComboBox<>(FrameRate.values());
        box.addActionListener(new FrameRateSelectionListener(this, box));
        return box;
    }

    /**
     * Refresh the panel that contains the custom FPS fields based on the selected frame rate option (DICOM vs custom).
     */
    final void refreshCustomFps() {
        // Swaps between the read-only cine rate label and the editable spinner in the same slot.
        customFpsPanel.removeAll();
        if (fromDicom) {
            customFpsPanel.add(customFpsLabel, BorderLayout.CENTER);
        } else {
            customFpsPanel.add(fpsSpinner, BorderLayout.CENTER);
        }
        customFpsPanel.revalidate();
        updateDuration(getFrameRate());
    }

    private JPanel createFrameRatePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder().setInsets(2, 2, 2, 2);

        panel.add(new JLabel("Frame Rate: "), builder.setLocation(0, 0).setAnchor(GridBagConstraints.WEST).setFill(
                GridBagConstraints.WEST, 0, 0).getConstraints());
        int columnIndex;
        // The combo appears only for a cine series. Otherwise only the spinner is shown, and
        // fromDicom keeps its false value.
        if (isCineSeries()) {
            panel.add(frameRateCombo, builder.setLocation(1, 0).setAnchor(GridBagConstraints.CENTER).setFill(
                    GridBagConstraints.HORIZONTAL, 1, 1).getConstraints());

            // Starts with the cine label, which matches the FROM_DICOM selection made in
            // syncFromSettings.
            customFpsPanel.add(customFpsLabel, BorderLayout.CENTER);
            panel.add(customFpsPanel, builder.setLocation(2, 0).setAnchor(GridBagConstraints.CENTER).setFill(
                    GridBagConstraints.NONE, 1, 1).getConstraints());
            columnIndex = 3;

            // The cine rate text is set only here, for example 25.00.
            customFpsLabel.setText(decimalFormat.format(getCineFrameRate()));
        } else {
            panel.add(fpsSpinner, builder.setLocation(1, 0).setAnchor(GridBagConstraints.CENTER).setFill(
                    GridBagConstraints.NONE, 1, 1).getConstraints());
            columnIndex = 2;

            // Restores the stored custom rate; any resulting change event updates the duration
            // through SpinnerChangeListener.
            fpsSpinner.setValue(exportSettings.getFrameRate());
        }
        // The fps unit follows whichever rate widget is present: column 3 after the combo and cine
        // label, or column 2 after the spinner.
        panel.add(new JLabel("fps"), builder.setLocation(columnIndex, 0).setAnchor(GridBagConstraints.CENTER).setFill(
                GridBagConstraints.NONE, 0, 1).getConstraints());

        panel.add(new JLabel("Duration: "),
                builder.setLocation(0, 1).setAnchor(GridBagConstraints.WEST)
                        .setFill(GridBagConstraints.WEST, 0, 0)
                        .getConstraints());
        panel.add(durationLabel, builder.setLocation(1, 1).setAnchor(GridBagConstraints.CENTER).setFill(
                GridBagConstraints.NONE, 0, 0).getConstraints());
        panel.add(new JLabel("Seconds"), builder.setLocation(2, 1).setAnchor(GridBagConstraints.CENTER).setFill(
                GridBagConstraints.NONE, 0, 1).getConstraints());
        return panel;
    }

    private AvailabilityListener createAvailabilityListener() {
        return new DialogAvailabilityListener(this);
    }

    /**
     * Leading glue pushes Export and Cancel to the right, with a 5-pixel gap between them.
     */
    private void addButtons(JPanel contentPane) {
        Box box = new Box(BoxLayout.X_AXIS);
        box.setBorder(new EmptyBorder(8, 8, 0, 0));

        ActionListener okListener = new OkActionListener(this);
        ActionListener cancelListener = new CancelActionListener(this);

        exportButton = new JButton("Export");
        exportButton.addActionListener(okListener);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(cancelListener);

        box.add(Box.createGlue());
        box.add(exportButton);
        box.add(Box.createRigidArea(new Dimension(5, 5)));
        box.add(cancelButton);

        contentPane.add(BorderLayout.SOUTH, box);
    }

    /**
     * Indicates whether or not the selected series is a cine series.
     * 
     * @return True if the selected series is a cine series, false otherwise.
     */
    private boolean isCineSeries() {
        // Both this method and getCineFrameRate read from the active image view, so one must exist
        // while the dialog is being built.
        ImageView activeImageView = mainFrame.getActiveImageView();
        return SeriesHeaderUtils.isCine(activeImageView.getContext().getDataSource().getSeriesHeader(),
                activeImageView.getDataset().getImageId3());
    }

    /**
     * Gets the selected series' suggested cine frame rate. If no cine-frame rate exists, returns the default frame rate (30 fps).
     * 
     * @return The frame rate to use for this series.
     */
    private double getCineFrameRate() {
        ImageView activeImageView = mainFrame.getActiveImageView();
        return SeriesHeaderUtils.getCineFrameRate(activeImageView.getContext().getDataSource().getSeriesHeader(),
                activeImageView.getDataset().getImageId3(), 30.0).getValue();
    }
}
