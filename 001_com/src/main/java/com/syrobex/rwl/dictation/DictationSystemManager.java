/*
 * Holds one swappable dictation backend in mCurrent and forwards most DictationSystem calls to it,
 * so callers keep one stable object while the active system changes. changeDictationSystems closes
 * the old backend, waiting for uploads behind a modal dialog. It then builds a new backend through
 * the factory, attaches the stored dictation control, initializes it and notifies weakly held
 * listeners. A backend must be set, normally by initializeFromPreferences, before the forwarding
 * methods that dereference mCurrent unchecked are used. The audio panel producer and the
 * SpeechMike options read mCurrent and the preferences at call time, so they stay valid across
 * switches.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.preferences.PreferenceMetadataProvider;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.integration.speechmike.SpeechMikeOptions;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.preferences.gui.PreferencesEditor;
import com.syrobex.rwl.workflow.patientrecord.AudioPanelProducer;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowDictationControl;

import java.awt.Component;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DictationSystemManager implements DictationSystem, DictationSystemManagerTracker {

	/**
	 * Created once and handed out by getAudioPanelProducer; it looks up the current backend on
	 * every call instead of holding one.
	 */
	private final DynamicAudioPanelProducer mDynamicAudioPanelProducer;

	private final DictationSystemFactory mDictationSystemFactory;
	private final DictationSystemFactory.DictationSystemParameters mDictationSystemParameters;
	final DictationSystemPreferences mDictationSystemPreferences;
	/**
	 * Kept here so it can be attached to every backend built later by changeDictationSystems, and
	 * so setDictationControl works before any backend exists.
	 */
	private WorkflowDictationControl mDictationListener;

	/**
	 * Holds WeakReference wrappers rather than the listeners themselves; entries whose listener
	 * was collected are removed during notification.
	 */
	private final List mDictationSystemManagerListeners;

	/**
	 * Null until the first changeDictationSystems call; package-visible so
	 * DynamicAudioPanelProducer reads it directly.
	 */
	DictationSystem mCurrent;

	public DictationSystemManager(final DictationSystemFactory factory,
			DictationSystemPreferences dictationSystemPreferences,
			DictationSystemFactory.DictationSystemParameters systemParameters) {
		mDictationSystemPreferences = dictationSystemPreferences;
		mDictationSystemFactory = factory;
		mDictationSystemParameters = systemParameters;

		// The options object reads the preferences each time it is asked, so later preference
		// changes are seen without rebuilding the parameters.
		mDictationSystemParameters.setSpeechMikeOptions(createSpeechMikeOptions());

		mDynamicAudioPanelProducer = new DynamicAudioPanelProducer(this);

		mDictationSystemManagerListeners = new ArrayList();
		mCurrent = null;
	}

	public void setPreferencePaneParent(Component inPrefPanel) {
		mDictationSystemParameters.setUserPreferenceParent(inPrefPanel);
	}

	/* DictationSystem implementation. */

	@Override
	public AudioPanelProducer getAudioPanelProducer() {
		return mDynamicAudioPanelProducer;
	}

	/**
	 * Like the other unchecked forwards, this throws NullPointerException if no backend has been
	 * built yet.
	 */
	@Override
	public void flagOrderAsClosed(OrderEvent evt) {
		mCurrent.flagOrderAsClosed(evt);
	}

	@Override
	public List confirmClosing(UniversalWorkflowItemId inUwi) {
		return mCurrent.confirmClosing(inUwi);
	}

	@Override
	public void flagOrderAsCurrent(OrderEvent evt) {
		mCurrent.flagOrderAsCurrent(evt);
	}

	@Override
	public void flagOrderAsParked(OrderEvent evt) {
		mCurrent.flagOrderAsParked(evt);
	}

	@Override
	public void setDictationControl(final WorkflowDictationControl dictationListener) {
		mDictationListener = dictationListener;
		// Before any backend exists the control is only stored; changeDictationSystems applies it
		// to the next backend.
		if (mCurrent != null) {
			mCurrent.setDictationControl(dictationListener);
		}
	}

	/**
	 * Unlike the plain forwards, this shows a modal wait dialog, and the backend's own thread-safe
	 * close runs from waitForPendingTransfers.
	 */
	@Override
	public void threadSafeCloseDictationSystem() {
		waitForPendingTransfers();
	}

	@Override
	public void closeDictationSystem() {
		mCurrent.closeDictationSystem();
	}

	/*
	 * (non-Javadoc)
	 * @see com.syrobex.rwl.dictation.DictationSystem#acquireDictationLock(com.syrobex.datamodels.worklist.UniversalWorkflowItemId)
	 */
	@Override
	public DictationLockStatus acquireDictationLock(UniversalWorkflowItemId uwi) {
		return mCurrent.acquireDictationLock(uwi);
	}

	/*
	 * (non-Javadoc)
	 * @see com.syrobex.rwl.dictation.DictationSystem#getNumberOfOpenDictations()
	 */
	@Override
	public int getNumberOfOpenDictations() {
		return mCurrent.getNumberOfOpenDictations();
	}

	/*
	 * (non-Javadoc)
	 * @see com.syrobex.rwl.dictation.DictationSystem#getPendingItems()
	 */
	@Override
	public Map getPendingItems() {
		// Usable before initialization: with no backend it returns an empty immutable map.
		if (mCurrent != null) {
			return mCurrent.getPendingItems();
		}
		return Collections.emptyMap();
	}
	
	/**
	 * Nothing to do here; each backend is initialized inside changeDictationSystems.
	 */
	@Override
	public void initialize() {}

	@Override
	public OrderLinker createOrderLinker(PreferenceNodeInterface inRwlNode, Component worklistComponent) {
		// Always throws; order linkers must come from the backend delivered to
		// DictationSystemManagerListener.
		throw new IllegalStateException("Callers use the dictation system passed by the DictationSystemManagerListener.");
	}

	@Override
	public void flagOrderLinkingEnabled() {
		mCurrent.flagOrderLinkingEnabled();
	}


	@Override
	public DictationSystemFactory.DictationSystemEnum getDictationSystemType() {
		return getCurrent().getDictationSystemType();
	}

	/* Dictation System Specific implementation. */

	public static PreferencePane createPreferencePane(final DictationSystemManager manager, final List accessList,
													   final List stationFlagMetadata) {
		// The editor's panel is stored in the shared parameters as the parent component for user
		// preference UI.
		final PreferencesEditor preferencesEditor = new PreferencesEditor(manager, accessList,
				manager.mDictationSystemPreferences, stationFlagMetadata);
		manager.setPreferencePaneParent(preferencesEditor.getPreferencePanel());
		return new PreferencePane() {
			@Override
			public Component getComponent() {
				// guiInit runs on every getComponent call, before the panel is returned.
				preferencesEditor.guiInit();
				return preferencesEditor.getPreferencePanel();
			}

			@Override
			public String getName() {
				return PreferencesEditor.getName();
			}

			@Override
			public void init() {
				// no op
			}

			@Override
			public void save() {
				preferencesEditor.savePreferences();
			}

			@Override
			public InvalidPreferencesMetadata validatePreferences() {
				return preferencesEditor.validatePreferences();
			}

			@Override
			public boolean needsScrollPane() {
				return true;
			}
		};
	}

	public void changeDictationSystems(DictationSystemPreferenceParameters prefParams)
			throws DictationSystemFactory.DictationSystemInitializationException, UnsupportedDictationSystemException {
		// Order matters: pending dictations are uploaded first, then the backend is closed, then
		// the control is detached so the old backend no longer drives it.
		if (mCurrent != null) {
			threadSafeCloseDictationSystem();
			closeDictationSystem();
			mCurrent.setDictationControl(null);
		}
		DictationSystemFactory.DictationSystemEnum system = prefParams.getDictationSystem();

		DebugUtilities.printTrace("About to initialize dictation system: " + system.getLabel());
		// If building throws, mCurrent still refers to the old, already closed backend and no
		// listener is notified.
		mCurrent = mDictationSystemFactory.buildDictationSystem(prefParams);
		// The control is attached before initialize so the new backend already has it while
		// initializing.
		mCurrent.setDictationControl(mDictationListener);

		mCurrent.initialize();

		DebugUtilities.printTrace("Current dictation system is now: " + system.getLabel());

		// Listeners receive the new backend only after initialize has returned without an
		// exception.
		notifyDictationSystemManagerListeners(mCurrent);
	}

	public void setThirdPartyDictationMediator(ThirdPartyDictationMediator mediator) {
		mDictationSystemParameters.setThirdPartyDictationMediator(mediator);
	}

	private void waitForPendingTransfers() {
		// Setup the UI for the user and call the dictation system cleanup code.
		Object[] options = { "Cancel" };
		Icon uploadIcon = DesktopUtilitiesGuiCache.loadImage("server_from_client.png");
		final JOptionPane optionPane = new JOptionPane("Please wait while unsent dictations are uploaded...",
				JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, uploadIcon, options, options[0]);
		final JDialog dialog = optionPane.createDialog("Cleaning up");

		Runnable closer = new Runnable() {
			@Override
			public void run() {
				mCurrent.threadSafeCloseDictationSystem();
				// Disposal is posted to the Swing event thread, and disposing the dialog ends the
				// blocking setVisible call below.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						dialog.dispose();
					}
				});
			}
		};

		// The backend close runs on a pooled background thread so the modal dialog can be shown
		// meanwhile.
		CallableUtilities.getDefaultThreadCache().execute(closer);

		// The modal dialog.
		dialog.setVisible(true);
	}

	public void initializeFromPreferences() throws DictationSystemFactory.DictationSystemInitializationException,
			UnsupportedDictationSystemException, IllegalStateException {
		// Only for the first start; later switches go through changeDictationSystems directly.
		if (mCurrent != null) {
			throw new IllegalStateException("The dictation system has already been initialized. Cannot initialize.");
		}
		// For example, if the stored selection is NO_DICTATION, the NO_DICTATION parameters are
		// parsed and that backend is built.
		DictationSystemFactory.DictationSystemEnum dictationSystem = mDictationSystemPreferences.getCurrentDictationSystem();
		changeDictationSystems(buildFactoryParametersFromPreferences(dictationSystem));
	}

	/**
	 * @Post-Condition The current dictation system will be set to the 'No Dictation' system type.
	 * @Post-Condition The preferences at the current station will be set to the 'No Dictation' system type.
	 */
	public void setNoDictationSystem() {
		try {
			changeDictationSystems(buildFactoryParametersFromPreferences(DictationSystemFactory.DictationSystemEnum.NO_DICTATION));
			// The selection is saved only after the switch succeeded; on failure the exception is
			// only logged and not rethrown.
			mDictationSystemPreferences.saveCurrentDictationSystemSelection(DictationSystemFactory.DictationSystemEnum.NO_DICTATION);
		} catch (DictationSystemException de) {
			DebugManager.getDefault().printException("Failed to initialize 'No Dictation' system.", de);
		}
	}

	public DictationSystemPreferenceParameters buildFactoryParametersFromPreferences(
			DictationSystemFactory.DictationSystemEnum dictationSystem) {
		return DictationSystemPreferenceParameters.parseDictationSystemPreferences(dictationSystem, mDictationSystemPreferences);
	}

	/**
	 * Apply preference metadata to all the preferences and subnodes from the DictationSystem node.
	 */
	public static void applyDictationSystemPreferencesMetadata(PreferenceMetadataProvider pmdp, String preferenceEditorName) {
		// For example, an editor name of Prefs gives Prefs/DictationSystem/ here and
		// Prefs/DictationSystem/MultiMethod/ on the next line.
		String topLevelPath = preferenceEditorName + "/" + "DictationSystem" + "/";
		String multiMethodPreferencePath = topLevelPath + "MultiMethod" + "/";
		pmdp.createGeneralPreferenceMetadata(multiMethodPreferencePath + "Mutlti-Method Beep Before Recording");
		pmdp.createGeneralPreferenceMetadata(multiMethodPreferencePath + "Mutlti-Method Beep On Recognized Voice Commands");
		// Registers the SpeechMikeMapping subtree with a trailing .* instead of a single key name.
		pmdp.createGeneralPreferenceMetadata(multiMethodPreferencePath + "SpeechMikeMapping" + "/.*");

		String emc2Path = topLevelPath + "InteleDictation" + "/";
		pmdp.createGeneralPreferenceMetadata(
			emc2Path + "Allow click to Record on SpeechMike");
		pmdp.createGeneralPreferenceMetadata(
			emc2Path + "Inteledictation Beep Before Recording");
		pmdp.createGeneralPreferenceMetadata(
			emc2Path + "Send to Transcriptionist on Command with SpeechMike");
		pmdp.createGeneralPreferenceMetadata(
			emc2Path + "Send to Transcriptionist on EOL with SpeechMike");

		String powerScribePath = topLevelPath + "PowerScribe" + "/";
		pmdp.createGeneralPreferenceMetadata(
			powerScribePath + "PowerScribe Synchronization Behavior");

		// Local metadata is registered for every path under the editor that begins with
		// DictationSystem, after the general entries above.
		pmdp.createLocalPreferenceMetadata(preferenceEditorName + "/" + "DictationSystem.*");
	}

	private SpeechMikeOptions createSpeechMikeOptions() {
		// Each getter reads the preferences when called, so backends see the current settings
		// instead of a snapshot.
		return new SpeechMikeOptions() {
			@Override
			public boolean allowClickToRecord() {
				return mDictationSystemPreferences.getAllowClickToRecord();
			}

			@Override
			public boolean sendToTransciptionOnEol() {
				return mDictationSystemPreferences.getSendToTransciptionOnEol();
			}

			@Override
			public boolean sendToTranscriptionOnCommand() {
				return mDictationSystemPreferences.getSendToTranscriptionOnCommand();
			}
		};
	}

	/**
	 * Implemented by code that needs the active backend itself, such as for createOrderLinker.
	 */
	public interface DictationSystemManagerListener {
		public void dictationSystemChanged(DictationSystem newDictationSystem);
	}

	public DictationSystem getCurrent() {
		return mCurrent;
	}

	@Override
	public void addDictationSystemManagerListener(DictationSystemManagerListener listener) {
		// Only a weak reference is kept: a listener with no other strong reference can be
		// collected and then stops receiving changes without notice.
		mDictationSystemManagerListeners.add(new WeakReference(listener));
	}

	private void notifyDictationSystemManagerListeners(DictationSystem dictationSystem) {
		for (Iterator i = mDictationSystemManagerListeners.iterator(); i.hasNext();) {
			// A cleared reference is removed through the iterator, which lets the loop delete
			// entries while walking the list.
			DictationSystemManagerListener listener = (DictationSystemManagerListener) ((WeakReference) i.next()).get();
			if (listener == null) {
				i.remove();
				continue;
			}
			listener.dictationSystemChanged(dictationSystem);
		}
	}

	/* Concrete implementations. */

	static class DynamicAudioPanelProducer implements AudioPanelProducer {
		/**
		 * Back-reference used to read the manager's current backend at each call.
		 */
		private final DictationSystemManager manager;

		DynamicAudioPanelProducer(DictationSystemManager manager) {
			this.manager = manager;
		}

		@Override
		public AsynchronousDictationSystemUtilities.AudioPanel getAudioPanel(WorklistOrder worklistOrder, UniversalWorkflowItemId inUwi) {
			// Delegates to whatever backend is current at this moment; throws NullPointerException
			// if none has been built yet.
			return manager.mCurrent.getAudioPanelProducer().getAudioPanel(worklistOrder, inUwi);
		}
	}
}
