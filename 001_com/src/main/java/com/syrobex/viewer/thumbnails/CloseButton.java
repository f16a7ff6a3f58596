package com.syrobex.viewer.thumbnails;

import GuiUtilities.Icon.ScaledImageIcon;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ViewerIconLoader;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;

/** Close button for the study headers, with its icon tinted in the header's foreground color. */
class CloseButton extends JButton {

    CloseButton(StudyHeaderPanel studyHeaderPanel) {
        this.studyHeaderPanel = studyHeaderPanel;
        // JButton's constructor ran updateUI before the panel was set: the icons are made now.
        updateUI();
    }

    final StudyHeaderPanel studyHeaderPanel;

    @Override
    public void updateUI() {
        // Icons are rebuilt after super.updateUI() so a look-and-feel or theme change picks up the
        // header's current foreground color; only the normal icon is tinted.
        super.updateUI();
        if (studyHeaderPanel == null) {
            return;
        }
        Icon closeIcon = GuiUtilities.getColoredImageIcon(
          ViewerIconLoader.loadScaledIcon("panelCloseButtonDimmed.png", studyHeaderPanel.scale(14), studyHeaderPanel.scale(14)),
          studyHeaderPanel.getForegroundColor()
        );
        // Rollover and pressed icons come from shared images and are scaled to the same 14-unit
        // size as the normal icon, so the button does not resize on hover.
        setIcon(closeIcon);
        setRolloverIcon(new ScaledImageIcon(StudyHeaderPanel.closeHighlightedIcon,
                                            studyHeaderPanel.scale(14), studyHeaderPanel.scale(14)));
        setPressedIcon(new ScaledImageIcon(StudyHeaderPanel.closePressedIcon,
                                           studyHeaderPanel.scale(14), studyHeaderPanel.scale(14)));
        // The 2-pixel top inset shifts the icon down slightly relative to the header text.
        setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        setContentAreaFilled(false);
    }
}
