package com.syrobex.viewer.layout.protocol;

import MelvaVo.DatasetId;

/**
 * Told when the layout of a dataset was updated.
 */
public interface ProtocolListener {

    void onLayoutUpdated(DatasetId id);
}
