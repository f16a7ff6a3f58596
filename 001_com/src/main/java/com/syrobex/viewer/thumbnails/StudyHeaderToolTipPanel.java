/*
 * Anchors a study header's tooltip at the text panel's left inset, a fixed height down, instead of
 * at the mouse position.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.base.Supplier;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

class StudyHeaderToolTipPanel extends ToolTipPanel {

    public StudyHeaderToolTipPanel(StudyHeaderPanel inStudyHeaderPanel, Supplier inSupplier) {
        super(inSupplier);
        this.owner = inStudyHeaderPanel;
    }

    final StudyHeaderPanel owner;

    @Override
    public Point getToolTipLocation(MouseEvent event) {
        StudyHeaderPanel studyHeaderPanel = owner;
        JComponent textPanel = studyHeaderPanel.getTextPanel();
        int height = studyHeaderPanel.getTopPanel().getSize().height +
            textPanel.getSize().height;
        // Example: a top panel 20 high, a text panel 30 high and a left inset of 4 give (4,50) in
        // text panel coordinates, which are then converted through the screen into the event
        // component's coordinates.
        Point p = new Point(textPanel.getInsets().left, height);
        SwingUtilities.convertPointToScreen(p, textPanel);
        SwingUtilities.convertPointFromScreen(p, event.getComponent());
        return p;
    }
}
