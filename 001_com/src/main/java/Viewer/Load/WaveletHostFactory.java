/*
 * Default HostConnectionFactory: each direct host gets a policy class chosen by its host type and
 * carrying the use-proxy flag, and each proxy host gets an HttpProxyFallbackPolicy for the given
 * proxy type.
 */
package Viewer.Load;

import com.syrobex.lib.waveletclient.ProxyType;

final class WaveletHostFactory implements HostConnectionFactory {

    @Override
    public AbstractHostPolicy createHost(WaveletProxyManagerHostInfo.HostType hostType, boolean useProxy) {
        // Only J2C and VRS hosts are accepted; any other type, including proxy hosts and null,
        // ends in IllegalArgumentException.
        if (hostType == WaveletProxyManagerHostInfo.HostType.J2C_HOST) {
            return new ImageLoaderFactory(useProxy);
        }
        else if (hostType == WaveletProxyManagerHostInfo.HostType.VRS_HOST) {
            return new VrsVerifierLoader(useProxy);
        }
        else
            throw new IllegalArgumentException("Unexpected hostType: " + hostType);
    }

    @Override
    public HttpProxyFallbackPolicy createProxy(ProxyType proxyType) {
        return new HttpProxyFallbackPolicy(proxyType);
    }
}
