package com.syrobex.viewer.imageexport;

import GuiUtilities.Layouts.GridBagBuilder;

import MelvaVo.ViewerUtilities;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * The standard export options: format, image size (the image's own, or a pixel count picked on
 * the slider), whether the viewport is captured, whether the entire series is exported, and the
 * folder; with an optional preview beneath them.
 */
public class ImageExportOptionsPanel {

    /** The size choices: the image's own size, or the pixel count on the slider. */
    public enum ImageSize {
        FROM_DICOM("Original size"), CUSTOM("Custom size");

        private final String label;

        ImageSize(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    static final int MIN_PIXELS = 64 * 64;
    static final int MAX_PIXELS = 4096 * 4096;

    final JPanel panel = new JPanel(new GridBagLayout());
    final JLabel folderLabel = new JLabel();
    final ImageView imageView;
    final JSlider sizeSlider = new JSlider(MIN_PIXELS, MAX_PIXELS);
    private final JLabel sizeLabel = new JLabel();
    private final JComboBox sizeCombo = new JComboBox(ImageSize.values());
    private final JCheckBox captureViewportBox = new JCheckBox("Capture viewport");
    private final JCheckBox entireSeriesBox = new JCheckBox("Export entire series");
    private final FormatSelector formatSelector;
    private final ExportOptionsListener listener;
    private final ExtraOptions extraOptions;
    private final boolean entireSeriesDefault;

    /**
     * @param showEntireSeries whether the user may choose to export the entire series; otherwise
     *            the default's choice is kept
     * @param showPreview whether a preview of the exported image is shown beneath the options
     */
    public ImageExportOptionsPanel(BaseViewerFrame mainFrame, FormatSelector formatSelector,
            ExportOptionsListener listener, ExportOptions defaults, boolean showEntireSeries, boolean showPreview) {
        this.imageView = mainFrame.getViewingArea().getSelectedSeriesView().getSelectedView();
        this.formatSelector = formatSelector;
        this.listener = listener;
        this.extraOptions = showPreview ? new ImagePreviewPanel(mainFrame) : null;
        this.entireSeriesDefault = defaults.isEntireSeries();

        formatSelector.setSelectedItem(defaults.getFormat());
        captureViewportBox.setSelected(defaults.isCaptureViewport());
        entireSeriesBox.setSelected(defaults.isEntireSeries());
        folderLabel.setText(defaults.getDirectory() == null ? "" : defaults.getDirectory().getAbsolutePath());
        sizeSlider.setValue(Math.max(MIN_PIXELS, defaults.getNumberOfPixels()));
        sizeCombo.setSelectedItem(defaults.isUseNativeSize() ? ImageSize.FROM_DICOM : ImageSize.CUSTOM);

        GridBagBuilder builder = new GridBagBuilder().setInsets(2, 2, 2, 2).setAnchor(GridBagConstraints.WEST);
        int row = 0;
        addRow(builder, row++, new JLabel("Format:"), formatSelector);
        addRow(builder, row++, new JLabel("Size:"), sizeCombo);
        addRow(builder, row++, sizeLabel, sizeSlider);
        addRow(builder, row++, new JLabel("Folder:"), folderLabel);
        panel.add(new JButton(new ChooseDirectoryAction(this, "Choose...")), builder.setLocation(1, row++).getConstraints());
        panel.add(captureViewportBox, builder.setLocation(1, row++).getConstraints());
        if (showEntireSeries) {
            panel.add(entireSeriesBox, builder.setLocation(1, row++).getConstraints());
        }
        if (extraOptions != null) {
            panel.add(extraOptions.createPanel(), builder.setLocation(0, row).setSize(2, 1)
                    .setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
        }

        sizeCombo.addActionListener(new ImageSizeComboListener(this, sizeCombo));
        sizeSlider.addChangeListener(new ExportPanelChangeListener(this));
        captureViewportBox.addChangeListener(new ExportPanelStateListener(this));
        sizeSlider.setEnabled(!defaults.isUseNativeSize());
        updateSizeLabels();
        refreshExtraOptions();
    }

    private void addRow(GridBagBuilder builder, int row, JComponent label, JComponent field) {
        panel.add(label, builder.setLocation(0, row).setFill(GridBagConstraints.NONE, 0.0, 0.0).getConstraints());
        panel.add(field, builder.setLocation(1, row).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
    }

    public JComponent getPanel() {
        return panel;
    }

    /**
     * Enables or disables every control of the panel, nested ones included.
     */
    public void setPanelEnabled(boolean enabled) {
        ViewerUtilities.setEnabledRecursively(panel, enabled);
    }

    /**
     * The options as the user set them; the folder is null while none is chosen.
     */
    public ExportOptions getOptions() {
        String folder = folderLabel.getText().trim();
        return new ExportOptions(captureViewportBox.isSelected(), sizeCombo.getSelectedItem() == ImageSize.FROM_DICOM,
                sizeSlider.getValue(), folder.length() == 0 ? null : folder,
                entireSeriesBox.getParent() == panel ? entireSeriesBox.isSelected() : entireSeriesDefault,
                formatSelector.getSelectedFormat());
    }

    void setSliderFromPixels(int pixels) {
        sizeSlider.setValue(Math.min(MAX_PIXELS, Math.max(MIN_PIXELS, pixels)));
    }

    /**
     * Shows the size the slider stands for, e.g. "512 x 512".
     */
    void updateSizeLabels() {
        Dimension size = getOptions().getImageDimension();
        sizeLabel.setText(size.width + " x " + size.height);
    }

    /**
     * Tells the preview and the listener of the current options.
     */
    void refreshExtraOptions() {
        ExportOptions options = getOptions();
        if (extraOptions != null) {
            extraOptions.update(options.isCaptureViewport(), options.isUseNativeSize());
        }
        listener.optionsChanged(options);
    }
}
