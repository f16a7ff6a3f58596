/*
 * Inserts a quick text chosen by the user into the dictation panel's report editor and reports the
 * outcome on the panel's status bar. It refuses quick text that contains fields when the cursor is
 * already inside a field, since fields may not be nested.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.datamodels.worklistcommon.mmr.QuickTextUtilities;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextHandler;
import com.syrobex.lib.logging.DebugUtilities;

class QuickTextInsertionHandler implements QuickTextHandler{
    final DictationPanel dictationPanel;

    QuickTextInsertionHandler(DictationPanel dictationPanel) {
        this.dictationPanel = dictationPanel;
    }

    @Override
    public void insertQuickText(QuickText quickText) {
        try {
            // Both conditions must hold to refuse: the cursor is inside a field and the quick text
            // has fields of its own. A quick text without fields is still inserted into a field.
            if (dictationPanel.mReportEditor.isCursorInField() && QuickTextUtilities.hasFields(quickText)) {
                dictationPanel.mStatusBar.setText("Quick text " + quickText.getName() + " cannot be inserted because it contains fields.", false);
                DebugUtilities.printDebug("Will not insert quick text: " +
                        quickText.getName() + " into field. Field nesting is not allowed");
                return;
            }
            dictationPanel.mReportEditor.insertQuickTextIntoEditor(quickText);
            dictationPanel.showQuickTextInsertedStatus(quickText);
        } catch (EditorException e) {
            DebugUtilities.printException("Failed to insert quick text: " + quickText.getName(), e);
        }

    }
}
