/*
 * Base for dictation states that hold no loaded dictation. Every setter ignores its input, the
 * audio and report accessors throw IllegalStateException, and confirmClosing returns null. A
 * subclass overrides only what its state supports, and toString returns the name given at
 * construction.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.rwl.dictation.ReportContent;

import java.io.File;

public abstract class AbstractDictationState implements DictationState
{
	private final String mStateName;

	public AbstractDictationState(String stateName)
	{
		// A null name fails here with NullPointerException, so toString never returns null.
		mStateName = Preconditions.checkNotNull(stateName);
	}

	@Override
	public void setOrderInfo(OrderInfo orderInfo)
	{
		//Ignoring call
	}

	@Override
	public void setLockInfo(DictationType dictationType, Optional<MultiMethodDraftData> lockInfo)
	{
		//Ignoring
	}

	@Override
	public void setTemplates(ImmutableSet<MultiMethodDictationTemplate> templates)
	{
		//Ignoring
	}

	@Override
	public void setFilteredTemplateIds(ImmutableList<String> filteredTemplateIds)
	{
		//Ignoring
	}

	@Override
	public File getAudioFile()
	{
		throw createNotLoadedException();
	}

	@Override
	public ReportContent getReportText()
	{
		throw createNotLoadedException();
	}

	@Override
	public MultiMethodConfirmation confirmClosing()
	{
		return null;
	}

	@Override
	public String toString()
	{
		return mStateName;
	}

	/**
	 * A new exception is built on each call, so each throw carries the stack of the caller that
	 * asked before loading.
	 */
	private static IllegalStateException createNotLoadedException()
	{
		return new IllegalStateException("Should not be called if dictation is not loaded");
	}
}
