/*
 * Produces, for each createStrategy call, a strategy whose launch parameters are the command-line
 * arguments for a separately launched Java process. The factory holds only the system type; each
 * call takes the service, base URL and session tracker from DictationSystemParameters, and the
 * user settings from the preference snapshot. The strategy's init and postInit do nothing. Its
 * Java executable, library path and class path come from the running JVM's system properties, so
 * the child uses the same Java installation and class path.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.integration.multimethodreporting.external.ExternalApplicationParameters;
import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodInitializationException;
import com.syrobex.rwl.util.SiteConfiguration;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

/**
 * Builds the initialization of the external reporting application with M*Modal speech
 * recognition: the M*Modal service is reached at the PACS, with the site's department and domain
 * and the user's session as password, and the user's multi-method preferences are passed on.
 */
public class MultiModalCommunicatorInitializationStrategyFactory implements CommunicatorInitializationStrategyFactory {
    /**
     * A null type fails at construction with a NullPointerException from checkNotNull.
     */
    private final DictationSystemEnum mDictationSystemType;

    public MultiModalCommunicatorInitializationStrategyFactory(DictationSystemEnum dictationSystemType) {
        mDictationSystemType = checkNotNull(dictationSystemType);
    }

    @Override
    public CommunicatorInitializationStrategy createStrategy(DictationSystemParameters dictationSystemParameters,
                                                             DictationSystemPreferenceParameters preferenceParameters) {
        // The session tracker is passed, not a session id, so the id is read only when the launch
        // parameters are built.
        return new MultiModalCommunicatorInitializationStrategy(mDictationSystemType,
                dictationSystemParameters.getService(), preferenceParameters, dictationSystemParameters.getBaseUrl(),
                dictationSystemParameters.getSessionIdTracker());
    }

    static class MultiModalCommunicatorInitializationStrategy extends AbstractCommunicatorInitializationStrategy {
        private final URL mServiceUrl;
        private final SessionIdProvider mSessionIdProvider;

        MultiModalCommunicatorInitializationStrategy(DictationSystemEnum dictationSystemType,
                WorklistDataService service, DictationSystemPreferenceParameters preferenceParameters,
                URL serviceUrl, SessionIdProvider sessionIdProvider) {
            super(dictationSystemType, service, preferenceParameters);
            mServiceUrl = serviceUrl;
            mSessionIdProvider = sessionIdProvider;
        }

        /**
         * Nothing to prepare; every argument is computed in getLaunchParameters.
         */
        @Override
        public void init() {
        }

        @Override
        public ImmutableList<String> getLaunchParameters() {
            // The builder keeps the order of the adds. The enabled flag, user name, service URL,
            // department, domain and password always come first. The three optional flags follow
            // only when true, and then the mapping and the transcriptionist flag are always added.
            SiteConfiguration siteConfiguration = getWorklistDataService().getSiteConfiguration();
            DictationSystemPreferenceParameters preferences = getPreferenceParameters();
            ImmutableList.Builder<String> parameters = ImmutableList.builder();
            parameters.add(ExternalApplicationParameters.M_MODAL_DICTATION_SYSTEM_ENABLED);
            parameters.add(ExternalApplicationParameters.PACS_USERNAME_ARGUMENT, getPacsUsername());
            parameters.add(ExternalApplicationParameters.MULTI_MODAL_SERVICE_URL, mServiceUrl.toExternalForm());
            parameters.add(ExternalApplicationParameters.MULTI_MODAL_DEPARTMENT, siteConfiguration.getMModalDepartment());
            parameters.add(ExternalApplicationParameters.MULTI_MODAL_DOMAIN, siteConfiguration.getMModalDomain());
            // The session id is read at call time, so each build uses the session current at that
            // moment.
            parameters.add(ExternalApplicationParameters.MULTI_MODAL_PASSWORD, mSessionIdProvider.getSessionId());
            if (preferences.getMultiModalBeepBeforeRecording()) {
                parameters.add(ExternalApplicationParameters.BEEP_BEFORE_RECORDING);
            }
            if (preferences.getMultiModalBeepOnRecognizedVoiceCommands()) {
                parameters.add(ExternalApplicationParameters.BEEP_ON_RECOGNIZED_VOICE_COMMANDS);
            }
            if (preferences.getMultiModalAllowClickToRecord()) {
                parameters.add(ExternalApplicationParameters.SPEECHMIKE_AllOW_CLICK_TO_RECORD);
            }
            // A null mapping is replaced with an empty map, so generateSpeechMikeMapping always
            // gets a map and the mapping argument is always present.
            Map mapping = preferences.getMultiMethodSpeechMikeMapping();
            parameters.add(ExternalApplicationParameters.SPEECHMIKE_BUTTON_MAPPING,
                    ExternalApplicationParameters.generateSpeechMikeMapping(mapping == null ? Collections.emptyMap() : mapping));
            parameters.add(ExternalApplicationParameters.USER_CAN_SEND_TO_TRANSCRIPTIONIST);
            return parameters.build();
        }

        @Override
        public String getJavaExe() {
            // Built from java.home. For example, /opt/jre gives /opt/jre/bin/java on a system
            // whose separator is "/".
            return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        }

        @Override
        public String getJavaLibraryPath() {
            return System.getProperty("java.library.path");
        }

        @Override
        public String getJavaClassPath() throws MultiMethodInitializationException {
            // The exception is declared, but this implementation only reads a system property and
            // does not throw it.
            return System.getProperty("java.class.path");
        }

        /**
         * Ignores the post-initialization data; nothing is configured after launch.
         */
        @Override
        public void postInit(PostInitializationConfigurationData data) {
        }
    }
}
