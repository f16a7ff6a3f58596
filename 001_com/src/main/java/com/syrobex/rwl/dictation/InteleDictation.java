package com.syrobex.rwl.dictation;

import FileUtilities.FileOperations;
import FileUtilities.ListFiles;

import StringUtilities.StringCheck;
import StringUtilities.StringConverter;
import StringUtilities.StringJoin;

import TimeUtilities.TimeProvider;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.audio.gainprovider.GainProviders;
import com.syrobex.audio.integration.MicrophoneCommandConverterUtilities;
import com.syrobex.audio.olympusmic.OlympusMicCommunicatorUtilities;
import com.syrobex.audio.ui.BasicAudioPanel;
import com.syrobex.audio.ui.DictationAudioPanelBuilder;
import com.syrobex.audio.ui.DictationAudioPanelListener;
import com.syrobex.audio.ui.WarningPanel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.audio.AudioCommandConverterUtilities;
import com.syrobex.lib.desktoputilities.audio.BasicStreamerState;
import com.syrobex.lib.desktoputilities.audio.NullStreamerState;
import com.syrobex.lib.desktoputilities.audio.Recorder;
import com.syrobex.lib.desktoputilities.audio.ScrubState;
import com.syrobex.lib.desktoputilities.audio.StreamerEvent;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateListener;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.StreamerStateProvider;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProvider;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.memory.MemoryMappedUtils;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.DictateRequestPanelResult;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.DictationComponentBuilder;
import com.syrobex.rwl.dictation.DictationSaveData.BytesDictationSaveData;
import com.syrobex.rwl.dictation.transfermanager.InteleDictationTransferManager;
import com.syrobex.rwl.dictationplayback.ToneAlarm;
import com.syrobex.rwl.integration.speechmike.SpeechMikeCommandHandler;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlCommunicator;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlCommunicatorUtilities;
import com.syrobex.rwl.integration.speechmike.SpeechMikeDeconnectionListener;
import com.syrobex.rwl.integration.speechmike.SpeechMikeOptions;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.multimethodreporting.SpeechMikeLightStreamerStateListener;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.workflow.OrderEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;

/**
 * Dictation System for Radiology Worklist. Records dictation and addendum audio per worklist entry and keeps
 * recovery audio in a temporary directory.
 */
public class InteleDictation extends AbstractDictationSystem {

    private static final File TEMP_DICTATION_DIR = new File(new File(MemoryMappedUtils.getTempDir()), "dictation");
    /**
     * 30 days is 2,592,000,000 ms.
     */
    protected static final long MAX_RENTENTION_TIME_MS = TimeUnit.MILLISECONDS.convert(30, TimeUnit.DAYS);;

    static {
        // Runs once when the class loads, before any instance exists, so recovery directories
        // older than the retention limit are gone before new ones are created.
        clearOldDictations(TEMP_DICTATION_DIR, TimeProvider.DEFAULT);
    }

    /**
     * Initializes the InteleDictation system and the microphone buttons. Relies on the next order command and
     * preferences node (for the audio GUI) provided.
     *
     * @param service The data source used by the worklist.
     * @param errorList The collection of errors and error messages being kept by the worklist.
     * @param orderStateTracker Tracks the state of locks in the worklist.
     * @param streamerStateManager The streamer state manager that speechmike button events should interact with.
     * @param speechMikeButtonRelayManager Relays button events from a physical speech mike to a specific audio panel.
     * @param goNextCommand The command that transitions the UI to the next order.
     * @param audioGuiPreferenceNode The node that holds properties for the GUI.
     * @param preferences The DictationSystemPreferences that know what features are enabled.
     * @param dictationFinalizer The object used to finalize the dictations that are submitted.
     * @param sessionIdTracker The tracker for keeping track of sessionIds.
     * @param speechMikeOptions The options for controlling speech mike behaviour.
     * @param gainProvider The object that controls the gain of the recording.
     * @param isDebugBuild If the build is a debug build.
     */
    InteleDictation(WorklistDataService service, WorklistErrorList errorList, LocalOrderStateTracker orderStateTracker,
                    StreamerStateManager streamerStateManager, SpeechMikeButtonRelayManager speechMikeButtonRelayManager,
                    NextOrderCommand goNextCommand, PreferenceNodeInterface audioGuiPreferenceNode,
                    DictationSystemPreferences preferences, DictationFinalizer dictationFinalizer,
                    SessionIdTracker sessionIdTracker, SpeechMikeOptions speechMikeOptions, GainProvider gainProvider,
                    boolean isDebugBuild) {

        super(DictationSystemFactory.DictationSystemEnum.INTELEDICTATION,
              service, errorList, orderStateTracker, speechMikeButtonRelayManager, goNextCommand,
              audioGuiPreferenceNode, preferences, dictationFinalizer, sessionIdTracker, false, false);

        // The manager is stored before the button setup below, because the streamer state provider
        // is built from it.
        mStreamerStateManager = streamerStateManager;

        StreamerStateProvider streamerStateProvider = AudioCommandConverterUtilities.createStreamerStateProvider(mStreamerStateManager);

        OlympusMicCommunicatorUtilities.initOlympusButtons(streamerStateProvider);
        SpeechMikeControlCommunicatorUtilities.initSpeechmikeButtons(streamerStateProvider,
                                                                     speechMikeOptions.allowClickToRecord(),
                                                                     createSpeechMikeCommandHandler(speechMikeOptions),
                                                                     isDebugBuild);
        // The disconnect listener added here is removed again in closeDictationSystemHook.
        SpeechMikeControlCommunicator.addListener(SpeechMikeDeconnectionListener.SPEECHMIKE_LISTENER);

        mGainProvider = gainProvider;

        // The PACS identifier and the username are part of the audio recovery directory name.
        mPacsIdentifier = service.getPacsIdentifier();
        mUsername = service.getUser().getUsername();
    }

    /**
     * Initializes the InteleDictation system with the default streamer state manager and speechmike button relay
     * manager.
     *
     * @param service The data source used by the worklist.
     * @param errorList The collection of errors and error messages being kept by the worklist.
     * @param orderStateTracker Tracks the state of locks in the worklist.
     * @param goNextCommand The command that transitions the UI to the next order.
     * @param audioGuiPreferenceNode The node that holds properties for the GUI.
     * @param preferences The DictationSystemPreferences that know what features are enabled.
     * @param dictationFinalizer The object used to finalize the dictations that are submitted.
     * @param sessionIdTracker The tracker for keeping track of sessionIds.
     * @param speechMikeOptions The options for controlling speech mike behaviour.
     * @param gainProvider The GainProvider to listen for changes in the gain of the recording.
     * @param isDebugBuild If the build is a debug build.
     */
    public InteleDictation(WorklistDataService service, WorklistErrorList errorList,
                           LocalOrderStateTracker orderStateTracker,
                           NextOrderCommand goNextCommand,
                           PreferenceNodeInterface audioGuiPreferenceNode,
                           DictationSystemPreferences preferences,
                           DictationFinalizer dictationFinalizer,
                           SessionIdTracker sessionIdTracker,
                           SpeechMikeOptions speechMikeOptions,
                           GainProvider gainProvider,
                           boolean isDebugBuild) {

        // Uses the process-wide default streamer state manager and the shared SpeechMike relay
        // manager.
        this(service, errorList, orderStateTracker,
             StreamerStateManager.getDefaultStreamerStateManager(),
             SpeechMikeButtonRelayManager.getInstance(),
             goNextCommand,
             audioGuiPreferenceNode,
             preferences,
             dictationFinalizer,
             sessionIdTracker,
             speechMikeOptions,
             gainProvider,
             isDebugBuild);
    }


    @Override
    protected void closeHook(OrderEvent closeEvent) {
        final UniversalWorkflowItemId universalWorkflowItemId = closeEvent.getLoadedItemId();

        // Free up order information
        mWorklistOrderInformation.remove(universalWorkflowItemId);

        // Free up the audio backing store. No other data structure should contain this streamer.
        final StreamerState streamerState = getStreamerStateManager().remove(universalWorkflowItemId);
        final StreamerState removedStreamerState = (StreamerState) mStreamers.remove(universalWorkflowItemId);

        // Both maps must have held an entry for the closed item. Each has already been removed
        // above, so the entries are gone even when an exception is thrown here.
        if (removedStreamerState == null) {
            throw new IllegalStateException("Closed UniversalWorkflowItemId \"" + universalWorkflowItemId
                    + "\" but no StreamerState was in the mStreamers Map.");
        }
        if (streamerState == null) {
            throw new IllegalStateException("Closed WorkflowItemId \"" + universalWorkflowItemId
                    + "\" but no streamer was in the StreamerStateManager.");
        }
        // A warning panel replaces the manager's entry with a NullStreamerState but leaves
        // mStreamers alone. So the two entries may differ only when the manager holds a
        // NullStreamerState. Any other mismatch means the two maps are out of step.
        if (!(streamerState instanceof NullStreamerState) &&
                (streamerState != removedStreamerState)) {
            throw new IllegalStateException("Streamer state in the StreamerStateManager was not the same object as " +
                                            "the streamer state in the mStreamers Map. For WorkflowItemId \"" +
                                            universalWorkflowItemId + "\".");
        }

        // Closes the entry from mStreamers, which is the BasicStreamerState that owns the audio,
        // and not a NullStreamerState placeholder that may have been in the manager.
        removedStreamerState.close();
    }

    /**
     * @return the streamerStateManager
     */
    final StreamerStateManager getStreamerStateManager() {
        return mStreamerStateManager;
    }

    @Override
    protected void flagOrderAsCurrentHook(OrderEvent currentEvent) {
        // Init microphone button press stuff.
        final UniversalWorkflowItemId loadedItemId = currentEvent.getLoadedItemId();
        final StreamerStateManager streamerStateManager = getStreamerStateManager();

        // Runs under the streamer state manager's lock; a streamer state is only created if none exists yet.
        streamerStateManager.invokeWithLock(new Runnable() {

            @Override
            public void run() {
                // An item flagged current again keeps its existing streamer state, so audio
                // already recorded for it is not lost. The check and the add both run under the
                // manager's lock so two states cannot be created for one item.
                if (!streamerStateManager.hasStreamerState(loadedItemId)) {
                    final BasicStreamerState basicStreamerState = createStreamerState(rawAudioDirectoryName(loadedItemId));
                    streamerStateManager.add(loadedItemId, basicStreamerState);
                    // Need to put the streamer because it will be replaced by a NullStreamerState if the studies lock
                    // is denied.
                    final Map mapStreamers = mStreamers;
                    // mStreamers keeps the BasicStreamerState even after the manager's entry is
                    // replaced by a NullStreamerState, so closeHook can still close it.
                    mapStreamers.put(loadedItemId, basicStreamerState);
                }

                // Runs whether or not a state was just created, so returning to an item always
                // makes its state the active one.
                streamerStateManager.makeActive(loadedItemId, true);
            }

        });
    }

    final void replaceIfNullStreamerState(UniversalWorkflowItemId universalWorkflowItemId) {

        final StreamerStateManager streamerStateManager = getStreamerStateManager();
        // A NullStreamerState left by an earlier warning panel is replaced with a new recording
        // state, in both the manager and mStreamers, before a dictation, addendum or request panel
        // is built. The new state uses the same recovery directory as any earlier one for this
        // item.
        if (streamerStateManager.getStreamerState(universalWorkflowItemId) instanceof NullStreamerState) {
            // We wanted a streamerState for this universalWorkflowItemId but we can't really do anything special
            // because the universalWorkflowItemId is not the current target.
            final BasicStreamerState basicStreamerState = createStreamerState(rawAudioDirectoryName(universalWorkflowItemId));
            streamerStateManager.replace(universalWorkflowItemId, basicStreamerState);
            mStreamers.put(universalWorkflowItemId, basicStreamerState);
        }

    }

    /**
     * Every streamer state records into the recovery directory given here and drives the
     * SpeechMike LED through the listener added below.
     */
    final BasicStreamerState createStreamerState(String audioRecoveryDirectory) {
        BasicStreamerState basicStreamerState = BasicStreamerState.build(createRecordAction(),
                                                                         mGainProvider,
                                                                         audioRecoveryDirectory);
        // To update LED.
        basicStreamerState.addListener(new SpeechMikeLightStreamerStateListener(), true);
        return basicStreamerState;
    }

    private Recorder.RecordAction createRecordAction() {
        return new Recorder.RecordAction() {
            @Override
            public void doPreActivateAction() {
                // The beep preference is read each time recording is about to start, so a change
                // takes effect without rebuilding the streamer.
                if (getDictationSystemPreferences().getBeepBeforeRecording()) {
                    ToneAlarm.playTone();
                }
            }
        };
    }

    /**
     * Constructs a MD5 sum for the audio recovery directory to be used for audio recovery.
     *
     * @param universalWorkflowItemId The workflow item to construct the directory for.
     * @return the directory to be used for recovery of audio recording.
     */
    final String rawAudioDirectoryName(UniversalWorkflowItemId universalWorkflowItemId) {

        // The directory name is an MD5 digest of the PACS identifier, username, patient ID, study
        // UID and accessions, so the same user reopening the same study on the same PACS always
        // gets the same recovery directory back. Blank fields add nothing to the digest. If MD5 is
        // unavailable the failure is logged and null is returned instead of a path.
        try {
            final MessageDigest md5MessageDigest = MessageDigest.getInstance("MD5");
            messageDigestUpdate(md5MessageDigest, mPacsIdentifier);
            messageDigestUpdate(md5MessageDigest, mUsername);
            messageDigestUpdate(md5MessageDigest, universalWorkflowItemId.getPatientId());
            messageDigestUpdate(md5MessageDigest, universalWorkflowItemId.getStudyInstanceUid());
            messageDigestUdateWithAccessions(md5MessageDigest, universalWorkflowItemId);

            // The hex string of the 16-byte digest is 32 characters and becomes one child
            // directory under TEMP_DICTATION_DIR.
            final String directory =  new File(TEMP_DICTATION_DIR,
                                               StringConverter.hexString(md5MessageDigest.digest())).getAbsolutePath();
            DebugUtilities.printTrace(MessageFormat.format("InteleDictation, audio restore " +
                                                           "directory is {0}  for workflow uid {1}.",
                                                           directory, universalWorkflowItemId.toString()));

            return directory;
        }
        catch (NoSuchAlgorithmException nsae) {
            DebugUtilities.printException("InteleDictation cannot create an MD5 sum directory name.", nsae);
        }

        return null;
    }

    /**
     * Adds the primary accession and all linked accessions to the digest as one comma-joined
     * string.
     */
    private void messageDigestUdateWithAccessions(MessageDigest md5MessageDigest,
                                                  UniversalWorkflowItemId universalWorkflowItemId) {
        // Copies the linked accessions into a new list so the primary one can be added and the
        // list sorted without touching the workflow item.
        final List<String> accessionNumbers = Lists.newArrayList(universalWorkflowItemId.getLinkedAcccessionNumbers());

        // A null primary accession is left out, so only the linked accessions count toward the
        // digest.
        if (universalWorkflowItemId.getAccessionNumber() != null) {
            accessionNumbers.add(universalWorkflowItemId.getAccessionNumber());
        }

        // Sorting makes the digest independent of accession order. For example, linked ["B", "A"]
        // plus primary "C" always hashes as "A,B,C".
        Collections.sort(accessionNumbers);
        md5MessageDigest.update(StringJoin.listJoin(accessionNumbers, ",").getBytes());
    }

    @Override
    protected void flagOrderAsParkedHook(OrderEvent flagOrderAsParkedEvent) {
        final UniversalWorkflowItemId loadedItemId = flagOrderAsParkedEvent.getLoadedItemId();
        final StreamerStateManager streamerStateManager = getStreamerStateManager();

        streamerStateManager.invokeWithLock(new Runnable() {

            @Override
            public void run() {
                // Parking needs the state that flagOrderAsCurrentHook created. Parking an item
                // that was never current throws.
                if (!streamerStateManager.hasStreamerState(loadedItemId)) {
                    throw new IllegalStateException("Tried to park a streamerState that does not exist. " +
                                                    "We should have a streamer state by this point: " + loadedItemId);
                }

                getStreamerStateManager().parkOrder(loadedItemId);
            }
        });
    }

    /**
     * Builds the audio panel for a given order and remembers the order for closing.
     *
     * @param order Order for which to create the audio panel
     * @param universalWorkflowItemId The workflow item, which also gives an related MultiItemId.
     * @return The audio panel for the order
     */
    @Override
    protected AudioPanel buildAudioPanel(WorklistOrder order,
                                         UniversalWorkflowItemId universalWorkflowItemId) {
        // The order is stored before the panel is built so confirmClosing can find it later; a
        // null order is rejected before anything is stored.
        Preconditions.checkNotNull(order);
        mWorklistOrderInformation.put(universalWorkflowItemId, order);

        final DictationAudioPanelListener dictationAudioPanelListener;
        dictationAudioPanelListener = createDictationAudioPanelListener(universalWorkflowItemId);

        final DictationLockController dictationLockController =
                getDictationLockController(universalWorkflowItemId).orNull();
        final PreferenceNodeInterface audioGuiPreferenceNode = getAudioGuiPreferenceNode();

        return AsynchronousDictationSystemUtilities.buildDictationPanel(order,
                universalWorkflowItemId,
                getOrderDictationStateAlgorithm(),
                dictationLockController,
                dictationAudioPanelListener,
                audioGuiPreferenceNode,
                buildComponentBuilder(getStreamerStateManager(),
                                      getSpeechmikeButtonRelayManager(),
                                      getLocalOrderStateTracker()));
    }

    /**
     * Here we return a DictationComponentBuilder for Intele specific dictation systems.
     *
     * @param streamerStateManager streamer state manager
     * @param relayManager button manager
     * @param localStateTracker lock manager
     * @return A new instance of the DictationComponentBuilder.
     */
    private DictationComponentBuilder buildComponentBuilder(final StreamerStateManager streamerStateManager,
                                                            final SpeechMikeButtonRelayManager relayManager,
                                                            final LocalOrderStateTracker localStateTracker) {
        return new DictationComponentBuilder() {
            @Override
            public AudioPanel buildWarningPanel(WorklistOrder order, UniversalWorkflowItemId universalWorkflowItemId,
                                                DictationLockController lockController) {
                return buildAndSetWarningPanel(order,
                                               universalWorkflowItemId,
                                               streamerStateManager,
                                               lockController,
                                               localStateTracker);
            }

            @Override
            public AudioPanel buildAddendumPanel(WorklistOrder order,
                                                 UniversalWorkflowItemId universalWorkflowItemId,
                                                 DictationAudioPanelListener dictationAudioPanelListener,
                                                 PreferenceNodeInterface audioGuiNode) {

                // Addendum, dictation and request panels all need a recording state, so any
                // NullStreamerState from a warning panel is replaced first.
                replaceIfNullStreamerState(universalWorkflowItemId);
                return buildDictationOrAddendumPanel(order,
                        universalWorkflowItemId,
                        streamerStateManager,
                        relayManager,
                        AudioPanelMode.ADDENDUM,
                        dictationAudioPanelListener,
                        audioGuiNode);
            }

            @Override
            public AudioPanel buildDictationPanel(WorklistOrder order,
                                                  UniversalWorkflowItemId universalWorkflowItemId,
                                                  DictationLockController lockController,
                                                  DictationAudioPanelListener dictationAudioPanelListener,
                                                  PreferenceNodeInterface audioGuiNode) {

                replaceIfNullStreamerState(universalWorkflowItemId);
                return buildDictationOrAddendumPanel(order,
                        universalWorkflowItemId,
                        streamerStateManager,
                        relayManager,
                        AudioPanelMode.DICTATION,
                        dictationAudioPanelListener,
                        audioGuiNode);
            }

            @Override
            public AudioPanel buildDictateRequestPanel(WorklistOrder order,
                                                       UniversalWorkflowItemId universalWorkflowItemId,
                                                       DictationLockController lockController,
                                                       DictationComponentBuilder dictationComponentBuilder,
                                                       DictationAudioPanelListener dictationAudioPanelListener,
                                                       PreferenceNodeInterface audioGuiNode) {

                replaceIfNullStreamerState(universalWorkflowItemId);
                return buildInteleRequestDictationPanel(order, universalWorkflowItemId, streamerStateManager,
                        lockController, dictationComponentBuilder, dictationAudioPanelListener, audioGuiNode);
            }
        };
    }

    /**
     * Creates an Intele specific request dictation button. It will add a listener to the streamer state so that when
     * something is recorded we will click the button, thus getting the dictation lock.
     *
     * @param order The current order
     * @param universalWorkflowItemId The UID for this workflow entry
     * @param streamerStateManager Streamer state manager to supply the streamer state to the panel
     * @param lockController Utility class for controlling the order locks
     * @param builder the data structure containing built buttons and panels
     * @param listener The listener to inform about actions done on these panels
     * @param audioGuiNode The preferences node for the audio GUI.
     * @return a request dictation audio panel.
     */
    static AudioPanel buildInteleRequestDictationPanel(WorklistOrder order,
                                                       UniversalWorkflowItemId universalWorkflowItemId,
                                                       final StreamerStateManager streamerStateManager,
                                                       DictationLockController lockController,
                                                       DictationComponentBuilder builder,
                                                       DictationAudioPanelListener listener,
                                                       PreferenceNodeInterface audioGuiNode) {

        final DictateRequestPanelResult dictateRequestPanelResult = AsynchronousDictationSystemUtilities
                .buildDictateRequestPanel(order,
                        universalWorkflowItemId,
                        lockController,
                        builder,
                        listener,
                        audioGuiNode);


        // The state must exist by now; flagOrderAsCurrentHook is expected to have created it.
        final StreamerState streamerState = streamerStateManager.getStreamerState(universalWorkflowItemId);
        if (streamerState == null) {
            throw new IllegalStateException("streamer state for WorkflowItemId: " + universalWorkflowItemId +
                                                " is null! This should have been inited by flagOrderAsCurrentHook()");
        }
        // The listener acts on the first record state change only. It takes the dictation lock by
        // clicking the button if it is not already held, then removes itself.
        final StreamerStateListener streamerStateListener = createStreamerStateListener(dictateRequestPanelResult.mLockForDictationButton,
                                             lockController,
                                             streamerState);

        streamerState.addListener(streamerStateListener);

        return dictateRequestPanelResult.mDictateRequestPanel;
    }

    private static StreamerStateListener createStreamerStateListener(final JButton lockForDictationButton,
                                                                     final DictationLockController lockController,
                                                                     final StreamerState streamerState) {
        return new StreamerStateListener() {

            @Override
            public void playStateChanged(StreamerEvent event) {
                // only listen on record state.
            }

            @Override
            public void recordStateChanged(StreamerEvent streamerEvent) {
                if (!lockController.isDictating()) {
                    // An argument of 0 to doClick makes the click without a visible pressed delay.
                    lockForDictationButton.doClick(0);
                }
                streamerState.removeListener(this);
            }

            @Override
            public void positionChanged(StreamerEvent event) {
                // we don't care if position changed.
            }

            @Override
            public void streamBufferChanged(StreamerEvent event) {
                // we don't care about a stream buffer change.
            }
        }; // end anonymous StreamerStateListener
    }

    private DictationAudioPanelListener createDictationAudioPanelListener(UniversalWorkflowItemId universalWorkflowItemId) {
        return new BasicDictationAudioPanelListener(universalWorkflowItemId);
    }

    /**
     * Provide an audio panel for audio dictation, in the form of a BasicAudioPanel.
     *
     * @param order The current order to provide a dictation UI for.
     * @param universalWorkflowItemId the id of the UniversalWorkflowItemId for this order.
     * @param streamerStateManager The streamer state maps a universalWorkflowItemId to the audio streamer.
     * @param speechMikeButtonRelayManager relays speechmike button press events.
     * @param audioPanelMode Indicates whether to build a panel to dictate or to add an addendum.
     * @param dictationAudioPanelListener The listener for the new dictation audio panel
     * @param audioGuiNode The preferences node for the audio GUI.
     * @return a new BasicAudioPanel implementation for the given mode.
     * @throws IllegalArgumentException You cant create a warning panel using this method so AudioPanelMode should be
     * DICTATION or ADDENDUM.
     * @throws IllegalStateException There may be something wrong with the streamerStateManager. A Streamer should be
     * return from it.
     */
    static AudioPanel buildDictationOrAddendumPanel(final WorklistOrder order,
                                                    final UniversalWorkflowItemId universalWorkflowItemId,
                                                    final StreamerStateManager streamerStateManager,
                                                    final SpeechMikeButtonRelayManager speechMikeButtonRelayManager,
                                                    final AudioPanelMode audioPanelMode,
                                                    final DictationAudioPanelListener dictationAudioPanelListener,
                                                    final PreferenceNodeInterface audioGuiNode)
                                                                 throws IllegalArgumentException, IllegalStateException {
        // Only DICTATION or ADDENDUM are accepted; warning panels go through
        // buildAndSetWarningPanel.
        if (audioPanelMode.equals(AudioPanelMode.WARNING_PANEL)) {
            throw new IllegalArgumentException("Cannot build a warning panel.");
        }

        final StreamerState streamerState =
                streamerStateManager.getStreamerState(universalWorkflowItemId);
        if (streamerState == null) {
            throw new IllegalStateException("streamer state for UniversalWorkflowItemId: " + universalWorkflowItemId +
                    " is null! This should have been inited by flagOrderAsCurrentHook()");
        }

        final AudioPanel audioPanel = DictationAudioPanelBuilder.buildInteleDictationAudioPanel(universalWorkflowItemId,
                streamerState,
                streamerStateManager,
                dictationAudioPanelListener,
                audioPanelMode,
                audioGuiNode);

        // Add a listener (for transcriptionist go next button) and during creation of the panel
        addGoNextListener(speechMikeButtonRelayManager, universalWorkflowItemId, (BasicAudioPanel) audioPanel);
        addPriorityPromotionListener(universalWorkflowItemId, speechMikeButtonRelayManager,
                                     order, (BasicAudioPanel) audioPanel);

        return audioPanel;
    }

    static AudioPanel buildAndSetWarningPanel(WorklistOrder order,
                                              UniversalWorkflowItemId universalWorkflowItemId,
                                              StreamerStateManager streamerStateManager,
                                              DictationLockController lockController,
                                              LocalOrderStateTracker orderStateTracker) {

        // Set this by completely replacing it in the streamerStateManager.
        final NullStreamerState replaceWithNullStreamerState =
                replaceWithNullStreamerState(streamerStateManager, universalWorkflowItemId);

        final String buildWarningMessage = DictationSystemUtilities.buildWarningMessage(order, lockController,
                orderStateTracker);

        return new WarningPanel(buildWarningMessage, replaceWithNullStreamerState);
    }

    private static NullStreamerState replaceWithNullStreamerState(StreamerStateManager streamerStateManager,
                                                                  UniversalWorkflowItemId universalWorkflowItemId) {
        final NullStreamerState nullStreamerState = new NullStreamerState();
        streamerStateManager.replace(universalWorkflowItemId, nullStreamerState);
        return nullStreamerState;
    }



    /**
     * Ask for confirmation on closing the worklist.
     *
     * @param universalWorkflowItemId the universalWorkflowItemId that triggered this call
     * @return Closing metadata for the current unsaved report
     */
    @Override
    public List confirmClosing(UniversalWorkflowItemId universalWorkflowItemId) {
        final List orderUnsavedData = new ArrayList();
        final StreamerState streamerState = getStreamerStateManager().getStreamerState(universalWorkflowItemId);

        // Only orders with recorded audio can have unsaved dictation data.
        if (mWorklistOrderInformation.containsKey(universalWorkflowItemId) && hasAudioContent(streamerState)) {
            final WorklistOrder dictationOrder = (WorklistOrder) mWorklistOrderInformation.get(universalWorkflowItemId);
            if (dictationOrder == null) {
                throw new IllegalStateException("WorklistOrder can't be null.");
            }
            // A held server lock means a dictation was started but not saved. Save then sends the
            // audio as a dictation, not an addendum.
            if (isLockedOnTheServer(universalWorkflowItemId)) {
                // The dictation has been locked for dictating. The reporter has started making a change but has not
                // saved yet.
                orderUnsavedData.add(new ClosingMetadata(getClosingContext(),
                        "The dictation has not been saved.",
                        createCloseDictationCommand(universalWorkflowItemId, streamerState, false)));
            } else if ((hasNeverTriedToGetTheLock(universalWorkflowItemId)) &&
                    (WorklistOrderUtils.isAfterCm(dictationOrder))) {
                // The dictation is after CM and the dictation is not locked, so the recorded addendum would otherwise
                // be lost.
                orderUnsavedData.add(new ClosingMetadata(getClosingContext(),
                        "The addendum has not been saved.",
                        createCloseDictationCommand(universalWorkflowItemId, streamerState, true)));
            } else {
                // No dictation or addendum is in progress, so the audio is discarded.
                DebugUtilities.printWarning("Discarding audio for: " + universalWorkflowItemId + " as there is " +
                        "no dictation or addandum in progress.");
            }
        }
        return orderUnsavedData;
    }

    private boolean hasAudioContent(StreamerState streamerState) {
        return streamerState != null && streamerState.hasAudioContent();
    }

    /**
     * No lock controller counts as not locked.
     */
    private boolean isLockedOnTheServer(UniversalWorkflowItemId universalWorkflowItemId) {
        final Optional dictationLockController = getDictationLockController(universalWorkflowItemId);
        if (dictationLockController.isPresent()) {
            return ((DictationLockController) dictationLockController.get()).isLocked();
        } else {
            return false;
        }

    }

    /**
     * Disconnect from the speechmike and the Olympus microphone.
     */
    @Override
    public void closeDictationSystemHook() {
        // The disconnect listener is removed before the SpeechMike is unloaded, and then the
        // Olympus microphone is closed.
        SpeechMikeControlCommunicator.removeListener(SpeechMikeDeconnectionListener.SPEECHMIKE_LISTENER);
        SpeechMikeControlCommunicatorUtilities.unloadSpeechMike();
        OlympusMicCommunicatorUtilities.closeOlympusMic();
    }

    private static void addGoNextListener(SpeechMikeButtonRelayManager speechMikeButtonRelayManager,
                                          UniversalWorkflowItemId universalWorkflowItemId,
                                          final BasicAudioPanel basicAudioPanel) {
        speechMikeButtonRelayManager.addListener(universalWorkflowItemId, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent sendToTranscriptionListEvent) {
                basicAudioPanel.sendToTranscriptionist(sendToTranscriptionListEvent);
            }
        });
    }

    private static void addPriorityPromotionListener(UniversalWorkflowItemId universalWorkflowItemId,
                                                          SpeechMikeButtonRelayManager speechMikeButtonRelayManager,
                                                          final WorklistOrder order,
                                                          final BasicAudioPanel basicAudioPanel) {
        speechMikeButtonRelayManager.addListener(universalWorkflowItemId, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent priorityPromotionPressEvent) {
                basicAudioPanel.promotePriority(priorityPromotionPressEvent, order);
            }
        });
    }

    /**
     * Return with a close command on how to close the unsaved audio.
     *
     * @param universalWorkflowItemId the universalWorkflowItemId that is associated with the audio file.
     * @param streamerState The streamer of the audio file.
     * @param isAddendum Is it an addendum.
     * @return a Close command.
     */
    private CloseCommand createCloseDictationCommand(final UniversalWorkflowItemId universalWorkflowItemId,
                                                     final StreamerState streamerState,
                                                     final boolean isAddendum) {
        return new CloseCommand() {

            @Override
            public void discard() {
                // Discarding clears the recorded audio held by the streamer.
                streamerState.clear();
            }

            @Override
            public void cancel() {
                // Nothing in particular to do in here.
            }

            @Override
            public void save() {
                DebugManager.getDefault().printTrace("Invoked save Dictation through CloseCommand.");
                // Turn off scrub, play and record so they are not left in an active state.
                streamerState.setPlay(false);
                streamerState.setRecord(false);
                streamerState.setScrub(ScrubState.OFF);

                // Saving an empty streamer sends nothing to the save API.
                if (streamerState.hasAudioContent()) {
                    final BytesDictationSaveData dictation =
                            DictationSaveData.createDictationSaveData(
                                    streamerState.getAudioFormat(),
                                    streamerState.getCopyOfAudio(0, streamerState.getLength()));
                    getSaveDictationApi().saveDictation(universalWorkflowItemId, isAddendum, dictation);
                }
            }
        };
    }

    /**
     * True when there is no lock controller, or when there is one that is not dictating.
     */
    private boolean hasNeverTriedToGetTheLock(UniversalWorkflowItemId universalWorkflowItemId) {
        final Optional dictationLock = getDictationLockController(universalWorkflowItemId);
        return !dictationLock.isPresent()
                || !((DictationLockController) dictationLock.get()).isDictating();
    }

    Map getStreamers() {
        return mStreamers;
    }

    private static SpeechMikeCommandHandler createSpeechMikeCommandHandler(final SpeechMikeOptions speechMikeOptions) {
        return new SpeechMikeCommandHandler() {

            @Override
            public boolean handleEol(StreamerState streamerState) {
                // Returning false tells the caller the EOL press was not handled, so the default
                // behaviour applies.
                if (!speechMikeOptions.sendToTransciptionOnEol()) {
                    // Indicate the command was not handled
                    return false;
                }
                MicrophoneCommandConverterUtilities.sendActionCommand("Send to transcriptionist from microphone").run(streamerState);
                return true;
            }

            @Override
            public boolean handleCommand(StreamerState streamerState) {
                // Returning false tells the caller the command press was not handled, so the
                // default behaviour applies.
                if (!speechMikeOptions.sendToTranscriptionOnCommand()) {
                    // Indicate the command was not handled
                    return false;
                }
                MicrophoneCommandConverterUtilities.sendActionCommand("Send to transcriptionist from microphone").run(streamerState);
                return true;
            }
        };
    }

    @Override
    protected ClosingMetadata.ClosingContext getClosingContext() {
        return ClosingMetadata.ClosingContext.INTELEDICTATION;
    }

    /**
     * Clears out old dictations from the directory provided. Removes any directories that are older than
     * the MAX_RENTENTION_TIME_MS constant.
     *
     * @param tempDictationDir The directory to check for old directories.
     * @param timeProvider The object that provides the current time.
     */
    @VisibleForTesting
    static void clearOldDictations(File tempDictationDir, TimeProvider timeProvider) {

        // A missing dictation directory, or one that is not a directory, means there is nothing to
        // clear.
        if (tempDictationDir.isDirectory()) {
            final File[] sortDateFiles = ListFiles.listDateSortedFiles(tempDictationDir, ListFiles.createDirectoryFilter(".*"), true);

            final long currentTime = timeProvider.getCurrentTime();
            for (final File dictationDir : sortDateFiles) {
                // The comparison uses >=, so a directory last modified exactly 30 days ago is
                // removed. Only directories directly under the given directory are considered.
                if (currentTime - dictationDir.lastModified() >= MAX_RENTENTION_TIME_MS) {
                    DebugUtilities.printTrace("InteleDictation is removing audio recovery directory: " +
                                              dictationDir.getAbsolutePath());
                    FileOperations.removeDirectory(dictationDir);
                }
            }
        }
    }

    /**
     * Blank values are skipped and the rest are trimmed, so " X " and "X" give the same digest
     * contribution.
     */
    private static void messageDigestUpdate(MessageDigest messageDigest, String stringToUpdate) {
        if (StringCheck.isStringBlank(stringToUpdate)) {
            return;
        }
        messageDigest.update(stringToUpdate.trim().getBytes());
    }

    /** A map relating a UniversalWorkflowItemId to the stream it currently records to. */
    final Map mStreamers = new HashMap();
    private final StreamerStateManager mStreamerStateManager;
    /**
     * Maps each workflow item ID to the WorklistOrder its panel was built for. The entry is
     * removed in closeHook.
     */
    private final Map mWorklistOrderInformation = new HashMap();
    private final GainProvider mGainProvider;
    private final String mPacsIdentifier;
    private final String mUsername;

    /** Builder that creates InteleDictation systems. */
    public final static DictationSystemBuilder INTELEDICTATION_BUILDER = createBuilder();

    private static DictationSystemBuilder createBuilder() {
        return new AbstractDictationSystemBuilder(DictationSystemFactory.DictationSystemEnum.INTELEDICTATION) {
                @Override
                public InteleDictation buildDictationSystem(DictationSystemFactory.DictationSystemParameters parameters,
                                                            DictationSystemPreferenceParameters preferences) {

                    // Each built system gets its own transfer manager, used by its finalizer, and
                    // its own gain provider, built from the site configuration.
                    InteleDictationTransferManager transferManager = new InteleDictationTransferManager(
                            parameters.getService(),
                            parameters.getAuditSender());

                    final GainProvider gainProvider = GainProviders.createGainProvider(parameters.getService().getSiteConfiguration());

                    return new InteleDictation(parameters.getService(),
                                               parameters.getErrorList(),
                                               parameters.getTracker(),
                                               parameters.getNextOrderCommand(),
                                               parameters.getAudioGuiPreferencesRoot(),
                                               parameters.getDictationSystemPreferences(),
                                               new DictationFinalizer(transferManager),
                                               parameters.getSessionIdTracker(),
                                               parameters.getSpeechMikeOptions(),
                                               gainProvider,
                                               parameters.isDebugProperty());
                }
        };
    }
}
