package com.syrobex.viewer.imageexport;

import GuiUtilities.Layouts.GridBagBuilder;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Image preview panel to show the actual image that will be saved.
 */
public class ImagePreviewPanel implements ExtraOptions {
    private final ImagePreview previewPanel;

    public ImagePreviewPanel(BaseViewerFrame mainFrame) {
        // The preview binds to the frame's selected view at construction, so the series to export
        // must already be selected.
        this.previewPanel = new ImagePreview(mainFrame);
    }

    /**
     * Initialize any UI components required by this extra options panel.
     * 
     * @return the new panel to be nested beneath the standard options panel
     */
    @Override
    public JComponent createPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder();
        int row = 0;
        JLabel previewLabel = new JLabel("Preview:");
        // The label keeps its own size, while the preview row takes all extra space (weights 1.0)
        // and grows with the dialog.
        panel.add(previewLabel, builder.setLocation(0, row).setInsets(2, 2, 2, 2)
                .setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 0.0, 0.0).getConstraints());

        row++;
        panel.add(previewPanel, builder.setLocation(0, row).setInsets(2, 2, 2, 2)
                .setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
        return panel;
    }

    @Override
    public void update(boolean captureOverlays, boolean useOriginalSize) {
        // captureOverlays becomes the preview's fullResolution flag, and useOriginalSize becomes
        // nativeSize.
        this.previewPanel.setRenderOptions(captureOverlays, useOriginalSize);
    }
}
