/*
 * Listens for a proxied connection reaching its destination and records the hosts it used.
 */
package MelvaVo;

import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.lib.waveletclient.ProxyType;
import com.syrobex.volumerendering.lib.client.ProxyConnectionListener;

import Viewer.Load.WaveletProxyManager;

class ProxyReconnectListener implements ProxyConnectionListener {
    final VolumeRenderingFeature owner;
    final ProxyType proxyType;
            
    ProxyReconnectListener(VolumeRenderingFeature owner_, ProxyType t)
    {
        owner = owner_;
        proxyType = t;
    }
    
    @Override
    public void destinationReached(ProxyConnectionParameters connection) {
        // Only when the reached connection's proxy type differs from the type this listener was
        // created with are the VRS destination and the proxy host recorded in the
        // WaveletProxyManager singleton; a matching type records nothing.
        if (proxyType != connection.getProxyType()) {
            WaveletProxyManager.getInstance().recordVrsHost(connection.getDestinationHost(), connection.getDestinationPort(), connection.useSsl(), connection.useProxy());
            WaveletProxyManager.getInstance().recordProxyHost(connection.getProxyHost(), connection.getWaveletProxyPort(), connection.useSsl(), connection.getProxyType());
        }
    }
}
