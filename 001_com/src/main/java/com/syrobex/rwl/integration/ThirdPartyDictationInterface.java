/*
 * Declares what other code uses from an external dictation system: its type, opening an item,
 * counting open dictations, and checking whether an item is locked.
 */
package com.syrobex.rwl.integration;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;

public interface ThirdPartyDictationInterface {

    DictationSystemEnum getDictationSystemType();

    void openDictation(UniversalWorkflowItemId workflowItemId);

    int getNumberOfOpenDictations();

    boolean isLocked(UniversalWorkflowItemId workflowItemId);

}
