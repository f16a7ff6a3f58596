/*
 * Provides the dictation system used when no audio is recorded: it reuses the base system's
 * plumbing but finalizes through a NoAudioTransferManager. buildAudioPanel passes the item's
 * listener, lock controller, preference node and state algorithm to
 * AsynchronousDictationSystemUtilities, together with a component builder that supplies the
 * warning, addendum, dictate-request and dictation panels. The dictation panel can only be built
 * once the item's lock controller has finished its IO and holds the lock. That panel's
 * acquire-lock delegate just calls startDictation on the controller. Closing reports one
 * unsaved-dictation message tagged as third-party dictation, and a static builder creates
 * instances from factory parameters.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.audio.ui.AcquireLockDelegate;
import com.syrobex.audio.ui.DictationAudioPanelListener;
import com.syrobex.audio.ui.ThirdPartyDictationAudioPanel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.DictationComponentBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.workflow.DictationLockStatus;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class NoDictationSystem extends AbstractDictationSystem {

	/**
	 * Shared builder for the NO_DICTATION type; createBuilder runs during static initialization,
	 * so the builder exists as soon as the class is loaded.
	 */
	public static final DictationSystemBuilder NO_DICTATION_SYSTEM_BUILDER = createBuilder();

	/**
	 * One static action shared by every dictation panel built here: it is enabled and labelled for
	 * locking, but its actionPerformed body is empty.
	 */
	private static final Action EMPTY_ACTION = new AbstractAction() {
		{
			putValue(Action.NAME, "Lock this order");
			putValue(Action.SHORT_DESCRIPTION, "Lock this order to prevent others from dictating");
			setEnabled(true);
		}

		public void actionPerformed(ActionEvent e) {
		}
	};

	public NoDictationSystem(WorklistDataService service, WorklistAuditSender auditSender, WorklistErrorList errorList,
			LocalOrderStateTracker orderStateTracker, NextOrderCommand nextOrderCommand,
			PreferenceNodeInterface preferenceNode, DictationSystemPreferences preferences,
			SessionIdTracker sessionIdTracker) {
		// The audit sender is not handed to the base class; it only reaches the
		// NoAudioTransferManager inside the finalizer, and the button relay is the shared
		// SpeechMikeButtonRelayManager instance.
		super(DictationSystemEnum.NO_DICTATION, service, errorList, orderStateTracker,
				SpeechMikeButtonRelayManager.getInstance(), nextOrderCommand, preferenceNode, preferences,
				new DictationFinalizer(new NoAudioTransferManager(service, auditSender)), sessionIdTracker, false,
				false);
	}

	@Override
	protected AudioPanel buildAudioPanel(WorklistOrder order, UniversalWorkflowItemId id) {

		BasicDictationAudioPanelListener listener = new BasicDictationAudioPanelListener(id);
		// May be null; getDictationPanel throws IllegalArgumentException for a null controller, so
		// the dictation-panel path needs one to be present.
		DictationLockController dictationLockControllerOrNull = getDictationLockControllerOrNull(id);
		final PreferenceNodeInterface audioGuiPreferenceNode = getAudioGuiPreferenceNode();
		return AsynchronousDictationSystemUtilities.buildDictationPanel(order, id, getOrderDictationStateAlgorithm(),
				dictationLockControllerOrNull, listener, audioGuiPreferenceNode, buildComponentBuilder());
	}

	/**
	 * Anonymous builder whose methods call back into this system for the local order state tracker
	 * and per-item dictation state.
	 */
	private DictationComponentBuilder buildComponentBuilder() {
		return new DictationComponentBuilder() {
			@Override
			public AudioPanel buildWarningPanel(WorklistOrder order, UniversalWorkflowItemId id,
					DictationLockController controller) {
				return DictationSystemUtilities.buildWarningPanel(order, controller, getLocalOrderStateTracker());
			}

			@Override
			public AudioPanel buildAddendumPanel(WorklistOrder order, UniversalWorkflowItemId id,
					DictationAudioPanelListener listener, PreferenceNodeInterface preferenceNode) {

				Action finishAction = DictationSystemUtilities.createFinishAddendumAction(listener);
				DebugUtilities.printTrace("NoDictationSystem - buildAddendumPanel" + id);

				// The item's dictation state is switched into addendum mode as a side effect of
				// building the panel, before the panel is returned.
				getDictationState(id).startAddendum();
				// Only the finish action is supplied; the panel's other two action slots are null.
				AudioPanel addendumPanel = new ThirdPartyDictationAudioPanel(null, finishAction, null,
						AudioPanelMode.ADDENDUM);
				return addendumPanel;
			}

			@Override
			public AudioPanel buildDictateRequestPanel(WorklistOrder order, UniversalWorkflowItemId id,
					DictationLockController controller, DictationComponentBuilder builder,
					DictationAudioPanelListener listener, PreferenceNodeInterface preferenceNode) {
				// The helper returns a holder, and only its mDictateRequestPanel field is used
				// here.
				return AsynchronousDictationSystemUtilities.buildDictateRequestPanel(order, id, controller, builder,
						listener, preferenceNode).mDictateRequestPanel;
			}

			@Override
			public AudioPanel buildDictationPanel(WorklistOrder order, UniversalWorkflowItemId id,
					DictationLockController controller, DictationAudioPanelListener listener,
					PreferenceNodeInterface preferenceNode) {
				return NoDictationSystem.getDictationPanel(controller, listener, preferenceNode);
			}
		};
	}

	/**
	 * Checks run in order: a null controller gives IllegalArgumentException, then unfinished IO
	 * and then a missing lock each give IllegalStateException. Only a locked controller whose IO
	 * is finished gets a panel.
	 */
	static AudioPanel getDictationPanel(final DictationLockController controller,
			DictationAudioPanelListener listener, PreferenceNodeInterface preferenceNode) throws IllegalArgumentException,
			IllegalStateException {
		if (controller == null) {
			throw new IllegalArgumentException("controller should not be null.");
		} else if (!DefaultDictationLockController.isIoFinished(controller)) {
			throw new IllegalStateException("DictationLockController must have finished IO by the time it gets here!");
		} else if (!controller.isLocked()) {
			throw new IllegalStateException("DictationLockController must be locked by this point.");
		}

		return DictationSystemUtilities.buildMediatorDictationPanel(preferenceNode, listener,
				buildAquireLockDelegate(controller), true, EMPTY_ACTION, false, true);
	}

	/**
	 * Each acquireLock call starts dictation on the captured controller and returns a new default
	 * DictationLockStatus, not one obtained from a lock request.
	 */
	private static AcquireLockDelegate buildAquireLockDelegate(final DictationLockController controller) {
		return new AcquireLockDelegate() {
			public com.syrobex.worklist.workflow.DictationLockStatus acquireLock() {
				controller.startDictation();
				return new DictationLockStatus();
			}
		};
	}

	protected ClosingContext getClosingContext() {
		return ClosingContext.THIRD_PARTY_DICTATION;
	}

	@SuppressWarnings("unchecked")
	protected List confirmClosingHook(UniversalWorkflowItemId id, boolean isAddendum) {
		String message = DictationSystemUtilities.createUnsavedDictationMessage(isAddendum);
		return Collections.singletonList(new ClosingMetadata(getClosingContext(), message, null));
	}

	/**
	 * Each constructor argument is read from the factory parameters, and the audio GUI preferences
	 * root becomes the preference node; preferenceParameters is ignored.
	 */
	private static DictationSystemBuilder createBuilder() {
		return new AbstractDictationSystemBuilder(DictationSystemEnum.NO_DICTATION) {
			public NoDictationSystem buildDictationSystem(DictationSystemParameters parameters,
					DictationSystemPreferenceParameters preferenceParameters)
					throws DictationSystemInitializationException {
				return new NoDictationSystem(parameters.getService(), parameters.getAuditSender(),
						parameters.getErrorList(), parameters.getTracker(), parameters.getNextOrderCommand(),
						parameters.getAudioGuiPreferencesRoot(), parameters.getDictationSystemPreferences(),
						parameters.getSessionIdTracker());
			}
		};
	}

}
