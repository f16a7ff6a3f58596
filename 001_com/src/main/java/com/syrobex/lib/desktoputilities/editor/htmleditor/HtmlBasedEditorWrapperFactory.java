package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.DefaultEditorWrapper;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.EditorWrapperFactory;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.List;

/**
 * Produces a fresh HtmlBasedEditor plus its actions on every call, sharing the configured
 * providers and settings among them.
 */
public class HtmlBasedEditorWrapperFactory implements EditorWrapperFactory {

    /**
     * Default page loaded into the editor when the builder is not given another file.
     */
    public static final String MAIN_HTML_PAGE = "resources/EditorMain.html";
    private final ShortcutQuickTextProvider mQuickTextProvider;
    private final DictionaryProvider mDictionaryProvider;
    private final PreferenceNodeInterface mPreferences;
    private final ReportType mOutputFormat;
    private final List mEnabledCommands;
    private final String mEditorName;
    private final String mEditorHtmlFile;

    /**
     * Package-private so instances come from HtmlBasedEditorWrapperFactory$Builder, which supplies
     * defaults for every argument.
     */
    HtmlBasedEditorWrapperFactory(
            ShortcutQuickTextProvider quickTextProvider,
            DictionaryProvider dictionaryProvider,
            PreferenceNodeInterface preferences,
            ReportType outputFormat,
            List enabledCommands,
            String editorName,
            String editorHtmlFile) {
        mDictionaryProvider = dictionaryProvider;
        mQuickTextProvider = quickTextProvider;
        mPreferences = preferences;
        mOutputFormat = outputFormat;
        mEnabledCommands = enabledCommands;
        mEditorName = editorName;
        mEditorHtmlFile = editorHtmlFile;
    }


    @Override
    public EditorWrapper createEditorWrapper() {
        // Each wrapper gets its own editor instance; only the collaborators passed in here are
        // shared.
        HtmlBasedEditor editor = new HtmlBasedEditor(
                                mQuickTextProvider,
                                mDictionaryProvider,
                                mPreferences,
                                mOutputFormat,
                mEnabledCommands,
                mEditorName,
                mEditorHtmlFile);

        // The same enabled-command list goes to both the editor and its actions so they agree on
        // what is available.
        return DefaultEditorWrapper.createEditorWrapper(editor,
                new HtmlBasedEditorActions(editor, mEnabledCommands));
    }
}
