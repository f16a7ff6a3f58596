/*
 * Listens to the voice command executor and shows a status message when a voice command inserts
 * quick text; template selections are ignored.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.rwl.integration.multimethodreporting.EditorCommandExecutorListener;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

class VoiceCommandQuickTextListener implements EditorCommandExecutorListener {
    final DictationPanel dictationPanel;

    VoiceCommandQuickTextListener(DictationPanel dictationPanel) {
        this.dictationPanel = dictationPanel;
    }

    /**
     * Left empty: template selection by voice gives no status message here.
     */
    @Override
    public void reportTemplateSelected(MultiMethodDictationTemplate template) {
    }

    @Override
    public void quickTextInserted(MultiMethodQuickText quickText) {
        dictationPanel.showQuickTextInsertedStatus(quickText);
    }
}
