/*
 * Checks whether a host recorded as going through an HTTP proxy can be reached over a Wavelet
 * socket, and if so records it again in the cache with the Wavelet proxy type. Only HTTP_PROXY
 * records are checked; every other type passes verification without any connection attempt. Each
 * verify call builds a fresh reachability checker. Records expire after thirty days, and equality
 * and hashing depend only on the proxy type.
 */
package Viewer.Load;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.ProxyType;

/**
 * This host policy checks whether a host recorded with proxy type HTTP_PROXY can be reached directly.
 * If it can, the host is recorded again with proxy type WAVELET_PROXY.
 */
public class HttpProxyFallbackPolicy implements HostVerificationPolicy {

    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 fits in int, so the int product does not overflow before it
     * is widened to long.
     */
    private static final long DAY_MILLIS = 1000 * 60 * 60 * 24;
    /**
     * Computed in long because DAY_MILLIS is long: 30 × 86,400,000 = 2,592,000,000, which is above
     * the int maximum.
     */
    private static final long MONTH_MILLIS = DAY_MILLIS * 30;
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private final ProxyType proxyType;

    /**
     * Constructs a policy to verify a proxy host record.
     *
     * @param proxyType the proxy type of the host record
     */
    public HttpProxyFallbackPolicy(ProxyType proxyType) {
        this.proxyType = proxyType;
    }

    public ProxyType getProxyType() {
        return proxyType;
    }

    @Override
    public long getExpiryMillis() {
        return MONTH_MILLIS;
    }

    @Override
    public boolean needsVerification() {
        return getProxyType() == ProxyType.HTTP_PROXY;
    }

    @Override
    public boolean verify(HostRecord host, WaveletProxyManager cache) {
        if (!needsVerification()) {
            return true;
        }
        DebugManager.getDefault().printTrace("Verifying Proxy Host: " + host.toString());
        // The secure flag is passed as false here, while the record written below keeps
        // host.isSecure().
        boolean hostReachable = getVerifier().shouldLoad(host.getHost(), host.getPort(), false);
        if (hostReachable) {
            DebugManager.getDefault().printTrace("Host [ " + host.toString() + "] is reachable, " +
                "reverting Proxy Host to Wavelet");
            // Host, port and secure flag stay the same and only the proxy type changes; an
            // unreachable host leaves the cache untouched.
            cache.recordProxyHost(host.getHost(), host.getPort(), host.isSecure(), ProxyType.WAVELET_PROXY);
        } else {
            DebugManager.getDefault().printTrace("Host [ " + host.toString() + "] is unreachable, " +
                "Proxy Host unchanged");
        }
        return hostReachable;
    }

    @Override
    public ImageLoadPolicy getVerifier() {
        return createReachabilityChecker();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null proxy type hashes to 0, which matches equals treating two null types as equal.
        result = prime * result + ((proxyType == null) ? 0 : proxyType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        HttpProxyFallbackPolicy other = (HttpProxyFallbackPolicy)obj;
        if (proxyType == null) {
            if (other.proxyType != null) {
                return false;
            }
        } else if (!proxyType.equals(other.proxyType)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ProxyType=" + getProxyType().toString();
    }

    private static ImageLoadPolicy createReachabilityChecker() {
        return new WaveletReachabilityChecker();
    }
}
