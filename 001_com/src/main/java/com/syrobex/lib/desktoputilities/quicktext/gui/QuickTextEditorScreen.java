/*
 * Contract for a quick text editor window: it closes, exposes its dialog, reports pending changes
 * and returns the edited quick text.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.lib.desktoputilities.editor.EditorException;

import javax.swing.JDialog;

public interface QuickTextEditorScreen {
    void close();

    QuickText getQuickText() throws EditorException;

    JDialog getDialog();

    boolean hasChanges();
}
