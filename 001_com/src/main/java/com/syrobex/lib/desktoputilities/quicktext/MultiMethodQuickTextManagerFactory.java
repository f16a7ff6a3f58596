/*
 * Supplies the multi-method pieces of the quick text manager: an editor header with name and
 * shortcut fields, a table with a shortcut column, editor initialization, and tasks to run after a
 * save or a delete. Shortcuts are kept in preferences under the given root, not in the repository.
 * The header reads them, the after-save task writes the edited value, and the after-delete task
 * removes the entry. Building a header stores the shortcut field and its computed default in
 * fields that the save task reads later, so a header must be built before a save task runs.
 * createQuickTextTable keeps the table model so that a save can refresh the table.
 */
package com.syrobex.lib.desktoputilities.quicktext;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.datamodels.worklistcommon.mmr.QuickTextUtilities;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorContentUtilities;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfigurationUtils;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfigurationUtils.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceExceptionMessage;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceTaskExceptionHandler;
import com.syrobex.lib.desktoputilities.preferences.DesktopUtilitiesPreferenceUtils;
import com.syrobex.lib.desktoputilities.quicktext.gui.DefaultQuickTextEditorHeader;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextEditorHeader;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextEditorHeader.HeaderListener;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextManagerFactory;
import com.syrobex.lib.desktoputilities.quicktext.gui.table.QuickTextColumn;
import com.syrobex.lib.desktoputilities.quicktext.gui.table.QuickTextTable;
import com.syrobex.lib.desktoputilities.quicktext.gui.table.QuickTextTableModel;
import com.syrobex.lib.desktoputilities.quicktext.gui.table.QuickTextTableStructure;
import com.syrobex.lib.desktoputilities.util.task.SimpleNamedTask;
import com.syrobex.lib.desktoputilities.util.task.TaskExceptionHandler;
import com.syrobex.lib.desktoputilities.validation.UniqueValueValidator;
import com.syrobex.lib.desktoputilities.validation.ui.ValidatingTextField;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.lib.guiutilities.text.Acceptor;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import GuiUtilities.Event.EventQueueUtilities;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MultiMethodQuickTextManagerFactory implements QuickTextManagerFactory {

	/**
	 * Its content is the set of all quick texts, used to check name uniqueness and to work out
	 * shortcuts.
	 */
	private final Repository mRepository;
	final ShortcutQuickTextProvider mShortcutQuickTextProvider;
	final PreferenceNodeInterface mPreferencesRoot;
	/**
	 * Replaced by each header build; the save task reads the value the user entered here.
	 */
	ValidatingTextField mShortcutEditorComponent;
	/**
	 * Default shortcut for the quick text of the last header built; handed to the preference
	 * utility on save alongside the entered value.
	 */
	String mDefaultShortCut;
	/**
	 * Null until createQuickTextTable runs; the save task refreshes the table only when it is set.
	 */
	QuickTextTableModel mQuickTextTableModel;

	public MultiMethodQuickTextManagerFactory(PreferenceNodeInterface preferencesRoot, ShortcutQuickTextProvider shortcutQuickTextProvider,
			Repository repository) {
		mPreferencesRoot = preferencesRoot;
		mShortcutQuickTextProvider = shortcutQuickTextProvider;
		mRepository = repository;
	}

	/**
	 * Casts to the multi-method type, so callers must pass MultiMethodQuickText instances.
	 */
	@Override
	public QuickTextEditorHeader buildQuickTextEditorHeader(QuickText quickText, HeaderListener headerListener) {
		return buildQuickTextEditorHeader((MultiMethodQuickText) quickText, headerListener);
	}

	/**
	 * The name and shortcut fields both report changes through the same header listener, so either
	 * edit reaches the caller.
	 */
	public QuickTextEditorHeader buildQuickTextEditorHeader(MultiMethodQuickText quickText, HeaderListener headerListener) {
		ValidatingTextField quickTextNameField = DefaultQuickTextEditorHeader.createQuickTextNameField(mRepository, quickText);
		quickTextNameField.setListener(DefaultQuickTextEditorHeader.createHeaderFieldValueChangedListener(headerListener));
		mShortcutEditorComponent = buildQuickTextShortcutComponent(mPreferencesRoot, quickText, headerListener, mRepository.getContent());
		return new DefaultQuickTextEditorHeader(quickTextNameField, mShortcutEditorComponent);
	}

	@Override
	public SimpleNamedTask getAfterSaveAction() {
		return new SimpleNamedTask<MultiMethodQuickText>("save", "quick text") {
			@Override
			public void executeInternal(MultiMethodQuickText quickText) throws Exception {
				// Runs after the quick text itself is saved, storing the entered shortcut in
				// preferences along with the default computed when the header was built.
				DesktopUtilitiesPreferenceUtils.setQuickTextShortCutCharacterSequence(
						mPreferencesRoot, mShortcutEditorComponent.getCurrentValue(), quickText, mDefaultShortCut);
				if (mQuickTextTableModel != null) {
					// Hands the table refresh to the event queue, since the save task may run off
					// that thread.
					EventQueueUtilities.invokeNowOrLater(new Runnable() {
						@Override
						public void run() {
							mQuickTextTableModel.fireTableDataChanged();
						}
					});
				}
			}
		};
	}

	@Override
	public SimpleNamedTask getAfterDeleteAction() {
		return new SimpleNamedTask<MultiMethodQuickText>("delete", "shortcut") {
			@Override
			public void executeInternal(MultiMethodQuickText quickText) throws Exception {
				// Drops the deleted quick text's shortcut entry so no stale shortcut stays in
				// preferences.
				DesktopUtilitiesPreferenceUtils.removeQuickTextShortCutCharacterSequence(mPreferencesRoot, quickText);
			}
		};
	}

	@Override
	public MmrUiConfiguration getMmrUiConfiguration() {
		return MmrUiConfigurationUtils.MULTI_METHOD_WITH_INTELEDICTATION_UI_CONFIGURATION;
	}

	@Override
	public QuickTextTable createQuickTextTable(Set quickTexts) {
		QuickTextTable table = DefaultQuickTextEditorHeader.createQuickTextTable(mPreferencesRoot, quickTexts, createQuickTextTableStructure());
		// Keeps the model so later saves can fire a data-changed event on this table.
		mQuickTextTableModel = (QuickTextTableModel) table.getModel();
		return table;
	}

	@Override
	public TaskExceptionHandler createTaskExceptionHandler() {
		return new PersistenceTaskExceptionHandler(PersistenceExceptionMessage.DEFAULT_MESSAGES, "Quick Text Error");
	}

	@Override
	public void initializeEditor(Editor editor, QuickText quickText) throws EditorException {
		initializeEditor(editor, (MultiMethodQuickText) quickText);
	}

	public void initializeEditor(Editor editor, MultiMethodQuickText quickText) throws EditorException {
		// Replaces the editor's content with the quick text converted to editor content.
		editor.setContent(EditorContentUtilities.createContent(quickText));
	}

	/**
	 * Columns default to NAME then SHORTCUT; when public quick texts are supported, SCOPE is put
	 * first, giving SCOPE, NAME, SHORTCUT.
	 */
	private QuickTextTableStructure createQuickTextTableStructure() {
		List<GenericTableColumn> columns = Lists.<GenericTableColumn>newArrayList(QuickTextColumn.NAME, QuickTextColumn.SHORTCUT);
		if (getMmrUiConfiguration().supportsPublicQuickText()) {
			columns.add(0, QuickTextColumn.SCOPE);
		}
		return new QuickTextTableStructure(columns, getMmrUiConfiguration()) {
			@Override
			protected void createAdditionalColumns() {
				// The shortcut cells come from the shortcut provider through the extractor,
				// wrapped in an identity extractor factory.
				QuickTextShortCutExtractor extractor = new QuickTextShortCutExtractor(mShortcutQuickTextProvider);
				IdentityExtractorFactory aFactory = new IdentityExtractorFactory(extractor);
				// The shortcut column is visible by default and is the first ascending sort key.
				createColumn(QuickTextColumn.SHORTCUT, "Shortcut", String.class, aFactory, null, null, null,
				             new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_ASCENDING, 150),
				             "Typing the shortcut followed by F3 inserts the quick text at the current location in the report.");
			}
		};
	}

	/**
	 * Builds the shortcut field from the shortcut stored for this quick text, or from the
	 * generated default when none is stored, and checks it for uniqueness against all stored
	 * shortcuts.
	 */
	private ValidatingTextField buildQuickTextShortcutComponent(
			PreferenceNodeInterface preferencesRoot, MultiMethodQuickText quickText,
			HeaderListener headerListener, Set<MultiMethodQuickText> quickTexts) {
		// Reads the stored shortcut of each quick text in the repository once; the map serves both
		// the lookup below and the uniqueness set.
		Map<MultiMethodQuickText, String> shortcuts = DesktopUtilitiesPreferenceUtils.getQuickTextShortcutCharacterSequences(
				preferencesRoot, quickTexts);
		String quickTextShortcutCharacterSequence = DesktopUtilitiesPreferenceUtils.getQuickTextShortcutCharacterSequence(shortcuts, quickText);
		// The default is generated against the defaults of all quick texts, and is kept even when
		// a stored shortcut exists because the save task needs it.
		mDefaultShortCut = QuickTextUtilities.generateDefaultShortCut(quickText,
				QuickTextUtilities.generateDefaultShortCuts(quickTexts).values());
		if (quickTextShortcutCharacterSequence == null) {
			quickTextShortcutCharacterSequence = mDefaultShortCut;
		}
		// The same limit caps both the validator and the field, so typed input and validation
		// agree.
		final int maxLength = 35;
		// Rejects shortcuts that match another stored shortcut regardless of case, for example
		// "ABC" against a stored "abc".
		UniqueValueValidator uniqueValueValidator = UniqueValueValidator.createCaseInsensitiveValidator(quickTextShortcutCharacterSequence,
		                                                                                               Sets.newHashSet(shortcuts.values()),
		                                                                                               "shortcut", "quick text",
		                                                                                               maxLength, true);
		ValidatingTextField quickTextShortcutComponent = new ValidatingTextField(
				quickTextShortcutCharacterSequence, "shortcut", Acceptor.ALPHA_NUMERIC, uniqueValueValidator, maxLength);
		quickTextShortcutComponent.setListener(DefaultQuickTextEditorHeader.createHeaderFieldValueChangedListener(headerListener));
		return quickTextShortcutComponent;
	}

}
