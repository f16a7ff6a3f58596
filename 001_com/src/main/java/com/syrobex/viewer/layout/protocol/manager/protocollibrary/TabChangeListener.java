/*
 * On every rule tab switch, moves the table into the newly selected panel and then ends editing.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {
    final ProtocolLibraryController controller;

    TabChangeListener(ProtocolLibraryController controller) {
        this.controller = controller;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // The table is placed and its columns switched first, so the preview refresh inside
        // finishEditing reads the new view.
        this.controller.refreshSelectedTab();
        this.controller.finishEditing(false);
    }
}
