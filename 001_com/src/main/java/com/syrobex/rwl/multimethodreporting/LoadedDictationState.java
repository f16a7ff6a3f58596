/*
 * Dictation state used after loading has finished. Order info, audio, report content and the
 * closing confirmation are all passed to or read from the view model given at construction. Lock
 * info and template sets arriving in this state throw IllegalStateException, while filtered
 * template ids are accepted and ignored.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.multimethodreporting.ui.DictationViewModel;

import java.io.File;

public class LoadedDictationState extends AbstractDictationState {

	private final DictationViewModel mDictationViewModel;

	/**
	 * A null view model throws NullPointerException here, since every delegating method depends on
	 * it.
	 */
	public LoadedDictationState(DictationViewModel dictationViewModel) {
		super("Loaded");
		mDictationViewModel = Preconditions.checkNotNull(dictationViewModel);
	}

	@Override
	public void setOrderInfo(OrderInfo orderInfo) {
		mDictationViewModel.setOrderInfo(orderInfo);
	}

	@Override
	public void setLockInfo(DictationType dictationType, Optional draftData) {
		throw new IllegalStateException("Received lock info while in loaded state");
	}

	@Override
	public void setTemplates(ImmutableSet templates) {
		throw new IllegalStateException("Templates should not be refreshed in an active dictation");
	}

	@Override
	public void setFilteredTemplateIds(ImmutableList filteredTemplateIds) {
		// Filtered template ids are ignored once the dictation is loaded.
	}

	@Override
	public File getAudioFile() {
		return mDictationViewModel.getAudioContent();
	}

	@Override
	public ReportContent getReportText() {
		return mDictationViewModel.getReportContent();
	}

	@Override
	public MultiMethodConfirmation confirmClosing() {
		return mDictationViewModel.confirmClosing();
	}

}
