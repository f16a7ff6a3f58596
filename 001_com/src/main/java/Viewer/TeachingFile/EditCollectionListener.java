/*
 * Relays the edit-collection menu item's action to the extender's selected-collection edit.
 */
package Viewer.TeachingFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditCollectionListener implements ActionListener {
    final CaseListFrameExtender extender;

    EditCollectionListener(CaseListFrameExtender extender) {
        this.extender = extender;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        extender.editSelectedCollection();
    }
}
