/*
 * Per-session settings that hold the preference node, the output path, both ID mappers and the
 * message sender. The sender arrives after construction through setCommunicator, so sendOrder and
 * getCommunicator need that call first. The retry count and retry wait are read from the
 * preference node as strings and default to "1" and "0".
 */
package MelvaVo;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import Viewer.Session.ViewerSession;

/**
 * Settings of a CommunicatorFeature: its preferences, mappers and communicator.
 */
public class IntegrationSettings extends VersionedFeature {

    protected final PreferenceNodeInterface preferences;
    /**
     * Not final because CommunicatorFeature creates the settings before the communicator and
     * injects it afterwards.
     */
    protected AbstractMessageSender communicator;
    protected final String outputPath;
    protected final AccessionMapper accessionMapper;
    protected final PatientIdMapper patientIdMapper;

    public IntegrationSettings(ViewerSession session, PreferenceNodeInterface preferences, String outputPath,
            AccessionMapper accessionMapper, PatientIdMapper patientIdMapper, String preferencesVersion) {
        super(session, preferencesVersion);
        this.outputPath = outputPath;
        this.preferences = preferences;
        this.accessionMapper = accessionMapper;
        this.patientIdMapper = patientIdMapper;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public PreferenceNodeInterface getPreferences() {
        return preferences;
    }

    public void sendOrder(String patientId, String accessionNumber) {
        // Throws NullPointerException if setCommunicator has not been called.
        communicator.send(patientId, accessionNumber);
    }

    public String getRetry() {
        return preferences.get("Retry", "1");
    }

    public String getWaitRetryMillisec() {
        return preferences.get("WaitRetryMillisec", "0");
    }

    public void setCommunicator(AbstractMessageSender communicator) {
        this.communicator = communicator;
        // Checked only when assertions are enabled; otherwise a null communicator is accepted.
        assert null != this.communicator : "Communicator cannot be null";
    }

    public AbstractMessageSender getCommunicator() {
        assert null != this.communicator : "Must have a Communicator";
        return this.communicator;
    }

}
