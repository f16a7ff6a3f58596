/*
 * Relays the create-collection menu item's action to the extender, which opens the collection
 * dialog for the frame's window.
 */
package Viewer.TeachingFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateCollectionListener implements ActionListener {
    final CaseListFrameExtender extender;

    CreateCollectionListener(CaseListFrameExtender extender) {
        this.extender = extender;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        extender.createCollection();
    }
}
