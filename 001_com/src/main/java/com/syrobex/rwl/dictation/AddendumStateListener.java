/*
 * Receives addendum state changes and the end of start I/O, with or without a draft.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.WorklistDraft;

public interface AddendumStateListener {

    void stateChanged(AddendumStateManager.AddendumState newState);

    void ioFinished(WorklistDraft draft);

    void ioFinished();

}
