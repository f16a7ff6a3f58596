/*
 * Base for IO finish listeners that ignore the draft: the draft overload discards its argument and
 * calls the no-argument ioFinished, which subclasses must implement.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.WorklistDraft;

public abstract class DictationIoFinishAdapter implements DictationLockController.DictationIoFinishListener {

    @Override
    public void ioFinished(WorklistDraft draft) {
        ioFinished();
    }

    @Override
    public abstract void ioFinished();
}
