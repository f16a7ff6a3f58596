/*
 * Makes the dictation manager's current dictation the one for a given work item. It reuses an
 * existing dictation or creates one, and does nothing if that item is already current. Both
 * constructor arguments must be non-null. Any exception while looking up, creating or switching is
 * logged and swallowed, so call always returns null and the caller cannot tell whether the switch
 * happened.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingDictation;

final class SwitchDictationCallable implements EdtWorkflowCallable {
    private final UniversalWorkflowItemId mUniversalItemId;
    private final DictationManager mDictationManager;

    SwitchDictationCallable(final DictationManager dictationManager, final UniversalWorkflowItemId universalItemId) {
        mDictationManager = Preconditions.checkNotNull(dictationManager);
        mUniversalItemId = Preconditions.checkNotNull(universalItemId);
    }

    @Override
    public Void call() {
        // A second call for the item that is already current only logs a trace and returns before
        // any lookup or creation.
        if (MmrWorkflowManagerUtils.isCurrentDictation(mDictationManager, mUniversalItemId)) {
            DebugUtilities.printTrace("setCurrent tried to change the order to the current order: " + mUniversalItemId
                    + ". Doing nothing.");
            return null;
        }
        try {
            final MultiMethodReportingDictation multiMethodReportingDictation = makeDictationToSwitchTo();
            mDictationManager.setCurrentDictation(multiMethodReportingDictation);
        } catch (final Exception e) {
            DebugUtilities.printException("Unexpected Exception.", e);
        }
        return null;
    }

    private MultiMethodReportingDictation makeDictationToSwitchTo() {
        // An existing dictation is cast and reused; only when none exists is createDictation
        // called.
        final Optional optionalDictation = mDictationManager.getDictation(mUniversalItemId);
        if (optionalDictation.isPresent()) {
            return (MultiMethodReportingDictation) optionalDictation.get();
        } else {
            return mDictationManager.createDictation(mUniversalItemId);
        }
    }
}
