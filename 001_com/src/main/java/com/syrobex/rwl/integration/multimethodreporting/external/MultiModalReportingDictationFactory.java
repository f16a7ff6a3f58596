/*
 * Builds the multi-method reporting dictation factory for the external application, on the Swing
 * event dispatch thread. It first initializes the MModal component manager from the application
 * parameters, then uses it to pick an editor wrapper factory, build the quick text caching
 * persister, the recognizer command handler and the optional dictionary dialog, and to register
 * callbacks with the workflow manager. A second stage creates the ExternalApplicationController
 * and connects it to the dictation listeners, the template repository, session lock events and
 * SpeechMike button routing. It then returns an anonymous factory whose dictations all share these
 * collaborators. Checked failures during setup surface as FatalIntializationException.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProviderUtilities;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.EditorWrapperFactory;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.persistence.Fetcher;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextPersisterUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.DefaulMultiModalReportLearner;
import com.syrobex.rwl.integration.multimethodreporting.DefaultCompleteDictationListener;
import com.syrobex.rwl.integration.multimethodreporting.DefaultDictationManager;
import com.syrobex.rwl.integration.multimethodreporting.DefaultLiveDictationListener;
import com.syrobex.rwl.integration.multimethodreporting.DictationManager;
import com.syrobex.rwl.integration.multimethodreporting.ExternalApplicationNotifier;
import com.syrobex.rwl.integration.multimethodreporting.MmrWorkflowManager;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodActionRepos;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodReportingInternalInterface;
import com.syrobex.rwl.integration.multimethodreporting.MultiModalExternalIdConverter;
import com.syrobex.rwl.integration.multimethodreporting.MultiModalGrammarConfigurator;
import com.syrobex.rwl.integration.multimethodreporting.MultiModalReportLearner;
import com.syrobex.rwl.integration.multimethodreporting.RecognizerCommandHandler;
import com.syrobex.rwl.integration.multimethodreporting.SessionLockNotifier;
import com.syrobex.rwl.integration.multimethodreporting.SpeechMikeButtonMapping;
import com.syrobex.rwl.integration.multimethodreporting.addword.CustomWordProvider;
import com.syrobex.rwl.integration.multimethodreporting.addword.gui.VoiceRecognitionDictionaryDialog;
import com.syrobex.rwl.integration.multimethodreporting.communicator.PostInitializationConfigurationData;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalSpeechMikeListener;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.DictationEditor;
import com.syrobex.rwl.integration.multimethodreporting.model.InteractiveDictationFactory;
import com.syrobex.rwl.integration.multimethodreporting.model.LiveDictationFactory;
import com.syrobex.rwl.integration.multimethodreporting.model.LiveDictationListener;
import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalInteractiveDictationFactory;
import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalLiveDictationFactory;
import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalReportingDictation;
import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalReportingDictationImpl;
import com.syrobex.rwl.integration.multimethodreporting.model.NoVoiceRecognitionInteractiveDictationFactory;
import com.syrobex.rwl.integration.multimethodreporting.model.NoVoiceRecognitionLiveDictationFactory;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.MultiModalEditorWrapperFactory;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.MultiModalTextEditorWrapperFactory;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlCommunicatorUtilities;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodQuickTextFetcher;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingDictation;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingDictationFactory;
import com.syrobex.rwl.multimethodreporting.MultiMethodTemplateRepository;
import com.syrobex.tools.lib.PlatformUtilities;
import com.mmodal.cds.ObjectId;
import com.mmodal.cds.ObjectIdTools;
import com.mmodal.cds.capture.IDeviceListener;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Static-only holder for the factory wiring, plus nested helpers that route per-dictation events
 * and SpeechMike button events.
 */
public class MultiModalReportingDictationFactory {
   /**
    * Runs the whole setup and returns the finished factory. The component manager is initialized
    * before anything asks it for availability or the author id. Component manager init, editor
    * wrapper creation, controller creation and the initial empty dictation state each convert
    * their checked failure into FatalIntializationException. The workflow manager is passed on to
    * the second stage as the MultiMethodReportingInternalInterface used by the bring-to-front
    * action.
    */
   public static MultiMethodReportingDictationFactory createDictationFactory(final ExternalApplicationParameters externalApplicationParameters,
                                                                             final IvCommunicator ivCommunicator,
                                                                             MmrWorkflowManager mmrWorkflowManager,
                                                                             StreamerStateManager.DefaultStateManager streamerStateManager,
                                                                             DefaultDictationManager dictationManager,
                                                                             SessionLockNotifier sessionLockNotifier)
            throws FatalIntializationException {
      // Construction must run on the event dispatch thread, because it creates the editor, dialog
      // and controller components below.
      EventQueueUtilities.ensureEventDispatcherThread();

      // These four collaborators are shared. The template repository reaches the command handler,
      // the MModal callbacks, the controller, the grammar configurator and every created
      // dictation. The action repository serves both the controller and the SpeechMike routing.
      MultiMethodTemplateRepository templateRepository = new MultiMethodTemplateRepository();
      MultiModalExternalIdConverter externalIdConverter = new MultiModalExternalIdConverter();
      MultiMethodActionRepos actionRepository = new MultiMethodActionRepos();
      MModalComponentManager componentManager = new MModalComponentManager();

      // Created here but only started in the second stage, after the template repository has been
      // initialized.
      final ExternalApplicationRepositoriesRefresher refresher = new ExternalApplicationRepositoriesRefresher();

      DebugUtilities.printTrace("Initializing the MModalComponentManager.");
      // Must come first, because availability checks and getAuthorId below read state that init
      // sets.
      initComponentManager(componentManager, externalApplicationParameters);

      DebugUtilities.printTrace("Initializing the main editor.");
      // The kind of editor depends on whether MModal came up, so this has to follow
      // initComponentManager.
      EditorWrapperFactory editorWrapperFactory = createEditorWrapperFactoryInterface(componentManager);
      EditorWrapper editorWrapper = createEditorWrapper(editorWrapperFactory);

      // One author id keys both the quick text fetcher and the caching persister, so both see the
      // same user's quick texts.
      final ObjectId authorId = componentManager.getAuthorId();
      final MultiMethodQuickTextFetcher quickTextFetcher = new MultiMethodQuickTextFetcher(ivCommunicator, ObjectIdTools.toString(authorId));
      // The persister reads through the fetcher. The command handler, the controller and the
      // grammar configurator all get this same instance.
      final CachingPersister persister = createQuickTextProvider(ivCommunicator, authorId, quickTextFetcher);

      DebugUtilities.printTrace("Initializing the MmrWorkflowManager.");
      // The handler gets the templates and the quick text persister so recognized voice commands
      // can act on them. The parameter flag decides whether it beeps when a command is recognized.
      RecognizerCommandHandler handler = new MultiMethodRecognizerCommandHandler(templateRepository,
                                                                                 persister,
                                                                                 externalApplicationParameters.beepOnRecognizedVoiceCommands());

      // May be null when the component manager has no custom word provider. The MModal callbacks
      // below tolerate that.
      final VoiceRecognitionDictionaryDialog voiceRecognitionDictionaryDialog =
            createVoiceRecognitionDictionaryDialog(componentManager, sessionLockNotifier);
      // Gives the workflow manager a callback object, so data it receives later (password,
      // templates, quick texts) lands in the component manager, template repository and fetcher
      // built here.
      mmrWorkflowManager.setMModalMethodImpl(createMModalMethods(componentManager,
                                                                 templateRepository,
                                                                 quickTextFetcher,
                                                                 voiceRecognitionDictionaryDialog));

      DebugUtilities.printTrace("Initialization of the managers is done.");

      // The second stage needs nearly every object created above, so they are all passed
      // explicitly instead of being stored in fields.
      MultiMethodReportingDictationFactory dictationFactory =
            createDictationFactoryPart2(ivCommunicator,
                                        mmrWorkflowManager,
                                        dictationManager,
                                        sessionLockNotifier,
                                        externalIdConverter,
                                        templateRepository,
                                        editorWrapper,
                                        editorWrapperFactory,
                                        externalApplicationParameters,
                                        actionRepository,
                                        handler,
                                        persister,
                                        componentManager,
                                        streamerStateManager,
                                        refresher);
      return dictationFactory;
   }

   /**
    * Adapter that forwards each workflow-manager callback to the matching collaborator. The
    * workflow manager can drive the MModal side without holding those objects directly.
    */
   private static MmrWorkflowManager.MModalMethods createMModalMethods(final MModalComponentManager componentManager,
                                                                       final MultiMethodTemplateRepository templateRepository,
                                                                       final MultiMethodQuickTextFetcher quickTextFetcher,
                                                                       final VoiceRecognitionDictionaryDialog voiceRecognitionDictionaryDialog) {
      return new MmrWorkflowManager.MModalMethods() {

         @Override
         public boolean isInitialized() {
            return componentManager.isInitialized();
         }

         @Override
         public void setPassword(String password) {
            componentManager.setPassword(password);
         }

         @Override
         public void setQuickTexts(List data) {
            // Quick texts are pushed into the fetcher, and the caching persister built on it reads
            // from there.
            quickTextFetcher.setQuickTexts(data);
         }

         @Override
         public void setTemplates(List data) {
            templateRepository.setTemplates(data);
         }

         @Override
         public void setVoiceRecognitionDictionaryDialogVisible(boolean visible) {
            // The dialog is missing when the word provider failed to initialize
            if (voiceRecognitionDictionaryDialog != null) {
               voiceRecognitionDictionaryDialog.setVisible(visible);
            }
         }

         @Override
         public void setSpellingDictionary(List data) {

         }

         @Override
         public PostInitializationConfigurationData getPostInitializationConfigurationData() {
            // Guava's ImmutableMap.of rejects null values, so a null dictating language makes this
            // throw NullPointerException instead of producing an entry.
            final ImmutableMap map = ImmutableMap.of("DICTATING_LANGUAGE", componentManager.getDictatingLanguage());
            return new PostInitializationConfigurationData(map);
         }
      };
   }

   /**
    * Converts the editor's checked EditorException into the fatal initialization failure so the
    * caller handles a single exception type.
    */
   private static EditorWrapper createEditorWrapper(final EditorWrapperFactory editorWrapperFactory)
         throws FatalIntializationException {
      try {
         return editorWrapperFactory.createEditorWrapper();
      } catch (EditorException e) {
         throw new FatalIntializationException(e);
      }
   }

   /**
    * Passes the service URL, the PACS user, the log folder, the MModal department, domain, user
    * and password, and the two recording flags, in this order. A communication failure during init
    * is fatal to the whole setup.
    */
   private static void initComponentManager(final MModalComponentManager componentManager,
                                            final ExternalApplicationParameters params)
         throws FatalIntializationException {
      try {
         componentManager.init(params.getMultiModalServiceUrl(),
                               params.getPacsUsername(),
                               params.getLogFolder(),
                               params.getMModalDepartment(),
                               params.getMModalDomain(),
                               params.getMModalUser(),
                               params.getMModalPassword(),
                               params.beepBeforeRecording(),
                               params.allowClickToRecord());
      } catch (MultiModalCommunicationException e) {
         throw new FatalIntializationException(e);
      }
   }

   /**
    * Controller-centred wiring. The controller is built first because the complete and live
    * dictation listeners, the template repository listener, the session lock listener, the initial
    * empty state and the returned factory all reference it. Afterwards the template repository and
    * refresher are started, SpeechMike routing is connected, and the live and interactive
    * dictation factories are chosen by MModal availability.
    */
   private static MultiMethodReportingDictationFactory createDictationFactoryPart2(final IvCommunicator ivCommunicator,
                                                                                   final MultiMethodReportingInternalInterface mmrii,
                                                                                   final DefaultDictationManager dictationManager,
                                                                                   final SessionLockNotifier sessionLockNotifier,
                                                                                   final MultiModalExternalIdConverter externalIdConverter,
                                                                                   final MultiMethodTemplateRepository repository,
                                                                                   final EditorWrapper editorWrapper,
                                                                                   final EditorWrapperFactory editorWrapperFactory,
                                                                                   final ExternalApplicationParameters externalApplicationParameters,
                                                                                   final MultiMethodActionRepos actionRepository,
                                                                                   final RecognizerCommandHandler handler,
                                                                                   final CachingPersister persister,
                                                                                   final MModalComponentManager componentManager,
                                                                                   final StreamerStateManager streamerStateManager,
                                                                                   final ExternalApplicationRepositoriesRefresher refresher)
         throws FatalIntializationException {
      // The dictation provider gives the controller a filtered view of the dictation manager's
      // current dictation, rather than the manager itself.
      final ExternalApplicationController externalApplicationController =
            createExternalApplicationController(repository,
                                                editorWrapper,
                                                editorWrapperFactory,
                                                externalApplicationParameters,
                                                actionRepository,
                                                handler,
                                                persister,
                                                streamerStateManager,
                                                createCurrentDictationProvider(dictationManager));
      // Listener and controller refer to each other, so the listener is attached through a setter
      // after the controller exists.
      externalApplicationController.setCompleteDictationListener(createCompleteDictationListener(ivCommunicator,
                                                                                                 componentManager,
                                                                                                 externalApplicationController,
                                                                                                 dictationManager));

      // Same two-step pattern: the live listener is built first and then pointed at the
      // controller.
      final DefaultLiveDictationListener liveDictationListener =
            new DefaultLiveDictationListener(componentManager, externalIdConverter, dictationManager);
      liveDictationListener.setExternalApplicationController(externalApplicationController);

      DebugUtilities.printTrace("Initializing the report template repository...");
      // The listener is added before init, so any notification init raises already reaches the
      // controller.
      repository.addRepositoryListener(externalApplicationController.createTemplateRepositoryListener());
      repository.init(ivCommunicator, componentManager.getAuthorId().toString());

      // The refresher hears session lock events before its periodic refresh of templates and quick
      // texts begins.
      sessionLockNotifier.addSessionLockListener(refresher.getSessionLockListener());
      refresher.startRepositoriesRefresh(repository, persister);

      DebugUtilities.printTrace("MMR Window controller set.");

      // Configured SpeechMike buttons are merged with the fixed recording and playback buttons
      // before any event arrives.
      final Map speechMikeConfiguration = createSpeechMikeButtonEventMapping(externalApplicationParameters.getSpeechMikeMapping());
      final SessionAwareButtonMappingConnector sessionAwareMappingConnector
            = createSessionAwareSpeechMikeMappingConnector(actionRepository, speechMikeConfiguration);

      // While the session is locked, the connector swallows button events instead of triggering
      // actions.
      sessionLockNotifier.addSessionLockListener(sessionAwareMappingConnector);

      // MModal device button events enter through the session-aware connector, so the lock check
      // happens before any mapping lookup.
      componentManager.registerDeviceListener(new MultiModalSpeechMikeListener(sessionAwareMappingConnector));

      // The same click-to-record flag that is passed to init and to the dictation factories also
      // decides whether SpeechMike control is loaded or unloaded.
      manageSpeechMike(externalApplicationParameters.allowClickToRecord());

      registerBringToFrontAction(actionRepository, mmrii);
      // On lock, the controller closes its quick text screens. The dictionary dialog registered
      // its own lock listener earlier.
      sessionLockNotifier.addSessionLockListener(
            createExternalApplicationControllerSessionLockListener(externalApplicationController));

      // The controller starts with no dictation. A failure here is treated as fatal like the other
      // setup failures.
      initInitialEmptyDictationState(externalApplicationController);

      boolean isClickToRecordEnabled = externalApplicationParameters.allowClickToRecord();
      // The configured string is turned into a float gain through a gain provider and handed only
      // to the MModal live dictation factory.
      final float minimumGainLevel = getMinimumGainLevel(externalApplicationParameters.getMinimumGainLevel());
      // The click-to-record flag becomes the factories' availableWhenClosed argument.
      final LiveDictationFactory liveDictationFactory =
            createLiveDictationFactory(liveDictationListener, componentManager, isClickToRecordEnabled, minimumGainLevel);
      // The interactive factory works on the editor inside the wrapper created in the first stage,
      // the same editor the controller holds.
      final InteractiveDictationFactory interactiveDictationFactory =
            createInteractiveDictationFactory(componentManager,
                                              editorWrapper.getEditor(),
                                              repository,
                                              handler,
                                              isClickToRecordEnabled,
                                              persister);

      final ExternalApplicationNotifier applicationNotifier = createApplicationNotifier(ivCommunicator);
      // The learner is given the notifier so it can report to the external application through the
      // communicator.
      final MultiModalReportLearner reportLearner = createLearner(componentManager, applicationNotifier);
      // Only the report text support flag is still read from the parameters; everything else the
      // dictations need has been built above.
      return createNewFactoryInstance(componentManager,
                                      repository,
                                      externalApplicationController,
                                      externalIdConverter,
                                      liveDictationFactory,
                                      interactiveDictationFactory,
                                      streamerStateManager,
                                      externalApplicationParameters.isDictationWithReportTextSupported(),
                                      reportLearner);
   }

   /**
    * Parses the configured minimum gain through GainProviderUtilities and returns the resulting
    * float.
    */
   private static float getMinimumGainLevel(final String minimumGainLevelValue) {
      return GainProviderUtilities.createGainProvider(minimumGainLevelValue).getGain();
   }

   /**
    * setDictation(null) puts the controller into the no-dictation state. Its checked
    * MultiMethodDictationException becomes a fatal initialization failure.
    */
   private static void initInitialEmptyDictationState(ExternalApplicationController externalApplicationController)
         throws FatalIntializationException {
      try {
         externalApplicationController.setDictation(null);
      } catch (MultiMethodDictationException e) {
         throw new FatalIntializationException(e);
      }
   }

   /**
    * Passes the click-to-record, send-to-transcriptionist and long term parking flags from the
    * parameters along with the shared repositories. An EditorException raised by the constructor
    * is converted into the fatal initialization failure.
    */
   private static ExternalApplicationController createExternalApplicationController(final MultiMethodTemplateRepository repository,
                                                                                    final EditorWrapper activeWrapper,
                                                                                    final EditorWrapperFactory editorWrapperFactory,
                                                                                    final ExternalApplicationParameters externalApplicationParameters,
                                                                                    final MultiMethodActionRepos actionRepository,
                                                                                    final RecognizerCommandHandler handler,
                                                                                    final CachingPersister persister,
                                                                                    final StreamerStateManager streamerStateManager,
                                                                                    final DictationProvider dictationProvider)
         throws FatalIntializationException {
      try {
         return new ExternalApplicationController(dictationProvider,
                                                  activeWrapper,
                                                  editorWrapperFactory,
                                                  externalApplicationParameters.allowClickToRecord(),
                                                  externalApplicationParameters.userCanSendToTranscriptionist(),
                                                  actionRepository,
                                                  repository,
                                                  handler,
                                                  persister,
                                                  streamerStateManager,
                                                  externalApplicationParameters.isLongTermParkingEnabled());
      } catch (EditorException e) {
         throw new FatalIntializationException(e);
      }
   }

   /**
    * With MModal available, returns the recognizing live factory with the click-to-record flag and
    * the minimum gain. Otherwise returns the no-recognition variant, which only gets the listener.
    */
   private static LiveDictationFactory createLiveDictationFactory(final LiveDictationListener liveDictationListener,
                                                                  final MModalComponentManager componentManager,
                                                                  final boolean availableWhenClosed,
                                                                  final float minimumGainLevel) {
      final LiveDictationFactory liveDictationFactory;
      if (componentManager.isMultiModalAvailable()) {
         liveDictationFactory = new MultiModalLiveDictationFactory(componentManager,
                                                                   liveDictationListener,
                                                                   availableWhenClosed,
                                                                   minimumGainLevel);
      } else {
         liveDictationFactory = new NoVoiceRecognitionLiveDictationFactory(liveDictationListener);
      }
      return liveDictationFactory;
   }

   /**
    * With MModal available, the editor must be a DictationEditor. Otherwise this throws
    * IllegalStateException, which is unchecked and so passes through createDictationFactory
    * unconverted. Without MModal, the no-recognition factory needs none of the arguments.
    */
   private static InteractiveDictationFactory createInteractiveDictationFactory(final MModalComponentManager componentManager,
                                                                                final Editor editor,
                                                                                final MultiMethodTemplateRepository repository,
                                                                                final RecognizerCommandHandler handler,
                                                                                final boolean availableWhenClosed,
                                                                                final Repository persister) {
      final InteractiveDictationFactory interactiveDictationFactory;
      if (componentManager.isMultiModalAvailable()) {
         // The grammar configurator draws on both templates and quick texts. The caching persister
         // arrives here typed as a Repository.
         final MultiModalGrammarConfigurator grammarConfigurator = new MultiModalGrammarConfigurator(repository, persister);
         if (editor instanceof DictationEditor) {
            interactiveDictationFactory =
                  new MultiModalInteractiveDictationFactory(componentManager,
                                                            handler,
                                                            grammarConfigurator,
                                                            availableWhenClosed,
                                                            (DictationEditor)editor);
         } else {
            throw new IllegalStateException("For now MMR only supports the DictationEditor");
         }
      } else {
         interactiveDictationFactory = new NoVoiceRecognitionInteractiveDictationFactory();
      }
      return interactiveDictationFactory;
   }

   /**
    * Returns the factory handed to callers. Each create call builds a fresh dictation that shares
    * the same live and interactive factories, converter, streamer state, template repository and
    * learner. getBlankComponent hands out the controller's shared component.
    */
   private static MultiMethodReportingDictationFactory createNewFactoryInstance(final MModalComponentManager componentManager,
                                                                                final MultiMethodTemplateRepository repository,
                                                                                final ExternalApplicationController externalApplicationController,
                                                                                final MultiModalExternalIdConverter externalIdConverter,
                                                                                final LiveDictationFactory liveDictationFactory,
                                                                                final InteractiveDictationFactory interactiveDictationFactory,
                                                                                final StreamerStateManager streamerStateManager,
                                                                                final boolean dictationWithReportTextSupported,
                                                                                final MultiModalReportLearner reportLearner) {
      return new MultiMethodReportingDictationFactory() {

         @Override
         public MultiMethodReportingDictation create(UniversalWorkflowItemId id) {
            // The author id is read from the component manager on every create call, not once when
            // the factory is built.
            final MultiModalReportingDictationImpl dictation =
                  new MultiModalReportingDictationImpl(id,
                                                       liveDictationFactory,
                                                       interactiveDictationFactory,
                                                       componentManager.getAuthorId(),
                                                       externalIdConverter,
                                                       streamerStateManager,
                                                       repository,
                                                       createPanelProvider(externalApplicationController),
                                                       dictationWithReportTextSupported,
                                                       reportLearner);

            // The event handler needs the finished dictation, so it can only be attached after
            // construction. Its events then reach the controller only while this dictation is
            // current.
            dictation.setMultiModalEventListener(createDictationSpecificWrapper(externalApplicationController, dictation));
            return dictation;
         }

         @Override
         public Container getBlankComponent() {
            return externalApplicationController.getComponent();
         }
      };
   }

   /**
    * Resolves the controller's component on each getComponent call, so every dictation shows the
    * one shared controller panel.
    */
   static MultiModalReportingDictationImpl.PanelProvider createPanelProvider(final ExternalApplicationController externalApplicationController) {
      return new MultiModalReportingDictationImpl.PanelProvider() {
         @Override
         public JComponent getComponent() {
            return externalApplicationController.getComponent();
         }
      };
   }

   /**
    * Wraps one dictation with the controller. See MultiModalEventHandler for how non-current
    * dictations are filtered.
    */
   static MultiModalReportingDictionListener createDictationSpecificWrapper(final ExternalApplicationController externalApplicationController,
                                                                            final MultiModalReportingDictation dictation) {
      return new MultiModalEventHandler(externalApplicationController, dictation);
   }

   /**
    * Builds the listener from the dictation manager, the controller and the communicator.
    */
   private static DefaultCompleteDictationListener createCompleteDictationListener(final IvCommunicator ivCommunicator,
                                                                                   final MModalComponentManager componentManager,
                                                                                   final ExternalApplicationController externalApplicationController,
                                                                                   final DictationManager dictationManager) {
      return new DefaultCompleteDictationListener(dictationManager, externalApplicationController, ivCommunicator);
   }

   /**
    * Forwards study UID, voice URL, author id and plain text unchanged to the communicator.
    */
   private static ExternalApplicationNotifier createApplicationNotifier(final IvCommunicator ivCommunicator) {
      return new ExternalApplicationNotifier() {
         @Override
         public void notify(String studyUid, String voiceUrl, String authorId, String plainText) {
            ivCommunicator.notify(studyUid, voiceUrl, authorId, plainText);
         }
      };
   }

   /**
    * On Windows, the learner works through the component manager and notifier. On any other
    * platform, the shared constant learner from MultiModalReportLearner is returned.
    */
   private static MultiModalReportLearner createLearner(final MModalComponentManager componentManager,
                                                        final ExternalApplicationNotifier applicationNotifier) {
      if (PlatformUtilities.isWindows()) {
         return new DefaulMultiModalReportLearner(componentManager, applicationNotifier);
      } else {
         return MultiModalReportLearner.LINUX_MULTI_METHOD_REPORT_LEANER;
      }
   }

   /**
    * Wraps the plain mapping connector in the session-aware one, so the lock flag is checked
    * before each lookup.
    */
   private static SessionAwareButtonMappingConnector createSessionAwareSpeechMikeMappingConnector(final MultiMethodActionRepos actionRepository,
                                                                                                  final Map speechMikeButtonMapping) {
      final SpeechMikeButtonMappingConnector buttonMappingConnector = new SpeechMikeButtonMappingConnector(actionRepository,
                                                                                                           speechMikeButtonMapping);
      return new SessionAwareButtonMappingConnector(buttonMappingConnector);
   }

   /**
    * On lock, closing the quick text screens is queued on the event dispatch thread, whichever
    * thread delivers the event. Unlock does nothing, so closed screens stay closed.
    */
   private static SessionLockListener createExternalApplicationControllerSessionLockListener(final ExternalApplicationController externalApplicationController) {
      return new SessionLockListener() {
         @Override
         public void sessionLocked() {
            SwingUtilities.invokeLater(new Runnable() {
               @Override
               public void run() {
                  externalApplicationController.closeAllQuickTextScreens();
               }
            });
         }

         @Override
         public void sessionUnlocked() {
         }
      };
   }

   /**
    * Returns null, after logging an error, when the component manager has no custom word provider.
    * Otherwise builds the dialog and registers a listener that hides it on lock and restores it on
    * unlock.
    */
   private static VoiceRecognitionDictionaryDialog createVoiceRecognitionDictionaryDialog(final MModalComponentManager componentManager,
                                                                                           final SessionLockNotifier sessionLockNotifier) {
      final CustomWordProvider provider = componentManager.getCustomWordProvider();
      if (provider == null) {
         DebugUtilities.printError("The voice recognition dictionary dialog will not be initialized, "
                                         + "the word provider failed to initialize");
         return null;
      }
      final VoiceRecognitionDictionaryDialog dialog =
            new VoiceRecognitionDictionaryDialog(provider);
      sessionLockNotifier.addSessionLockListener(createVisibilityLockListener(dialog));
      return dialog;
   }

   /**
    * Both handlers run on the event dispatch thread, in the order their runnables are queued, and
    * share mWasVisible. Example: dialog open at lock, so mWasVisible becomes true and the dialog
    * is hidden; on unlock it is shown again. An unlock with no earlier lock leaves mWasVisible
    * false and calls setVisible(false).
    */
   private static SessionLockListener createVisibilityLockListener(final VoiceRecognitionDictionaryDialog dialog) {
      return new SessionLockListener() {

         boolean mWasVisible = false;

         @Override
         public void sessionUnlocked() {
            SwingUtilities.invokeLater(new Runnable() {
               @Override
               public void run() {
                  dialog.setVisible(mWasVisible);
               }
            });
         }

         @Override
         public void sessionLocked() {
            SwingUtilities.invokeLater(new Runnable() {
               @Override
               public void run() {
                  mWasVisible = dialog.isVisible();
                  dialog.setVisible(false);
               }
            });
         }
      };
   }

   /**
    * The MModal wrapper factory needs the component manager. The text-only factory needs nothing,
    * which is why it is chosen when MModal is not available.
    */
   private static EditorWrapperFactory createEditorWrapperFactoryInterface(final MModalComponentManager componentManager) {
      if (componentManager.isMultiModalAvailable()) {
         return new MultiModalEditorWrapperFactory(componentManager);
      } else {
         return new MultiModalTextEditorWrapperFactory();
      }
   }

   /**
    * Combines the fetcher with an ExternalQuickTextPersister bound to the communicator and the
    * author id string into a single caching persister.
    */
   private static CachingPersister createQuickTextProvider(final IvCommunicator ivCommunicator,
                                                           final ObjectId authorId,
                                                           final Fetcher quickTextFetcher) {
      return QuickTextPersisterUtils.createCachingQuickTextPersister(quickTextFetcher, new ExternalQuickTextPersister(ivCommunicator, authorId.toString()));
   }

   /**
    * Returns absent when the manager has no current dictation, or when the current one is not a
    * MultiModalReportingDictation. So the controller only ever sees MModal dictations.
    */
   private static DictationProvider createCurrentDictationProvider(final DictationManager dictationManager) {
      return new DictationProvider() {

         @Override
         public Optional getCurrentDictation() {
            // Like the factory setup, reading the current dictation has to happen on the event
            // dispatch thread.
            EventQueueUtilities.ensureEventDispatcherThread();
            Optional currentDictation = dictationManager.getCurrentDictation();
            if (!currentDictation.isPresent()) {
               return Optional.absent();
            }

            if (!(currentDictation.orNull() instanceof MultiModalReportingDictation)) {
               return Optional.absent();
            }

            // The value is known to be present here, so orNull is non-null and the result is
            // always present.
            return Optional.fromNullable((MultiModalReportingDictation)currentDictation.orNull());
         }
      };
   }

   /**
    * Click-to-record loads SpeechMike control; without it, SpeechMike control is unloaded.
    */
   private static void manageSpeechMike(final boolean allowClickToRecord) {
      if (allowClickToRecord) {
         SpeechMikeControlCommunicatorUtilities.initializeSpeechMike();
      } else {
         SpeechMikeControlCommunicatorUtilities.unloadSpeechMike();
      }
   }

   /**
    * Expects Buttons keys and MultiMethodAction values. Each button is stored twice, once for each
    * value of the event's boolean flag, so both flag values trigger the same action. Example: a
    * configured PLAY to X first yields two PLAY keys mapped to X, then the fixed entries set both
    * to PLAYBACK.
    */
   static Map createSpeechMikeButtonEventMapping(final Map speechmikeMapping) {
      final HashMap buttonMapping = new HashMap();
      final Set<Entry<IDeviceListener.Buttons, MultiMethodAction>> entrySet = speechmikeMapping.entrySet();
      for (Entry<IDeviceListener.Buttons, MultiMethodAction> entry : entrySet) {
         addButtonMapping(buttonMapping, entry.getKey(), entry.getValue());
      }
      // These fixed mappings replace any configured mapping for the same buttons
      addButtonMapping(buttonMapping, IDeviceListener.Buttons.MODE, MultiMethodAction.RECORD);
      addButtonMapping(buttonMapping, IDeviceListener.Buttons.PLAYSTOPTOGGLE, MultiMethodAction.PLAYBACK);
      addButtonMapping(buttonMapping, IDeviceListener.Buttons.PLAY, MultiMethodAction.PLAYBACK);
      addButtonMapping(buttonMapping, IDeviceListener.Buttons.RWDSTART, MultiMethodAction.REWIND);
      addButtonMapping(buttonMapping, IDeviceListener.Buttons.FWDSTART, MultiMethodAction.FWD);

      return buttonMapping;
   }

   /**
    * Puts two keys per button, one with the flag true and one with it false, both pointing to the
    * same action. Later calls for the same button overwrite both.
    */
   private static void addButtonMapping(final Map buttonMapping,
                                        final IDeviceListener.Buttons button,
                                        final MultiMethodAction mmrAction) {
      buttonMapping.put(new SpeechMikeButtonEvent(button, true), mmrAction);
      buttonMapping.put(new SpeechMikeButtonEvent(button, false), mmrAction);
   }

   /**
    * Registers the bring-to-front action so a mapped SpeechMike button can show the reporting
    * window through setVisibleInternal(true).
    */
   private static void registerBringToFrontAction(final MultiMethodActionRepos actionRepos,
                                                  final MultiMethodReportingInternalInterface mmrii) {
      actionRepos.register(MultiMethodAction.BRING_MULTI_METHOD_REPORTING_WINDOW_TO_FRONT, new AbstractAction() {
         @Override
         public void actionPerformed(final ActionEvent e) {
            mmrii.setVisibleInternal(true);
         }
      });
   }

   /**
    * Single checked exception for setup failures. It wraps the underlying cause instead of
    * carrying its own message.
    */
   public static class FatalIntializationException extends Exception {
      public FatalIntializationException(Exception e) {
         super(e);
      }
   }

   /**
    * Per-dictation bridge from dictation events to the shared controller. Updates, suspension and
    * change events are dropped unless this dictation's id is the controller's current id.
    * Resumption is applied unconditionally, because it is what makes the dictation current.
    */
   static final class MultiModalEventHandler implements MultiModalReportingDictionListener {
      private final ExternalApplicationController mExternalApplicationController;
      private final MultiModalReportingDictation mMultiModalReportingDictation;

      public MultiModalEventHandler(final ExternalApplicationController externalApplicationController,
                                    final MultiModalReportingDictation multiModalReportingDictation) {
         mExternalApplicationController = externalApplicationController;
         mMultiModalReportingDictation = multiModalReportingDictation;
      }

      @Override
      public void updateCurrentDictationWithEditorText() {
         if (notCurrent()) {
            return;
         }
         mExternalApplicationController.updateCurrentDictationWithEditorText();
      }

      @Override
      public void dictationResumed() throws MultiMethodDictationException {
         // No current-id check here: resuming is how a dictation becomes the controller's
         // dictation, and the check would always fail before that.
         mExternalApplicationController.setDictation(mMultiModalReportingDictation);
      }

      /**
       * Clears the controller only if this dictation is current, so suspending a background
       * dictation cannot blank the active one. The checked exception becomes IllegalStateException
       * because this method cannot throw it.
       */
      @Override
      public void dictationSuspended() {
         if (notCurrent()) {
            return;
         }
         try {
            mExternalApplicationController.setDictation(null);
         } catch (MultiMethodDictationException e) {
            throw new IllegalStateException("Unexpected problem when trying to suspend dictation.", e);
         }
      }

      @Override
      public void dictationChanged() {
         if (notCurrent()) {
            return;
         }
         mExternalApplicationController.updateGui(mMultiModalReportingDictation);
      }

      /**
       * Compares by the dictation's universal workflow item id, not by object identity.
       */
      private boolean notCurrent() {
         return !mExternalApplicationController.isCurrentId(getUwii());
      }

      private UniversalWorkflowItemId getUwii() {
         return mMultiModalReportingDictation.getUniversalItemId();
      }
   }

   /**
    * Gate in front of a button mapping. Session lock events set the volatile flag, and device
    * callbacks read it, possibly on another thread. While locked, handle reports every event as
    * handled without passing it to the wrapped mapping.
    */
   static class SessionAwareButtonMappingConnector implements SpeechMikeButtonMapping, SessionLockListener {

      private final SpeechMikeButtonMapping mMapping;
      private volatile boolean mLock;

      public SessionAwareButtonMappingConnector(final SpeechMikeButtonMapping mapping) {
         mMapping = mapping;
         mLock = false;
      }

      @Override
      public void sessionLocked() {
         mLock = true;
      }

      @Override
      public void sessionUnlocked() {
         mLock = false;
      }

      @Override
      public boolean handle(final SpeechMikeButtonEvent buttonEvent) {
         if (mLock) {
            DebugUtilities.printTrace("Session is lock " + buttonEvent + " is ignored.");
            // Returning true here makes a locked session look as if the button was consumed,
            // instead of reporting it as unmapped.
            return true;
         }
         return mMapping.handle(buttonEvent);
      }
   }

   /**
    * Resolves a button event to a MultiMethodAction through the configuration map, then to a
    * registered Swing Action. It returns false when either lookup misses. It returns true once the
    * action is queued, even if the action turns out to be disabled when it runs.
    */
   static class SpeechMikeButtonMappingConnector implements SpeechMikeButtonMapping {

      private final MultiMethodActionRepos mActionRepos;
      private final Map mSpeechmikeConfiguration;

      public SpeechMikeButtonMappingConnector(final MultiMethodActionRepos actionRepos,
                                              final Map speechmikeConfiguration) {
         mActionRepos = actionRepos;
         mSpeechmikeConfiguration = speechmikeConfiguration;
      }

      @Override
      public boolean handle(final SpeechMikeButtonEvent event) {
         DebugUtilities.printTrace("Handling: " + event + " received");
         // The event is the lookup key, and the map holds two keys per button, one per flag value,
         // so either value finds the action.
         final MultiMethodAction action = (MultiMethodAction)mSpeechmikeConfiguration.get(event);
         if (action == null) {
            DebugUtilities.printTrace("No MultiMethodAction associated with: " + event);
            return false;
         }
         final Action repoAction = mActionRepos.get(action);
         if (repoAction == null) {
            DebugUtilities.printTrace("No Action register for: " + action);
            return false;
         }
         DebugUtilities.printTrace("Speechmike: " + event + " is triggering: " + action + "[" + repoAction + "]");
         // The enabled check happens inside the queued runnable, so it uses the action's state at
         // execution time on the event dispatch thread, not at the time of the button press.
         SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
               if (!repoAction.isEnabled()) {
                  DebugUtilities.printTrace("Speechmike: " + event + " is triggering: " + action + "[" + repoAction + "]"
                                                  + " but action is disabled, action not executed.");
               } else {
                  // The button event itself is the ActionEvent passed to the action.
                  repoAction.actionPerformed(event);
               }
            }
         });
         return true;
      }
   }

}
