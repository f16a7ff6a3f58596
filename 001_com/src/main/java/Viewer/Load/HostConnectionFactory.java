/*
 * Builds the policy objects that WaveletProxyManager attaches to host records: one kind for direct
 * hosts, one for proxy hosts.
 */
package Viewer.Load;

import com.syrobex.lib.waveletclient.ProxyType;

public interface HostConnectionFactory {

    public abstract AbstractHostPolicy createHost(WaveletProxyManagerHostInfo.HostType hostType, boolean useProxy);

    public abstract HttpProxyFallbackPolicy createProxy(ProxyType proxyType);

}
