/*
 * Callbacks reporting that quick text was inserted or a report template selected, matching the two
 * commands of EditorCommandExecutor.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

public interface EditorCommandExecutorListener {

	void quickTextInserted(MultiMethodQuickText quickText);

	void reportTemplateSelected(MultiMethodDictationTemplate reportTemplate);
}
