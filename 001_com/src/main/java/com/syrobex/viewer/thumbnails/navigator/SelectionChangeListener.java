/*
 * Forwards list selection changes to the controller once a change is final; events fired while the
 * selection model is still adjusting are skipped.
 */
package com.syrobex.viewer.thumbnails.navigator;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener
    implements ListSelectionListener {

    final ThumbnailNavigatorController owner;

    SelectionChangeListener(ThumbnailNavigatorController owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent event) {
        if (!event.getValueIsAdjusting()) {
            owner.onSelectionChanged();
        }
    }

}
