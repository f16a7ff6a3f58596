/*
 * Size combo listener: choosing the original-size entry moves the slider to the image's own pixel
 * count and disables it, while any other entry re-enables it. Extra options are refreshed before
 * the size labels.
 */
package com.syrobex.viewer.imageexport;

import MelvaVo.ViewerUtilities;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class ImageSizeComboListener implements ActionListener {

    final JComboBox sizeCombo;
    final ImageExportOptionsPanel panel;

    ImageSizeComboListener(ImageExportOptionsPanel panel, JComboBox sizeCombo) {
        this.panel = panel;
        this.sizeCombo = sizeCombo;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean originalSizeSelected = (sizeCombo.getSelectedItem() == ImageExportOptionsPanel.ImageSize.FROM_DICOM);
        if (originalSizeSelected) {
            Dimension size = ViewerUtilities.getDimension(panel.imageView.getSliceDisplay().getImageParameters());
            // The slider gets width times height, e.g. 512 by 512 gives 262144 pixels.
            panel.setSliderFromPixels(size.width * size.height);
        }
        panel.sizeSlider.setEnabled(!originalSizeSelected);
        panel.refreshExtraOptions();
        panel.updateSizeLabels();
    }

}
