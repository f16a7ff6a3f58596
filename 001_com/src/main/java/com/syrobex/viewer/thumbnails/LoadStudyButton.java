/*
 * Icon-only button whose load icon is loaded at scale(14) and tinted with the header's foreground
 * color each time updateUI runs, so a look-and-feel change re-tints it.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ViewerIconLoader;

import javax.swing.BorderFactory;
import javax.swing.JButton;

class LoadStudyButton extends JButton {

    LoadStudyButton(StudyHeaderPanel studyHeaderPanel) {
        this.studyHeaderPanel = studyHeaderPanel;
        // JButton's constructor ran updateUI before the panel was set: the icons are made now.
        updateUI();
    }

    final StudyHeaderPanel studyHeaderPanel;

    @Override
    public void updateUI() {
        super.updateUI();
        if (studyHeaderPanel == null) {
            return;
        }
        setIcon(GuiUtilities.getColoredImageIcon(
          ViewerIconLoader.loadScaledIcon("load_study.png", studyHeaderPanel.scale(14), studyHeaderPanel.scale(14)),
          studyHeaderPanel.getForegroundColor()
        ));
        // No border and no content fill, so only the icon is painted.
        setBorder(BorderFactory.createEmptyBorder());
        setContentAreaFilled(false);
    }
}
