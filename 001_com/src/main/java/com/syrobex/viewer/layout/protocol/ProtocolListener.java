package com.syrobex.viewer.layout.protocol;

import MelvaVo.DatasetId;
import MelvaVo.SeriesKey2;

/**
 * Told when the layout of a dataset was updated. Layout updates arrive as series key changes,
 * whose keys are the updated datasets' ids.
 */
public interface ProtocolListener extends SeriesKeyListener {

    void onLayoutUpdated(DatasetId id);

    @Override
    default void onSeriesKeyChanged(SeriesKey2 newKey) {
        onLayoutUpdated((DatasetId) newKey);
    }
}
