/*
 * Action behind the "Manage Quick Text..." option that opens the quick text manager for a
 * dictation panel. It builds the dialog from the panel's editor wrapper factory and shared quick
 * text store, with multi-modal factories for quick texts, previews, editor panels and managers.
 * Because it reads the panel's content pane and factory, it only works after the panel's initGui
 * has run.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickTextFactory;
import com.syrobex.lib.desktoputilities.preferences.DesktopUtilitiesPreferenceUtils;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextManagerDialog;
import com.syrobex.lib.desktoputilities.util.ui.WindowPreferenceUtils;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.quicktext.MultiModalQuickTextManagerFactory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.jdesktop.swingx.util.WindowUtils;

class ManageQuickTextAction extends AbstractAction {
    final DictationPanel dictationPanel;

    ManageQuickTextAction(DictationPanel dictationPanel, String name) {
        super(name);
        this.dictationPanel = dictationPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // A single preference root is used both for the quick text preferences and for the manager
        // factory, so both read and write under the same node.
        PreferenceNodeInterface root = WindowPreferenceUtils.getRootPreferenceNode("Syrobex Medical Systems/Multi-Method Reporting");
        // A new dialog is made on each action and stored back on the panel, replacing any earlier
        // one, so closeAllQuickTextScreens can close it. The owner window is looked up from the
        // panel's content pane.
        dictationPanel.mQuickTextManagerDialog = new QuickTextManagerDialog(
                        WindowUtils.findWindow(dictationPanel.mContentPane),
                        DesktopUtilitiesPreferenceUtils.getQuickTextPreferences(root),
                        dictationPanel.mEditorWrapperFactory,
                        dictationPanel.mQuickTextProvider,
                        new MultiModalQuickTextFactory(),
                        new MultiModalQuickTextPreviewGenerator(),
                        new MultiModalQuickTextEditorPanelFactory(dictationPanel.mQuickTextProvider),
                        new MultiModalQuickTextManagerFactory(root, dictationPanel.mQuickTextProvider));
        dictationPanel.mQuickTextManagerDialog.show();
    }
}
