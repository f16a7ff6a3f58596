package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;
import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.List;

/**
 * Every field starts with a usable default, so build() works even when no setter was called.
 */
public final class HtmlBasedEditorWrapperFactory$Builder {

    /**
     * Empty providers are the defaults so the editor can run without quick text or dictionaries.
     */
    private ShortcutQuickTextProvider mQuickTextProvider = ShortcutQuickTextProvider.EMPTY_PROVIDER;
    private DictionaryProvider mDictionaryProvider = DictionaryProvider.EMPTY_PROVIDER;
    /**
     * Preferences default to a null-object node rather than null.
     */
    private PreferenceNodeInterface mPreferences = new NullPreferenceNodeInterface();
    /**
     * Output defaults to IMS_HTML unless setEditorOutputContentType changes it.
     */
    private ReportType mOutputFormat = ReportType.IMS_HTML;
    private List mEnabledCommands = EditorCommand.DEFAULT_ENABLED_COMMANDS;
    /**
     * Editor name defaults to the empty string.
     */
    private String mEditorName = "";
    private String mEditorHtmlFile = HtmlBasedEditorWrapperFactory.MAIN_HTML_PAGE;

    public HtmlBasedEditorWrapperFactory$Builder setQuickTextProvider(
            final ShortcutQuickTextProvider quickTextProvider) {
        mQuickTextProvider = quickTextProvider;
        return this;
    }

    public HtmlBasedEditorWrapperFactory$Builder setDictionaryProvider(final DictionaryProvider dictionaryProvider) {
        mDictionaryProvider = dictionaryProvider;
        return this;
    }

    public HtmlBasedEditorWrapperFactory$Builder setPreferences(final PreferenceNodeInterface preferences) {
        mPreferences = preferences;
        return this;
    }

    public HtmlBasedEditorWrapperFactory$Builder setEditorOutputContentType(final ReportType outputFormat) {
        mOutputFormat = outputFormat;
        return this;
    }

    /**
     * The list is stored as given, not copied, and later mutations reach every editor built from
     * it.
     */
    public HtmlBasedEditorWrapperFactory$Builder setEnabledCommands(final List enabledCommands) {
        mEnabledCommands = enabledCommands;
        return this;
    }

    public HtmlBasedEditorWrapperFactory$Builder setEditorName(final String name) {
        mEditorName = name;
        return this;
    }

    /**
     * Only meant for tests; production editors always load MAIN_HTML_PAGE.
     */
    @VisibleForTesting
    HtmlBasedEditorWrapperFactory$Builder setEditorHtmlFile(final String htmlFileLocation) {
        mEditorHtmlFile = htmlFileLocation;
        return this;
    }

    /**
     * Can be called repeatedly; each call captures the builder's current values.
     */
    public HtmlBasedEditorWrapperFactory build() {
        return new HtmlBasedEditorWrapperFactory(
                mQuickTextProvider, mDictionaryProvider, mPreferences, mOutputFormat, mEnabledCommands,
                mEditorName, mEditorHtmlFile);
    }
}
