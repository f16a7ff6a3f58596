/*
 * Supplies the header's popup content on demand, building a fresh orientation menu on every get
 * call so its checked item matches the model's current orientation.
 */
package com.syrobex.viewer.thumbnails.navigator;

import com.google.common.base.Supplier;

import javax.swing.JPopupMenu;

final class PopupMenuSupplier implements Supplier {
    final ThumbnailNavigatorModel model;

    PopupMenuSupplier(ThumbnailNavigatorModel model) {
        this.model = model;
    }

    public JPopupMenu createPopupMenu() {
        return StudiesListHeader.createOrientationMenu(model);
    }

    @Override
    public Object get() {
        return createPopupMenu();
    }
}
