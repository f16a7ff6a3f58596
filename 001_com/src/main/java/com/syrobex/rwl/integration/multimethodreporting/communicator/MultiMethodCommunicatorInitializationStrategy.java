package com.syrobex.rwl.integration.multimethodreporting.communicator;

import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodInitializationException;

import java.io.File;

/**
 * Defines the startup strategy to use when starting a Multi-Method Reporting external application.
 */
public class MultiMethodCommunicatorInitializationStrategy extends AbstractCommunicatorInitializationStrategy {

    /**
     * Strategy whose launch settings come directly from this JVM's system properties and user
     * preferences.
     */
    public MultiMethodCommunicatorInitializationStrategy(DictationSystemEnum dictationSystemType,
                                                         WorklistDataService service,
                                                         DictationSystemPreferenceParameters preferenceParameters) {
        super(dictationSystemType, service, preferenceParameters);
    }

    @Override
    public void init() throws MultiMethodInitializationException {
        // Nothing to do
    }

    /**
     * Get the launch parameters necessary to properly launch a Multi-Method Reporting application.
     *
     * @return launch parameters
     */
    @Override
    public ImmutableList<String> getLaunchParameters() {
        // Parameter order is fixed: "-pacsUsername" is immediately followed by its value. The two
        // optional flags depend on preferences, and "-userCanSendToTranscriptionist" is always
        // passed.
        ImmutableList.Builder<String> paramsBuilder = ImmutableList.builder();
        paramsBuilder.add("-inteleDictationSystem");
        paramsBuilder.add("-pacsUsername", getPacsUsername());

        if (getPreferenceParameters().getMultiMethodWithInteleDictationBeepBeforeRecording()) {
            paramsBuilder.add("-beepBeforeRecording");
        }
        if (getPreferenceParameters().getMultiMethodWithInteleDictationAllowClickToRecord()) {
            paramsBuilder.add("-allowClickToRecord");
        }
        paramsBuilder.add("-userCanSendToTranscriptionist");
        return paramsBuilder.build();
    }

    /**
     * Get the java process name.
     *
     * @return java process name
     */
    @Override
    public String getJavaExe() {
        // Runs the child with the same Java installation as this JVM. No ".exe" suffix is added.
        return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    }

    /**
     * Get the java library path
     *
     * @return java library path
     */
    @Override
    public String getJavaLibraryPath() {
        // The child inherits this JVM's native library path and class path, so both processes load
        // the same code.
        return System.getProperty("java.library.path");
    }

    /**
     * Get the java class path
     *
     * @return java class path
     * @throws MultiMethodInitializationException
     */
    @Override
    public String getJavaClassPath() throws MultiMethodInitializationException {
        return System.getProperty("java.class.path");
    }

    @Override
    public void postInit(PostInitializationConfigurationData data) {
        // Nothing to do
    }

}
