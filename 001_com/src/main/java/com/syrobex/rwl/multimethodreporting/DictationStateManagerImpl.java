/*
 * Drives one work item's dictation through the states INITIAL, loading, loaded and CLOSED, and
 * keeps the current one in mCurrentState. Loading registers a fresh streamer state under the item
 * id and requests the template repository content with a listener that forwards it to whichever
 * state is current when the listener runs. Moving to loaded fills the DictationViewModel from the
 * loading data, either by restoring a draft or by selecting the best-matching template. Closing
 * shuts the view model, then removes and closes the item's streamer state.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.audio.AudioBuffer;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.persistence.RepositoryUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.multimethodreporting.template.DictationTemplateMatchingUtils;
import com.syrobex.rwl.multimethodreporting.ui.DictationViewModel;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.util.List;
import java.util.Set;

/**
 * Manages the state changes of dictation based on external triggers and provides access to the current state that can
 * change during dictation based on triggers from the DictationView through {@link DictationViewModel}.
 */
public class DictationStateManagerImpl implements DictationStateManager
{
	/**
	 * Shared by all instances; with nothing overridden it ignores setters and throws on audio or
	 * report access.
	 */
	private static final DictationState INITIAL = new AbstractDictationState("Initial")
	{
	};

	/**
	 * End state: transitionToLoadingState rejects it, and templates arriving after close are
	 * ignored here.
	 */
	private static final DictationState CLOSED = new AbstractDictationState("Closed")
	{
	};

	private final UniversalWorkflowItemId mUniversalItemId;
	private final DictationViewModel mDictationViewModel;
	private final Repository mTemplateRepository;
	private final StreamerStateManager mStreamerStateManager;
	private final StreamerStateFactory mStreamerStateFactory;
	/**
	 * Starts at INITIAL and changes only through setDictationState, which rejects null.
	 */
	private DictationState mCurrentState;
	private InteleDictationDraftDataExtractor mDraftDataExtractor;

	/**
	 * Lets tests supply the draft extractor; the public constructor creates a default one.
	 */
	@VisibleForTesting
	DictationStateManagerImpl(UniversalWorkflowItemId universalItemId,
			Repository templateRepository, DictationViewModel dictationViewModel,
			StreamerStateManager streamerStateManager,
			StreamerStateFactory streamerStateFactory,
			InteleDictationDraftDataExtractor draftDataExtractor)
	{
		mUniversalItemId = Preconditions.checkNotNull(universalItemId);
		mDictationViewModel = Preconditions.checkNotNull(dictationViewModel);
		mTemplateRepository = Preconditions.checkNotNull(templateRepository);
		mStreamerStateManager = Preconditions.checkNotNull(streamerStateManager);
		mStreamerStateFactory = Preconditions.checkNotNull(streamerStateFactory);
		mDraftDataExtractor = Preconditions.checkNotNull(draftDataExtractor);
		mCurrentState = INITIAL;
	}

	public DictationStateManagerImpl(UniversalWorkflowItemId universalItemId,
			Repository templateRepository, DictationViewModel dictationViewModel,
			StreamerStateManager streamerStateManager, StreamerStateFactory streamerStateFactory)
	{
		this(universalItemId, templateRepository, dictationViewModel, streamerStateManager,
				streamerStateFactory, new InteleDictationDraftDataExtractor());
	}

	@Override
	public DictationState getCurrentState()
	{
		return mCurrentState;
	}

	@Override
	public void transitionToLoadingState()
	{
		// Loading may start only from INITIAL, so a second call, or a call after closing, throws
		// IllegalStateException.
		Preconditions.checkState(mCurrentState == INITIAL);

		StreamerState streamerState = mStreamerStateFactory.createStreamerState();
		// Registered under the item id; a draft with audio replaces it, and closing removes it
		// under the same id.
		mStreamerStateManager.add(mUniversalItemId, streamerState);
		setDictationState(new LoadingDictationState(this, mStreamerStateFactory, mDictationViewModel,
				mStreamerStateManager, streamerState, mUniversalItemId));
		// Requested after the state switch, so a listener that runs at once reaches the loading
		// state and not INITIAL, which would drop the templates.
		RepositoryUtils.getRepositoryContent(mTemplateRepository, createTemplateListener());
	}

	private CallListener createTemplateListener()
	{
		return new CallAdapter<Set<MultiMethodDictationTemplate>>()
		{
			@Override
			public void handleSuccess(Set<MultiMethodDictationTemplate> newTemplates)
			{
				// Sent to the state that is current at callback time; a state that doesn't
				// override setTemplates ignores it.
				getCurrentState().setTemplates(ImmutableSet.copyOf(newTemplates));
			}
		};
	}

	@Override
	public void transitionToLoadedState(LoadingDictationState.LoadingDictationStateData data)
	{
		// Allowed only from a loading state. The view model is filled before the switch, so an
		// exception there leaves the manager in the loading state.
		Preconditions.checkState(mCurrentState instanceof LoadingDictationState);
		updateViewModel(data);
		setDictationState(new LoadedDictationState(mDictationViewModel));
	}

	private void updateViewModel(LoadingDictationState.LoadingDictationStateData data)
	{
		mDictationViewModel.setDictationType(data.getDictationType());
		List<MultiMethodDictationTemplate> sortedTemplateList =
				DictationTemplateMatchingUtils.getSortedTemplateList(mUniversalItemId, data.getDictationType(),
						data.getFilteredTemplateIds(), mTemplateRepository.getContent());
		mDictationViewModel.setReportTemplates(ImmutableList.copyOf(sortedTemplateList));
		Optional<MultiMethodDraftData> draftData = data.getDraftData();
		// A draft counts only when it is present and has the INTELEDICTATION type. After a
		// successful restore the template match below is skipped; otherwise the loading streamer
		// and the best match are used, as for a fresh dictation.
		if (draftData.isPresent() &&
				tryRestoreFromDraft(draftData.get(), data.getStreamerState()))
		{
			return;
		}

		mDictationViewModel.setStreamerState(data.getStreamerState());

		// Chosen from the sorted list built above; an absent Optional is passed to the view model
		// as it is.
		Optional<MultiMethodDictationTemplate> template =
				DictationTemplateMatchingUtils.findBestTemplateMatch(mUniversalItemId, data.getDictationType(),
						data.getFilteredTemplateIds(), sortedTemplateList);

		mDictationViewModel.setSelectedTemplate(template);
	}

	private boolean tryRestoreFromDraft(MultiMethodDraftData multiMethodDraftData, StreamerState streamerState)
	{
		// A draft of any other type is logged and yields false, so the caller sets up a fresh
		// dictation and the draft content is not used.
		if (!isInteleDictationDraftData(multiMethodDraftData))
		{
			DebugUtilities.printWarning("Cannot restore draft data for " + mUniversalItemId + "." +
					"Expected draft type " + MultiMethodDraftData.DraftType.INTELEDICTATION + " but got: " +
					multiMethodDraftData.getDraftType() +
					". The draft will not be restored and therefore is lost.");
			return false;
		}
		DebugUtilities.printTrace("Resuming " + mUniversalItemId + " from draft");
		restoreFromDraft(multiMethodDraftData, mTemplateRepository.getContent(), streamerState);
		return true;
	}
	
	private static boolean isInteleDictationDraftData(MultiMethodDraftData multiMethodDraftData)
	{
		return MultiMethodDraftData.DraftType.INTELEDICTATION.equals(multiMethodDraftData.getDraftType());
	}

	private void restoreFromDraft(MultiMethodDraftData multiMethodDraftData,
			final Set<MultiMethodDictationTemplate> content,
			StreamerState streamerState)
	{
		Optional<AudioBuffer> audioBuffer = mDraftDataExtractor.extractAudio(multiMethodDraftData);

		// Audio in the draft gets a new streamer state built from that buffer, replacing the one
		// registered at loading; with no audio the loading streamer is kept.
		if (audioBuffer.isPresent())
		{
			mDictationViewModel.setStreamerState(replaceStreamerState(audioBuffer));
		}
		else
		{
			mDictationViewModel.setStreamerState(streamerState);
		}

		// Resolved against the full repository content, not the filtered, sorted list, and set
		// even when absent.
		Optional<MultiMethodDictationTemplate> draftTemplate =
				InteleDictationDraftDataExtractor.extractDraftTemplate(multiMethodDraftData, content);

		mDictationViewModel.setSelectedTemplate(draftTemplate);

		Optional<String> reportText = mDraftDataExtractor.extractReportText(multiMethodDraftData);
		// Text is set only when the draft carries some, and it is always tagged IMS_HTML.
		if (reportText.isPresent())
		{
			mDictationViewModel.setReportContent(createReportContent(reportText.get()));
		}
	}

	private StreamerState replaceStreamerState(Optional<AudioBuffer> audioBuffer)
	{
		StreamerState streamerState = mStreamerStateFactory.createStreamerState(audioBuffer.get());
		mStreamerStateManager.replace(mUniversalItemId, streamerState);
		return streamerState;
	}

	private static ReportContent createReportContent(String reportText)
	{
		return new ReportContent(reportText, ReportType.IMS_HTML);
	}

	@Override
	public void transitionToClosedState()
	{
		// There is no state check, so closing is accepted from any current state.
		mDictationViewModel.close();
		// Removes whatever streamer is registered under the id, either the one from loading or its
		// draft replacement, and closes it.
		mStreamerStateManager.remove(mUniversalItemId).close();
		setDictationState(CLOSED);
	}

	private void setDictationState(DictationState dictationState)
	{
		mCurrentState = Preconditions.checkNotNull(dictationState);
	}
}
