/*
 * Transfers audio info as a name-to-value map through PropertyMapTransferObject, which records
 * only non-null properties.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.WorklistAudioInfo;

/**
 * Carries a WorklistAudioInfo as its property values.
 */
public class WorklistAudioInfoTransferObject1 extends PropertyMapTransferObject {
    public WorklistAudioInfoTransferObject1() {
    }

    public WorklistAudioInfoTransferObject1(WorklistAudioInfo audioInfo) {
        super(audioInfo);
    }

    public WorklistAudioInfo readResolve() {
        // Fills a fresh instance; properties that were not carried keep its defaults.
        return fill(new WorklistAudioInfo());
    }
}
