/*
 * Connects editors to quick-text support and, where the persister can store changes, to a
 * quick-text manager dialog. buildQuickTextControl pairs an editor with a quick-text source from
 * the caching persister and an optional "Manage Quick Text..." action. When the action fires, it
 * builds an HTML editor factory, a toolbar factory and a manager factory from the same persister,
 * preferences and dictionary provider, then opens the dialog. When the persister cannot persist,
 * the action is null and controls are built without it.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickTextFactory;
import com.syrobex.lib.desktoputilities.editor.DefaultEditorPanelFactory;
import com.syrobex.lib.desktoputilities.editor.EditorPanel.ToolbarFactory;
import com.syrobex.lib.desktoputilities.editor.EditorToolbarUtils;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditorWrapperFactory;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditorWrapperFactory.Builder;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.preferences.DesktopUtilitiesPreferenceUtils;
import com.syrobex.lib.desktoputilities.quicktext.MultiMethodQuickTextManagerFactory;
import com.syrobex.lib.desktoputilities.quicktext.MultiMethodQuickTextPreviewGenerator;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextControl;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextHandler.DefaultQuickTextHandler;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

import org.jdesktop.swingx.util.WindowUtils;

public class QuickTextControlProvider {

    final CachingPersister mCachingPersister;
    final PreferenceNodeInterface mPreferences;
    final DictionaryProvider mDictionaryProvider;
    private final ShortcutQuickTextProvider mShortcutQuickTextProvider;

    public QuickTextControlProvider(CachingPersister cachingPersister, PreferenceNodeInterface preferences,
                                    DictionaryProvider dictionaryProvider) {
        mCachingPersister = cachingPersister;
        mPreferences = preferences;
        mDictionaryProvider = dictionaryProvider;
        // This instance is what getShortcutQuickTextProvider returns; each opening of the dialog
        // builds its own.
        mShortcutQuickTextProvider = new DefaultShortcutQuickTextProvider(mPreferences, mCachingPersister);
    }

    public QuickTextControl buildQuickTextControl(final Component parent, EditorWrapper editorWrapper) {
        // Wrapping the fixed component lets both overloads share the supplier-based path.
        return buildQuickTextControl(Suppliers.ofInstance(parent), editorWrapper);
    }

    /**
     * The parent supplier is read only when the manage action fires, so the dialog's owner window
     * is found at click time.
     */
    public QuickTextControl buildQuickTextControl(final Supplier<? extends Component> parent,
                                                  EditorWrapper editorWrapper) {
        // buildAction may return null, so the control may have no manage action.
        return new QuickTextControl(buildAction(parent),
                QuickTextControl.createQuickTextProvider(mCachingPersister),
                new DefaultQuickTextHandler(editorWrapper.getEditor()));
    }

    public ShortcutQuickTextProvider getShortcutQuickTextProvider() {
        return mShortcutQuickTextProvider;
    }

    private Action buildAction(final Supplier<? extends Component> parent) {
        // Without persistence, no manage action is made and a trace message is logged.
        if (!mCachingPersister.canPersist()) {
            DebugUtilities.printTrace("Quick text management is not available on the PACS. "
                            + "Drop down button option will not show.");
            return null;
        }
        return new AbstractAction("Manage Quick Text...") {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // A fresh shortcut provider is made each time the dialog opens; it is shared by
                // the dialog's editor factory and its manager factory.
                DefaultShortcutQuickTextProvider shortcutQuickTextProvider = new DefaultShortcutQuickTextProvider(
                        mPreferences, mCachingPersister);
                // Gives the dialog's HTML editors the quick-text, dictionary and preference
                // sources, under the editor name "QuickTextEditor".
                HtmlBasedEditorWrapperFactory htmlEditorWrapperFactory = new Builder()
                    .setQuickTextProvider(shortcutQuickTextProvider)
                    .setDictionaryProvider(mDictionaryProvider)
                    .setPreferences(mPreferences)
                    .setEditorName("QuickTextEditor")
                    .build();

                // The owner window is looked up from the component the supplier returns at this
                // moment.
                new QuickTextManagerDialog(WindowUtils.findWindow(parent.get()),
                        DesktopUtilitiesPreferenceUtils.getQuickTextPreferences(mPreferences),
                        htmlEditorWrapperFactory, mCachingPersister,
                        new MultiMethodQuickTextFactory(),
                        new MultiMethodQuickTextPreviewGenerator(),
                        new DefaultEditorPanelFactory(new ToolbarFactory() {
                            @Override
                            public JComponent createToolbar(EditorWrapper editorWrapper) {
                                // Toolbars for editors inside the dialog get a QuickTextControl
                                // made with the two-argument constructor, which takes no action,
                                // unlike the control built by buildQuickTextControl.
                                return EditorToolbarUtils.createConfiguredToolBar(editorWrapper,
                                    new QuickTextControl(QuickTextControl.createQuickTextProvider(mCachingPersister),
                                        new DefaultQuickTextHandler(editorWrapper.getEditor())), mPreferences,
                                    true, true, false).getToolbar();
                            }
                    }),
                    new MultiMethodQuickTextManagerFactory(mPreferences, shortcutQuickTextProvider, mCachingPersister))
                    .show();
            }
        };

    }
}
