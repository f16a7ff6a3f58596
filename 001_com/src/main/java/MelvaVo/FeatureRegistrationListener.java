package MelvaVo;

import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.ServiceDiscoveryManager;

/**
 * Advertises through service discovery, on every new connection, the custom extensions this client
 * understands.
 */
final class FeatureRegistrationListener implements ConnectionCreationListener
{

    @Override
    public void connectionCreated(final XMPPConnection connection)
    {
        // Register support for phone request message
        ServiceDiscoveryManager.getInstanceFor(connection).addFeature("com.syrobex.viewer.im.extensions.phoneRequestAction");
        // Register support for order group message
        ServiceDiscoveryManager.getInstanceFor(connection).addFeature("com.syrobex.viewer.im.extensions.orderContainer2");
        // Register support for legacy order group message
        ServiceDiscoveryManager.getInstanceFor(connection).addFeature("com.syrobex.viewer.im.extensions.orderContainer");
    }

}
