/*
 * Acts as a dictation for a worklist item when no real dictation runs. It reports a READ_ONLY
 * type, is never interactive or an addendum, and treats suspend, resume, close, flush and failure
 * as no-ops. Report text, audio, draft and live operations throw UnsupportedOperationException, so
 * callers must check the type before using them. It keeps three pieces of state: the item id fixed
 * at construction, order info that starts from the item and can be replaced, and filtered template
 * ids, which are null until set.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.NullStreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.ui.WaveformBuffer;
import com.syrobex.lib.desktoputilities.field.cda.AttributeProvider;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.DisplayStrategy;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.OrderInfoBuilder;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.PatientHistoryUtilities;

import java.io.File;
import java.util.List;

public class NullMultiModalReportingDictation implements MultiModalReportingDictation
{
	/**
	 * Being static, one streamer state object is shared by every instance, and getStreamerState
	 * hands out that same object.
	 */
	private static final StreamerState mStreamerState = new NullStreamerState();

	private final UniversalWorkflowItemId mUniversalWorkflowItemId;
	private OrderInfo mOrderInfo;
	private List mFilteredTemplateIds;

	public NullMultiModalReportingDictation(UniversalWorkflowItemId universalWorkflowItemId)
	{
		mUniversalWorkflowItemId = universalWorkflowItemId;
		mOrderInfo = createInitialOrderInfo(universalWorkflowItemId);
	}
	
	/**
	 * Builds order info from the item alone: accession numbers are extracted and copied into a new
	 * list, the patient id is read from the item, and age-sex and both patient history fields are
	 * set to "-". For an item carrying two accession numbers, the list holds those two in the
	 * order the extractor returns them.
	 */
	private static OrderInfo createInitialOrderInfo(UniversalWorkflowItemId universalWorkflowItemId)
	{
		OrderInfoBuilder orderInfoBuilder = new OrderInfoBuilder();
		List<String> accessionNumbers = Lists.newArrayList(WorklistOrderUtils.extractAllAccessionNumbers(universalWorkflowItemId));
		orderInfoBuilder
			.setAccessionNumbers(accessionNumbers)
			.setPatientId(universalWorkflowItemId.getPatientId())
			.setAgeSexString("-")
			.setPatientHistory(new PatientHistoryUtilities.PatientHistory("-","-"));
		return orderInfoBuilder.build();
	}
	
	@Override
	public boolean hasDraftRequestFailed()
	{
		// No draft is ever requested here, so this always returns false, and the setter below
		// throws instead of storing a flag.
		return false;
	}

	@Override
	public void setDraftRequestFailed(boolean value)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void startInteractive(boolean isDevelopment)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void suspend()
	{
		// NoOp
	}
	
	@Override
	public void resume()
	{
		// NoOp
	}
	
	@Override
	public void close()
	{
		// NoOp
	}

	@Override
	public StreamerState getStreamerState()
	{
		return mStreamerState;
	}

	@Override
	public ReportContent getReportText()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public ReportContent getReportTextForGui()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void requestDraft()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void discardAudio()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void setReportText(String reportText)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public File getAudioFile()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public File getEditStreamAudioFile()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public UniversalWorkflowItemId getUniversalItemId()
	{
		return mUniversalWorkflowItemId;
	}

	/**
	 * The argument is ignored, so getSelectedTemplate still returns null after a call here.
	 */
	@Override
	public void setSelectedTemplate(MultiMethodDictationTemplate selectedTemplate)
	{
		// NoOp
	}

	@Override
	public MultiMethodDictationTemplate getSelectedTemplate()
	{
		return null;
	}

	@Override
	public boolean isLive()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isInteractive()
	{
		return false;
	}

	@Override
	public MultiMethodConfirmation confirmClosing()
	{
		// Returns null rather than a confirmation, and callers must handle that result.
		return null;
	}

	@Override
	public void skipLive()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public WaveformBuffer getWaveformData()
	{
		// A new buffer is built on each call, so no two callers receive the same waveform object.
		return new WaveformBuffer();
	}

	@Override
	public long getAudioPosition()
	{
		return 0;
	}

	@Override
	public void setOrderInfo(OrderInfo orderInfo)
	{
		// Replaces the order info built in the constructor, and a null argument is stored as
		// given.
		mOrderInfo = orderInfo;
	}
	
	@Override
	public OrderInfo getOrderInfo()
	{
		return mOrderInfo;
	}
	
	@Override
	public void setFilteredTemplateIds(List filteredTemplateIds)
	{
		// The reference is kept without a copy, and getFilteredTemplateIds returns that same list.
		mFilteredTemplateIds = filteredTemplateIds;
	}

	@Override
	public boolean isAddendum()
	{
		return false;
	}
	
	@Override
	public DisplayStrategy getDisplayStrategy()
	{
		// A new strategy is created on each call, which matches the READ_ONLY type from
		// getDictationType.
		return DisplayStrategy.createReadOnly();
	}
	
	@Override
	public void flushDataForDraft()
	{
		// NoOp
	}
	
	@Override
	public String getExternalId()
	{
		return null;
	}

	@Override
	public boolean isWorkingFromDraft()
	{
		return false;
	}

	@Override
	public boolean isAudioSilent()
	{
		return false;
	}

	@Override
	public void setInitialTemplateText(String initialTemplateText)
	{
		//no-op
	}

	@Override
	public String getInitialTemplateText()
	{
		return null;
	}

	@Override
	public AttributeProvider getAttributeProvider()
	{
		return null;
	}

	@Override
	public void failed()
	{
		//no-op
	}
	
	@Override
	public List getFilteredTemplateIds()
	{
		return mFilteredTemplateIds;
	}

	@Override
	public void setLockInfo(DictationType dictationType, Optional lockInfo) throws MultiMethodDictationException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public DictationType getDictationType()
	{
		return DictationType.READ_ONLY;
	}

	@Override
	public ReportContent finalizeReportText()
	{
		throw new UnsupportedOperationException();
	}
}
