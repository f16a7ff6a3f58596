/*
 * Feature factory for the integration: it names the feature, wires the per-session objects and
 * copies launch settings from configuration into preferences. createFeature() builds the settings
 * from the session preference node at the launch path. It then creates the client, which may
 * launch the program and log in at once, and links the client back into the settings. Finally it
 * registers a SoftekPatientActions listener for DataOrderEvent and stores it, so the settings can
 * remove it on unload.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.DataOrderEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.util.Map;

public class SoftekIlluminateFeature extends ThirdPartyLauncherFeature
{

    private static final String LABEL = "View in Softek Illuminate";
    private static final String TOOLTIP = "View in Softek Illuminate";
    private static final String ICON_NAME = "softek_illuminate.png";

    /**
     * Shared descriptor registered by each SoftekIlluminateSettings; its ID equals
     * OpenPatientAction.ACTION_ID.
     */
    static ActionDescriptor OPEN_PATIENT_DESCRIPTOR = new ActionDescriptor("open-patient", LABEL, ViewerIconLoader.loadIcon(ICON_NAME), TOOLTIP, 0,
            false);

    public static final String DISPLAY_NAME = "Softek Illuminate";
    static final String FEATURE_ID = "SoftekIlluminate";
    static final String LAUNCH_URL_KEY = "LaunchUrl";
    static final String PORT_KEY = "Port";

    public SoftekIlluminateFeature()
    {
        super(FEATURE_ID);
    }

    @Override
    public ViewerFeature createFeature(ViewerSession session)
    {
        PreferenceNodeManager manager = session.getPreferences().getNodeManager(getLaunchPath());
        SoftekIlluminateSettings settings = new SoftekIlluminateSettings(session, manager);
        SoftekIlluminateClient client = new SoftekIlluminateClient(settings);
        // settings.getClient() returns null until this call, so it must precede any action or
        // unload that uses the client.
        settings.setClient(client);

        DataOrderEventListener listener = createOrderListener(client);
        settings.setOrderListener(listener);
        session.addEventListener(DataOrderEvent.class, listener);
        return settings;
    }

    private DataOrderEventListener createOrderListener(SoftekIlluminateClient agent)
    {
        return new SoftekPatientActions(this, agent);
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(final VersionedFeature feature, final ViewingFrame frame)
    {
        // The cast relies on createFeature() having returned a SoftekIlluminateSettings.
        return new SoftekFrameExtender(frame, (SoftekIlluminateSettings) feature);
    }

    @Override
    public String getName()
    {
        return DISPLAY_NAME;
    }

    @Override
    public void configureSettings(PreferenceNode preferences, Map entrySet)
    {
        super.configureSettings(preferences, entrySet);
        // Values are written under the same launch-path node that createFeature() reads from.
        PreferenceNode featureNode = preferences.getNode(getLaunchPath());

        // Keys in the entry set are prefixed with getConfigName(), for example "<name>-LaunchUrl".
        setPropertyIfPresent(featureNode, LAUNCH_URL_KEY, entrySet.get(getConfigName() + "-" + LAUNCH_URL_KEY));
        setPropertyIfPresent(featureNode, PORT_KEY, entrySet.get(getConfigName() + "-" + PORT_KEY));
    }
}
