package com.syrobex.viewer.thumbnails.navigator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Does nothing while the popup is hidden, so changes made then cause no work.
 */
class PopupRefreshListener implements PropertyChangeListener {
    final RelevantStudiesPopupMenu popup;

    PopupRefreshListener(RelevantStudiesPopupMenu popup) {
        this.popup = popup;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // hide and re-show the visible popup so it lays itself out
        // again for its changed content.
        if (popup.isVisible()) {
            popup.setVisible(false);
            popup.invalidate();
            popup.validate();
            popup.setVisible(true);
        }
    }
}
