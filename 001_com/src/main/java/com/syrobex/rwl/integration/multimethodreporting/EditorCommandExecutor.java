/*
 * Runs two editor commands, inserting quick text and selecting a report template, and accepts
 * listeners whose callbacks mirror those two commands.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

public interface EditorCommandExecutor {

	void insertQuickText(MultiMethodQuickText quickText);

	void selectReportTemplate(MultiMethodDictationTemplate reportTemplate);

	void addEditorCommandExecutorListener(EditorCommandExecutorListener listener);

}
