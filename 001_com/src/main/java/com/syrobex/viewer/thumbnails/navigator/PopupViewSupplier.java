/*
 * Supplies the popup content: each call builds a new vertical navigator view in popup mode over
 * the owner's model and returns its content component.
 */
package com.syrobex.viewer.thumbnails.navigator;

import com.google.common.base.Supplier;
import com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorVerticalView.DisplayMode;

import javax.swing.JComponent;

class PopupViewSupplier
    implements Supplier {

    final ThumbnailNavigatorController owner;

    PopupViewSupplier(ThumbnailNavigatorController owner) {
        this.owner = owner;
    }

    public JComponent createPopupComponent() {
        return new ThumbnailNavigatorVerticalView(owner.model, owner.mainframe, owner.thumbnailContext,
                owner.studyActions, DisplayMode.POPUP).getContentComponent();
    }

    /**
     * Supplier is used raw here, so get returns Object and simply delegates to
     * createPopupComponent.
     */
    public Object get() {
        return createPopupComponent();
    }

}
