/*
 * Copies the templates into the dictation panel when the template repository replaces its content,
 * but only while a dictation is current and the report editor's templates aren't yet initialized.
 * Fetch failures are only logged, and changes to single items are ignored.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.persistence.RepositoryListener;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.DictationPanel;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodTemplateRepository;

public class DefaultTemplateRepositoryListener implements RepositoryListener<MultiMethodDictationTemplate> {

	private final DictationProvider mDictationProvider;
	private final DictationPanel mDictationPanel;
	private final MultiMethodTemplateRepository mTemplateRepository;

	public DefaultTemplateRepositoryListener(DictationProvider dictationProvider, DictationPanel dictationPanel, MultiMethodTemplateRepository templateRepository) {
		mDictationProvider = dictationProvider;
		mDictationPanel = dictationPanel;
		mTemplateRepository = templateRepository;
	}

	@Override
	public void contentReplaced() {
		// With no current dictation, nothing is loaded; content replaced at that moment is not
		// pushed to the panel by this listener.
		if (!mDictationProvider.getCurrentDictation().isPresent()) {
			return;
		}
		if (mDictationPanel.getReportEditor().isReportTemplatesInitialized()) {
			return;
		}
		try {
			// The repository content is copied into a new list. hasFetchedContent is passed along
			// so the panel knows whether the repository has fetched its content.
			mDictationPanel.setTemplates(Lists.newArrayList(mTemplateRepository.getContent()), mTemplateRepository.hasFetchedContent());
		} catch (EditorException ex) {
			DebugUtilities.printException("Editor encountered a problem while setting the retrieved templates in the panel. ", ex);
		}
	}

	@Override
	public void contentUpdateException(Exception ex) {
		DebugUtilities.printException("Templates retrieval encountered a problem. M*Modal templates won't be available", ex);
	}

	/**
	 * Single-item changes are ignored; only a whole-content replacement updates the panel.
	 */
	@Override
	public void itemUpdated(MultiMethodDictationTemplate updatedItem) {
	}

	@Override
	public void itemAdded(MultiMethodDictationTemplate item) {
	}

	@Override
	public void itemDeleted(MultiMethodDictationTemplate deletedItem) {
	}
}
