package com.syrobex.viewer.layout.protocol;

import MelvaVo.DatasetId;
import MelvaVo.SeriesImageKey;

/**
 * Told when the layout of a dataset was updated. Layout updates arrive as series key changes,
 * whose keys are the updated datasets' ids.
 */
public interface ProtocolListener extends SeriesKeyListener {

    void onLayoutUpdated(DatasetId id);

    @Override
    default void onSeriesKeyChanged(SeriesImageKey newKey) {
        onLayoutUpdated((DatasetId) newKey);
    }
}
