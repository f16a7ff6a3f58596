/*
 * A header label drawn with VerticalLabelUI in the scaled header font. When a menu supplier is
 * present it also carries a dropdown icon tinted with the label's foreground.
 * CollapsibleHeaderPanel creates a new one for every layout pass.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.VerticalLabelUI;

import MelvaVo.ViewerIconLoader;

import com.google.common.base.Supplier;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import javax.swing.Icon;
import javax.swing.JLabel;

class HeaderLabel extends JLabel {
    final CollapsibleHeaderPanel panel;
    final ScaleFactor scaleFactor;
    final Supplier menuSupplier;

    HeaderLabel(CollapsibleHeaderPanel panel, String labelText, ScaleFactor scale, Supplier menuSupplier) {
        super(labelText);
        this.panel = panel;
        this.scaleFactor = scale;
        this.menuSupplier = menuSupplier;
        // JLabel's constructor runs updateUI() before these fields are set, so it is applied again here
        updateUI();
    }

    @Override
    public void updateUI() {
        if (panel == null) {
            return;
        }
        // The UI is installed on every update, so a look-and-feel change cannot swap in a
        // different label UI.
        setUI(new VerticalLabelUI(false));
        setFont(CollapsibleHeaderPanel.createHeaderFont(scaleFactor));
        setBorder(null);
        if (menuSupplier == null) {
            return;
        }
        Icon icon = GuiUtilities.getColoredImageIcon(ViewerIconLoader.loadIcon("header_dropdown.png"), getForeground());
        // The icon is resized to the scale factor applied to its own height, which keeps it in
        // step with the scaled font.
        setIcon(GuiUtilities.scaleIcon(icon, scaleFactor.scale(icon.getIconHeight())));
    }
}
