/*
 * Builds a session's integration in a fixed order. It creates the settings from the preference
 * node under the launch path, then a message sender that is attached to those settings, then an
 * optional order handler registered for data order events. Subclasses supply the three factories,
 * and the two mappers given at construction go to every settings object. configureSettings copies
 * the retry count and retry wait from the flat settings map into the preference node.
 */
package MelvaVo;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeManager;

import Viewer.Feature.ViewerFeature;
import Viewer.Layout.DataOrderEvent;
import Viewer.Session.ViewerSession;

import java.util.Map;

/**
 * Base feature that creates the settings, the communicator and the order handler of a session.
 */
public abstract class CommunicatorFeature extends ThirdPartyLauncherFeature {

    protected final AccessionMapper accessionMapper;
    protected final PatientIdMapper patientIdMapper;

    private CommunicatorOrderHandler orderHandler = null;

    protected CommunicatorFeature(String name, AccessionMapper accessionMapper, PatientIdMapper patientIdMapper) {
        super(name);
        this.accessionMapper = accessionMapper;
        this.patientIdMapper = patientIdMapper;
    }

    protected abstract AbstractMessageSender createCommunicator(String outputPath, ViewerSession session,
            IntegrationSettings settings);

    protected abstract IntegrationSettings createSettings(ViewerSession session, PreferenceNodeInterface preferences,
            String outputPath, AccessionMapper accessionMapper, PatientIdMapper patientIdMapper);

    protected abstract CommunicatorOrderHandler createOrderHandler(AbstractMessageSender communicator);

    @Override
    public ViewerFeature createFeature(ViewerSession session) {
        PreferenceNodeManager preferences = session.getPreferences().getNodeManager(getLaunchPath());

        // The value of getName serves as the output path for both the settings and the
        // communicator.
        String outputPath = getName();

        IntegrationSettings settings = createSettings(session, preferences, outputPath, accessionMapper, patientIdMapper);

        AbstractMessageSender communicator = createCommunicator(outputPath, session, settings);
        // The settings exist before the communicator, so it is attached here;
        // IntegrationSettings.sendOrder and getCommunicator depend on this call.
        settings.setCommunicator(communicator);

        // Overwritten on every createFeature call, so the field refers only to the handler of the
        // latest session.
        orderHandler = createOrderHandler(communicator);
        // A subclass can return null to skip order event handling for the session.
        if (null != orderHandler) {
            session.addEventListener(DataOrderEvent.class, orderHandler);
        }

        return settings;
    }

    @Override
    public void configureSettings(PreferenceNode preferences, Map settings) {
        PreferenceNode node = preferences.getNode(getLaunchPath());
        // These keys are the ones IntegrationSettings reads; missing values fall back there to "1"
        // and "0".
        setPropertyIfPresent(node, "Retry", settings.get(getConfigName() + "-" + "Retry"));
        setPropertyIfPresent(node, "WaitRetryMillisec", settings.get(getConfigName() + "-" + "WaitRetryMillisec"));
    }
}
