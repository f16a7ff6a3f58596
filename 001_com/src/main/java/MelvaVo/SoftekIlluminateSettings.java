/*
 * Per-session feature object that holds the integration's client, order listener and preference
 * node. Port and launch URL are read from the node on each call, defaulting to "", so a port saved
 * in the preferences panel is used by the next message. onLoad() detaches the order listener and
 * logs the client out.
 */
package MelvaVo;

import Viewer.Layout.DataOrderEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class SoftekIlluminateSettings extends VersionedFeature
{

    private SoftekIlluminateClient client;
    private final PreferenceNodeInterface preferenceNode;
    private DataOrderEventListener orderListener;

    public SoftekIlluminateSettings(ViewerSession session, PreferenceNodeInterface preferenceNode)
    {
        super(session, "Softek Illuminate");
        // Registers the open-patient descriptor under UTILITIES, which supplies the action's
        // label, icon and tooltip.
        session.getActionRegistry().registerDescriptor(SoftekIlluminateFeature.OPEN_PATIENT_DESCRIPTOR, ActionCategories.UTILITIES);
        this.preferenceNode = preferenceNode;
    }

    @Override
    public void onLoad()
    {
        super.onLoad();
        // Relies on setOrderListener and setClient having run, as createFeature() does.
        session.removeEventListener(DataOrderEvent.class, orderListener);
        client.logout();
    }

    public String getPort()
    {
        return preferenceNode.get(SoftekIlluminateFeature.PORT_KEY, "");
    }

    public void setPort(String port)
    {
        preferenceNode.put(SoftekIlluminateFeature.PORT_KEY, port, getPort());
    }

    public String getLaunchUrl()
    {
        return preferenceNode.get(SoftekIlluminateFeature.LAUNCH_URL_KEY, "");
    }

    public PreferenceNodeInterface getPreferenceNode()
    {
        return preferenceNode;
    }

    public SoftekIlluminateClient getClient()
    {
        return this.client;
    }

    protected void setClient(SoftekIlluminateClient client)
    {
        this.client = client;
    }

    protected void setOrderListener(DataOrderEventListener orderListener)
    {
        this.orderListener = orderListener;
    }

}
