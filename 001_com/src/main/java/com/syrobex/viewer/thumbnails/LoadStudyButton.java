package com.syrobex.viewer.thumbnails;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.IconLoader2;

import javax.swing.BorderFactory;
import javax.swing.JButton;

class LoadStudyButton extends JButton {

    LoadStudyButton(StudyHeaderPanel studyHeaderPanel) {
        this.studyHeaderPanel = studyHeaderPanel;
    }

    final StudyHeaderPanel studyHeaderPanel;

    @Override
    public void updateUI() {
        // Rebuilt on every UI update so the tint follows the header's current foreground color.
        super.updateUI();
        setIcon(GuiUtilities.getColoredImageIcon(
          IconLoader2.loadScaledIcon("load_study.png", studyHeaderPanel.scale(14), studyHeaderPanel.scale(14)),
          studyHeaderPanel.getForegroundColor()
        ));
        // No border and no filled content area, so only the tinted icon is drawn.
        setBorder(BorderFactory.createEmptyBorder());
        setContentAreaFilled(false);
    }
}
