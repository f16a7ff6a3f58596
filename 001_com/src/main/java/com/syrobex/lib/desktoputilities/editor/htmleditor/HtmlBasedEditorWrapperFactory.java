/*
 * Produces editor wrappers, each holding a new HtmlBasedEditor together with its
 * HtmlBasedEditorActions. The nested Builder starts with a default for every argument: empty
 * quick-text and dictionary providers, a NullPreferenceNodeInterface, IMS_HTML output, the default
 * enabled commands and MAIN_HTML_PAGE. Callers override these with chained setters, and build
 * passes the current values to the package-private constructor. The factory keeps those values in
 * final fields and reuses them on every createEditorWrapper call. As a result, all editors from
 * one factory share the same provider, preference and command-list objects.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.DefaultEditorWrapper;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.EditorWrapperFactory;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import java.util.List;

public class HtmlBasedEditorWrapperFactory implements EditorWrapperFactory {

    /**
     * Default for the editor HTML file argument; only the package-private, test-visible
     * setEditorHtmlFile replaces it.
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
     * Package-private so instances come from HtmlBasedEditorWrapperFactory.Builder, which supplies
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
        // Each call builds a fresh editor, so wrappers never share an editor, though they share
        // the constructor arguments held in the fields.
        HtmlBasedEditor editor = new HtmlBasedEditor(
                                mQuickTextProvider,
                                mDictionaryProvider,
                                mPreferences,
                                mOutputFormat,
                mEnabledCommands,
                mEditorName,
                mEditorHtmlFile);

        // The actions receive this same editor instance and the same command list, tying the
        // actions to the editor created just above.
        return DefaultEditorWrapper.createEditorWrapper(editor,
                new HtmlBasedEditorActions(editor, mEnabledCommands));
    }

    public static final class Builder {

        /**
         * Because every field has a default, build works even when no setter has been called.
         */
        private ShortcutQuickTextProvider mQuickTextProvider = ShortcutQuickTextProvider.EMPTY_PROVIDER;
        private DictionaryProvider mDictionaryProvider = DictionaryProvider.EMPTY_PROVIDER;
        private PreferenceNodeInterface mPreferences = new NullPreferenceNodeInterface();
        private ReportType mOutputFormat = ReportType.IMS_HTML;
        private List mEnabledCommands = EditorCommand.DEFAULT_ENABLED_COMMANDS;
        private String mEditorName = "";
        private String mEditorHtmlFile = HtmlBasedEditorWrapperFactory.MAIN_HTML_PAGE;

        /**
         * Each setter stores its value as given, with no null check, so a null here reaches the
         * editor constructor unchanged; returning this allows chaining.
         */
        public Builder setQuickTextProvider(
                final ShortcutQuickTextProvider quickTextProvider) {
            mQuickTextProvider = quickTextProvider;
            return this;
        }

        public Builder setDictionaryProvider(final DictionaryProvider dictionaryProvider) {
            mDictionaryProvider = dictionaryProvider;
            return this;
        }

        public Builder setPreferences(final PreferenceNodeInterface preferences) {
            mPreferences = preferences;
            return this;
        }

        public Builder setEditorOutputContentType(final ReportType outputFormat) {
            mOutputFormat = outputFormat;
            return this;
        }

        public Builder setEnabledCommands(final List enabledCommands) {
            mEnabledCommands = enabledCommands;
            return this;
        }

        public Builder setEditorName(final String name) {
            mEditorName = name;
            return this;
        }

        @VisibleForTesting
        Builder setEditorHtmlFile(final String htmlFileLocation) {
            mEditorHtmlFile = htmlFileLocation;
            return this;
        }

        /**
         * Every build call creates a separate factory from the builder's current values. Setter
         * calls made afterwards do not change factories already built, though the referenced
         * objects themselves are shared.
         */
        public HtmlBasedEditorWrapperFactory build() {
            return new HtmlBasedEditorWrapperFactory(
                    mQuickTextProvider, mDictionaryProvider, mPreferences, mOutputFormat, mEnabledCommands,
                    mEditorName, mEditorHtmlFile);
        }
    }
}
