/*
 * Supplies the parts of the quick text manager that vary by caller: the table, the editor header
 * and editor setup, tasks run after save and delete, a task exception handler, and the UI
 * configuration. In the dialog, createQuickTextTable builds the list, and getMmrUiConfiguration
 * decides whether the scope controls and the scope column appear.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfigurationUtils.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.quicktext.gui.table.QuickTextTable;
import com.syrobex.lib.desktoputilities.util.task.SimpleNamedTask;
import com.syrobex.lib.desktoputilities.util.task.TaskExceptionHandler;

import java.util.Set;

public interface QuickTextManagerFactory {

    QuickTextEditorHeader buildQuickTextEditorHeader(QuickText quickText, QuickTextEditorHeader.HeaderListener headerListener);

    SimpleNamedTask getAfterSaveAction();

    SimpleNamedTask getAfterDeleteAction();

    QuickTextTable createQuickTextTable(Set<QuickText> filteredQuickTexts);

    void initializeEditor(Editor editor, QuickText selected) throws EditorException;

    TaskExceptionHandler createTaskExceptionHandler();

    MmrUiConfiguration getMmrUiConfiguration();
}
