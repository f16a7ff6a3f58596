/*
 * Receives the header panel's expand/collapse toggles and writes the flag it is given, unchanged,
 * into the model's Collapsed property.
 */
package com.syrobex.viewer.thumbnails.navigator;

import com.syrobex.viewer.thumbnails.ExpansionListener;

final class CollapsedSetter implements ExpansionListener {
    final ThumbnailNavigatorModel model;

    CollapsedSetter(final ThumbnailNavigatorModel model) {
        this.model = model;
    }

    @Override
    public void onToggle(boolean isExpanded) {
        model.setProperty(ThumbnailNavigatorModel.Collapsed, isExpanded);
    }
}
