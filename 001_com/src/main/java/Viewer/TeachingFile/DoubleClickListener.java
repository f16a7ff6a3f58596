/*
 * Runs the extender's selected-collection edit on a left-button click whose click count is two or
 * more.
 */
package Viewer.TeachingFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class DoubleClickListener extends MouseAdapter {
    final CaseListFrameExtender extender;

    DoubleClickListener(CaseListFrameExtender extender) {
        this.extender = extender;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // Counts of three or more also pass, so each extra rapid click triggers the edit again.
        if (SwingUtilities.isLeftMouseButton(event) && event.getClickCount() >= 2) {
            extender.editSelectedCollection();
        }
    }
}
