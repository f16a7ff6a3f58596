/*
 * Defines how a chosen quick text reaches the editor; the default handler converts it to editor
 * content and inserts it into a single Editor.
 */
package com.syrobex.lib.desktoputilities.quicktext;

import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorContentUtilities;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.logging.DebugUtilities;

public interface QuickTextHandler {
	public void insertQuickText(QuickText quickText);

	public static class DefaultQuickTextHandler implements QuickTextHandler {

		private final Editor mEditor;

		public DefaultQuickTextHandler(Editor editor) {
			mEditor = editor;
		}

		@Override
		public void insertQuickText(QuickText quickText) {
			try {
				// Editor failures are logged and then dropped, so callers get no sign that the
				// insert failed.
				mEditor.insertContent(EditorContentUtilities.createContent(quickText), true);
			} catch (EditorException exception) {
				DebugUtilities.printException("Unable to insert the quick text into the editor", exception);
			}
		}
	}

}
