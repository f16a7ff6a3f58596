/*
 * Gives a study row its mouse feedback and actions. Entering makes the panel opaque with the hover
 * color. A left press highlights the study in the navigator model and shows the pressed color, and
 * the release clears that highlight. A left click passes the study and the control and shift
 * states to the selection listener. Leaving restores the original color and makes the panel
 * transparent again unless the study model is expanded.
 */
package com.syrobex.viewer.thumbnails.navigator;

import MelvaVo.Study2;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

class StudyMouseHandler extends MouseAdapter {
    private Color normalBackground;
    private Color hoverBackground;
    private Color pressedBackground;

    private Study2 study;
    final JPanel panel;
    final ThumbnailNavigatorStudyModel studyModel;
    final AbstractNavigatorPanel owner;

    StudyMouseHandler(AbstractNavigatorPanel owner, JPanel panel, ThumbnailNavigatorStudyModel studyModel) {
        this.owner = owner;
        this.panel = panel;
        this.studyModel = studyModel;

        normalBackground = panel.getBackground();
        // The colors are fixed at construction. An opaque panel hovers one step brighter than its
        // own background, a transparent one hovers dark gray, and the pressed color is one step
        // brighter than the hover color.
        hoverBackground = panel.isOpaque() ? normalBackground.brighter() : Color.DARK_GRAY;
        pressedBackground = hoverBackground.brighter();
        study = studyModel.getStudy();
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (event.getButton() == MouseEvent.BUTTON1) {
            // Setting the property to null clears the highlight, and the row goes back to the
            // hover color, not the normal one.
            owner.getModel().setProperty(ThumbnailNavigatorModel.HighlightStudy, null);
            panel.setBackground(hoverBackground);
        }
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (event.getButton() == MouseEvent.BUTTON1) {
            owner.getModel().setProperty(ThumbnailNavigatorModel.HighlightStudy, study);
            panel.setBackground(pressedBackground);
        }
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.getButton() == MouseEvent.BUTTON1) {
            // Swing delivers the click after the press and the release, so the highlight is
            // already cleared when selection runs.
            owner.selectionListener.selectStudy(study, event.isControlDown(), event.isShiftDown());
        }
    }

    @Override
    public void mouseEntered(@SuppressWarnings("unused") MouseEvent event) {
        panel.setOpaque(true);
        panel.setBackground(hoverBackground);
    }

    @Override
    public void mouseExited(@SuppressWarnings("unused") MouseEvent event) {
        panel.setBackground(normalBackground);
        if (!studyModel.isExpanded()) {
            panel.setOpaque(false);
        }
    }
}
