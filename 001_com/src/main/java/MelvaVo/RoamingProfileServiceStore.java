/*
 * Backing store that reaches the roaming profile service through one static Service shared by all
 * instances, at the /RoamingProfiles/Services path. Each instance supplies its own
 * RoamingServiceConfig. Its server URL and credentials are used to build a proxy on every
 * createRoamingProfileService call, and its disabled flag drives isServiceEnabled.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.roamingprofiles.RoamingProfileProtocol2;
import com.syrobex.roamingprofiles.RoamingProfileServices2;

import java.util.Collections;

public class RoamingProfileServiceStore implements RoamingProfileBackingStore
{
    final static String servicePath =  "/RoamingProfiles/Services";
    private final RoamingServiceConfig config;
    /**
     * Configured with Burlap on its own plus a fixed Burlap and Hessian list as serialization
     * protocols, and RoamingProfileProtocol2 as the only service protocol.
     */
    private static final Service service =
        new Service(servicePath, BurlapSerializationProtocol1.getInstance(),
                CollectionUtilities.finalList(new AbstractSerializationProtocol[] {
                    BurlapSerializationProtocol1.getInstance(),
                    HessianSerializationProtocol1.getInstance()}),
                    Collections
                    .singletonList(RoamingProfileProtocol2.getInstance()));

    public RoamingProfileServiceStore(final RoamingServiceConfig config)
    {
       this.config = config;
    }

    @Override
    public RoamingProfileServices2 createRoamingProfileService() throws CommunicationException,
        UnsupportedProtocolException, ServiceException
    {
        // A proxy is created on every call; RemoteProfileMediator calls this once per send and
        // once per conflict reload.
        return (RoamingProfileServices2)service.createProxy(config.getServerUrl(), config
            .getUserName(), config.getPassword());
    }

    @Override
    public boolean isServiceEnabled()
    {
        // isServiceDisabled must return non-null here, since the Boolean is unboxed.
        return !config.isServiceDisabled();
    }

    @Override
    public String toString()
    {
        return "[" + config.getServerUrl() + servicePath + " - " + config.getUserName() + " - " +
               config.getPassword() + "]";
    }
}
