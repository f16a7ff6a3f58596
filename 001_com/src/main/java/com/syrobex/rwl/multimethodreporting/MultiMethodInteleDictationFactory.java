/*
 * Builds the dictation factory for multi-method reporting by wiring a remote communicator to local
 * repositories, caches and audio input. create keeps the JavaFX runtime alive, loads templates for
 * the PACS user, and sets up a caching quick-text persister whose fetcher gets its results later
 * through MModalMethods callbacks registered on the workflow manager. A repositories refresher is
 * started and bound to session locks, microphone buttons are bound to the streamer state, and the
 * spelling word list reaches the editor through a shared in-memory provider that makes readers
 * wait until the list arrives.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.audio.olympusmic.OlympusMicCommunicatorUtilities;
import com.syrobex.lib.desktoputilities.audio.AudioCommandConverterUtilities;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.StreamerStateProvider;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProvider;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProviderUtilities;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextPersisterUtils;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextControlProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.integration.multimethodreporting.MmrWorkflowManager;
import com.syrobex.rwl.integration.multimethodreporting.MmrWorkflowManager.MModalMethods;
import com.syrobex.rwl.integration.multimethodreporting.SessionLockNotifier;
import com.syrobex.rwl.integration.multimethodreporting.communicator.PostInitializationConfigurationData;
import com.syrobex.rwl.integration.multimethodreporting.external.ExternalApplicationParameters;
import com.syrobex.rwl.integration.multimethodreporting.external.ExternalApplicationRepositoriesRefresher;
import com.syrobex.rwl.integration.multimethodreporting.external.ExternalQuickTextPersister;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.rwl.integration.speechmike.SpeechMikeCommandHandler;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlCommunicator;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlCommunicatorUtilities;
import com.syrobex.rwl.integration.speechmike.SpeechMikeDeconnectionListener;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

public class MultiMethodInteleDictationFactory {

    public static MultiMethodReportingDictationFactory create(final ExternalApplicationParameters parameters,
                                                              final IvCommunicator ivCommunicator,
                                                              final StreamerStateManager streamerStateManager,
                                                              final MmrWorkflowManager mmrWorkflowManager,
                                                              final SessionLockNotifier sessionLockNotifier,
                                                              final PreferenceNodeInterface preferenceNode) {

        // Stops the JavaFX runtime from exiting when its last window closes; once Platform has
        // exited it cannot be started again in the same JVM.
        Platform.setImplicitExit(false);

        final String authorId = parameters.getPacsUsername();
        // init gets the communicator and PACS user before the repository is handed to the
        // refresher and to the factory.
        final MultiMethodTemplateRepository templateRepository = new MultiMethodTemplateRepository();
        templateRepository.init(ivCommunicator, authorId);

        // One fetcher is shared: the caching persister calls its fetchItems, and the MModalMethods
        // callbacks pass the answers to its setQuickTexts, so both must get this same object.
        final MultiMethodQuickTextFetcher fetcher = new MultiMethodQuickTextFetcher(ivCommunicator, authorId);
        final CachingPersister cachingPersister = createQuickTextCachingPersister(ivCommunicator, fetcher, authorId);

        // The same provider goes to the quick-text controls, to the MModalMethods callback that
        // fills it, and to the factory; a separate instance would leave readers waiting on a list
        // that is never set.
        final InMemoryDictionaryProvider dictionaryProvider = new InMemoryDictionaryProvider();
        final QuickTextControlProvider quickTextControlProvider = new QuickTextControlProvider(cachingPersister, preferenceNode,
                                                                                               dictionaryProvider);
        mmrWorkflowManager.setMModalMethodImpl(createMModalMethods(templateRepository, fetcher, dictionaryProvider));
        final ExternalApplicationRepositoriesRefresher repositoriesRefresher = new ExternalApplicationRepositoriesRefresher();
        // The session-lock listener is registered before startRepositoriesRefresh is called.
        sessionLockNotifier.addSessionLockListener(repositoriesRefresher.getSessionLockListener());
        repositoriesRefresher.startRepositoriesRefresh(templateRepository, cachingPersister);

        final StreamerStateFactory streamerStateFactory = createStreamerStateFactory(parameters);
        final StreamerStateProvider streamerStateProvider = AudioCommandConverterUtilities.createStreamerStateProvider(
                streamerStateManager);
        initSpeechMike(parameters.allowClickToRecord(), streamerStateProvider);
        OlympusMicCommunicatorUtilities.initOlympusButtons(streamerStateProvider);
        final boolean dictationWithReportTextSupported = parameters.isDictationWithReportTextSupported();
        return new MultiMethodReportingDictationFactoryImpl(ivCommunicator, templateRepository, quickTextControlProvider,
                                                            streamerStateManager, streamerStateFactory, preferenceNode,
                                                            dictionaryProvider, dictationWithReportTextSupported);
    }

    /**
     * Wraps the fetcher and an ExternalQuickTextPersister for the same author in one caching
     * persister.
     */
    private static CachingPersister createQuickTextCachingPersister(final IvCommunicator ivCommunicator,
            final MultiMethodQuickTextFetcher fetcher, final String authorId) {
        return QuickTextPersisterUtils.createCachingQuickTextPersister(fetcher, new ExternalQuickTextPersister(ivCommunicator, authorId));
    }

    /**
     * The report-button flag is fixed at false, and only allowClickToRecord comes from the
     * parameters. The disconnection listener is added after the buttons are set up.
     */
    private static void initSpeechMike(final boolean allowClickToRecord, final StreamerStateProvider streamerStateProvider) {
        final boolean useReportSpeechMikeButton = false;
        SpeechMikeControlCommunicatorUtilities.initSpeechmikeButtons(streamerStateProvider, allowClickToRecord,
                                                                     createSpeechMikeCommandHandler(), useReportSpeechMikeButton);
        SpeechMikeControlCommunicator.addListener(SpeechMikeDeconnectionListener.SPEECHMIKE_LISTENER);
    }

    /**
     * Both callbacks return false for every state and do nothing else.
     */
    private static SpeechMikeCommandHandler createSpeechMikeCommandHandler() {
        return new SpeechMikeCommandHandler() {
            @Override public boolean handleEol(final StreamerState state) {
                return false;
            }

            @Override public boolean handleCommand(final StreamerState state) {
                return false;
            }
        };
    }

    /**
     * Only templates, quick texts and the spelling dictionary are passed on to local objects. The
     * password and dictionary-dialog visibility calls are ignored, isInitialized always reports
     * true, and the post-initialisation data is always an empty map.
     */
    private static MModalMethods createMModalMethods(final MultiMethodTemplateRepository templateRepository,
                                                     final MultiMethodQuickTextFetcher fetcher,
                                                     final InMemoryDictionaryProvider dictionaryProvider) {
        return new MModalMethods() {

            @Override public void setVoiceRecognitionDictionaryDialogVisible(final boolean visible) {
            }

            @Override public void setTemplates(final List templates) {
                templateRepository.setTemplates(templates);
            }

            @Override public void setQuickTexts(final List quickTexts) {
                fetcher.setQuickTexts(quickTexts);
            }

            @Override public void setPassword(final String password) {
            }

            @Override public boolean isInitialized() {
                return true;
            }

            @Override public void setSpellingDictionary(final List dictionary) {
                dictionaryProvider.setWordList(dictionary);
            }

            @Override public PostInitializationConfigurationData getPostInitializationConfigurationData() {
                return new PostInitializationConfigurationData(ImmutableMap.of());
            }
        };
    }

    /**
     * The minimum gain level and the beep flag are read once here, so later changes to the
     * parameters do not reach the created factory.
     */
    private static StreamerStateFactory createStreamerStateFactory(final ExternalApplicationParameters parameters) {
        final GainProvider gainProvider = GainProviderUtilities.createGainProvider(parameters.getMinimumGainLevel());
        final boolean beepBeforeRecording = parameters.beepBeforeRecording();

        return new StreamerStateFactoryImpl(gainProvider, beepBeforeRecording);
    }

    /**
     * Word list that makes readers wait, for at most 10 seconds, until the first setWordList call.
     * After a timeout the latch is released by hand, so every later reader returns at once with
     * the current list, which stays empty until one is set.
     */
    static class InMemoryDictionaryProvider implements DictionaryProvider {

        private final CountDownLatch mLatch = new CountDownLatch(1);

        /**
         * volatile so a list set on the callback thread is seen by reader threads; the empty
         * initial list is what readers get after a timeout.
         */
        private volatile ImmutableList<String> mWordList = ImmutableList.of();

        @Override public List getWordList() {
            waitForWordList();
            return mWordList;
        }

        /**
         * Copies into an immutable list before releasing waiters, so they never see a half-set
         * list; Guava throws NullPointerException for a null list or null elements. Later calls
         * replace the list, and the extra countDown does nothing.
         */
        public void setWordList(final List words) {
            mWordList = ImmutableList.copyOf(words);
            mLatch.countDown();
        }

        private void waitForWordList() {
            try {
                if (!mLatch.await(10, TimeUnit.SECONDS)) {
                    DebugUtilities.printError("Timeout while waiting for dictationary.");
                    mLatch.countDown();
                }
            } catch (final InterruptedException e) {
                // Restores the interrupt flag before converting to an unchecked exception, since
                // getWordList cannot throw InterruptedException.
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

}
