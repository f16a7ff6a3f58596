/*
 * Supplies the multi-method quick text editor with its name header, its table, an error handler, a
 * UI configuration and editor setup. It keeps a preference root and a repository, both given at
 * construction. The repository is used only for the header's name field, and the preference root
 * only for the table. Each override that takes a generic QuickText casts it to
 * MultiMethodQuickText and delegates to the typed overload, so callers must pass that subtype or
 * get a ClassCastException. The actions run after save and after delete are both empty tasks,
 * never null.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui.quicktext;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfigurationUtils;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfigurationUtils.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException.ExceptionType;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceExceptionMessage;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceExceptionMessage.PersistenceExceptionMessageBuilder;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceExceptionMessage.Severity;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceTaskExceptionHandler;
import com.syrobex.lib.desktoputilities.quicktext.gui.DefaultQuickTextEditorHeader;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextEditorHeader;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextManagerFactory;
import com.syrobex.lib.desktoputilities.quicktext.gui.table.QuickTextColumn;
import com.syrobex.lib.desktoputilities.quicktext.gui.table.QuickTextTable;
import com.syrobex.lib.desktoputilities.quicktext.gui.table.QuickTextTableStructure;
import com.syrobex.lib.desktoputilities.util.task.SimpleNamedTask;
import com.syrobex.lib.desktoputilities.util.task.TaskExceptionHandler;
import com.syrobex.lib.desktoputilities.validation.ui.ValidatingTextField;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** Encapsulates a set of preferences and a repository, that are needed to build the quick text header and table. */
public final class MultiModalQuickTextManagerFactory implements QuickTextManagerFactory {

    /**
     * Read only by createQuickTextTable, which hands it to the table builder.
     */
    private final PreferenceNodeInterface mPreferencesRoot;
    /**
     * Read only when building the header's validating name field.
     */
    private final Repository mRepository;

    public MultiModalQuickTextManagerFactory(final PreferenceNodeInterface preferencesRoot, final Repository repository) {
        mPreferencesRoot = preferencesRoot;
        mRepository = repository;
    }

    /**
     * Builds the header around a name field created from the repository and the edited quick text.
     * Value changes in the field are routed to the given header listener, and the field is made to
     * take focus when clicked.
     */
    public QuickTextEditorHeader buildQuickTextEditorHeader(MultiMethodQuickText editedQuickText,
            QuickTextEditorHeader.HeaderListener actionList) {
        ValidatingTextField nameTextField = DefaultQuickTextEditorHeader.createQuickTextNameField(mRepository, editedQuickText);
        nameTextField.setListener(DefaultQuickTextEditorHeader.createHeaderFieldValueChangedListener(actionList));
        nameTextField.forceFocusOnMouseClick();
        return new DefaultQuickTextEditorHeader(nameTextField);
    }

    @Override
    public QuickTextEditorHeader buildQuickTextEditorHeader(QuickText editedQuickText,
            QuickTextEditorHeader.HeaderListener actionList) {
        // The cast fails with ClassCastException for any QuickText that is not a
        // MultiMethodQuickText.
        return buildQuickTextEditorHeader((MultiMethodQuickText) editedQuickText, actionList);
    }

    @Override
    public SimpleNamedTask getAfterSaveAction() {
        return SimpleNamedTask.createEmptyTask();
    }

    @Override
    public SimpleNamedTask getAfterDeleteAction() {
        return SimpleNamedTask.createEmptyTask();
    }

    @Override
    public QuickTextTable createQuickTextTable(final Set quickTextSet) {
        // Columns start as [NAME]. When the configuration supports public quick text, SCOPE is
        // inserted at index 0, giving [SCOPE, NAME]. Because getMmrUiConfiguration returns a fixed
        // constant, every table from this factory gets the same layout.
        final List<GenericTableColumn> columnList = Lists.newArrayList(QuickTextColumn.NAME);
        final MmrUiConfiguration mmrUiConfiguration = getMmrUiConfiguration();
        if (mmrUiConfiguration.supportsPublicQuickText()) {
            columnList.add(0, QuickTextColumn.SCOPE);
        }

        // The structure receives the same configuration that decided the column list. Overriding
        // the hook with an empty body means nothing is added beyond columnList.
        final QuickTextTableStructure quickTextTableStructure = new QuickTextTableStructure(columnList, mmrUiConfiguration) {
            @Override
            protected void createAdditionalColumns() {
                // only the configured columns are shown
            }
        };

        return DefaultQuickTextEditorHeader.createQuickTextTable(mPreferencesRoot, quickTextSet, quickTextTableStructure);
    }

    @Override
    public TaskExceptionHandler createTaskExceptionHandler() {
        // Guava's newHashMap(Map) makes a fresh copy, so overriding one entry below leaves the
        // shared DEFAULT_MESSAGES map unchanged.
        Map<ExceptionType, PersistenceExceptionMessage> messageMap =
                Maps.newHashMap(PersistenceExceptionMessage.DEFAULT_MESSAGES);
        PersistenceExceptionMessage unknownUserDNMessage = new PersistenceExceptionMessageBuilder(
                ExceptionType.UnknownAuthor)
            .setSeverity(Severity.ERROR)
            .setReason("You are not a recognized author")
            .setRetryMessage("An M*Modal author must be created for your user account")
            .showContactPacsAdminMessage()
            .buildMessage();
        // This replaces whatever default message the copy held for UnknownAuthor. All other
        // exception types keep their default text.
        messageMap.put(ExceptionType.UnknownAuthor, unknownUserDNMessage);

        return new PersistenceTaskExceptionHandler(messageMap, "Quick Text Error");
    }

    @Override
    public MmrUiConfigurationUtils.MmrUiConfiguration getMmrUiConfiguration() {
        // The same constant comes back on every call, so the table layout and the header checks
        // always see one configuration.
        return MmrUiConfigurationUtils.MULTI_METHOD_WITH_MMODAL_UI_CONFIGURATION;
    }

    @Override
    public void initializeEditor(final Editor editor, final QuickText quickText) throws EditorException {
        // This cast has the same precondition as the header overload: anything other than a
        // MultiMethodQuickText throws ClassCastException.
        initializeEditor(editor, (MultiMethodQuickText) quickText);
    }

    public void initializeEditor(final Editor editor, final MultiMethodQuickText quickText) throws EditorException {
        // Clearing first makes the quick text's CDA content replace what the editor held instead
        // of being added to it.
        editor.resetContent();
        editor.insertContent(EditorContent.newCdaContent(quickText.getContent()), true);
    }
}
