/*
 * Forwards every layout-updated notification to the owning protocol's onLayoutChanged; the dataset
 * id it receives is ignored.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import MelvaVo.DatasetId;

import com.syrobex.viewer.layout.protocol.ProtocolListener;

class LayoutChangeListener implements ProtocolListener {

    final MammographyLayoutProtocol owner;

    LayoutChangeListener(MammographyLayoutProtocol owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutUpdated(DatasetId id) {
        owner.onLayoutChanged();
    }
}
