package Viewer.Load;

import com.syrobex.lib.logging.DebugManager;

/**
 * This class provides an abstract for host records that can be verified
 * and must be re-tested if their record in the cache is older than a certain age. The
 * re-testing may change the state of the host to reflect a new loading strategy.
 */
public abstract class AbstractHostPolicy implements HostVerificationPolicy {
    /**
     * One week is 604,800,000 ms; the int product stays below Integer.MAX_VALUE, 2,147,483,647.
     */
    private static final long WEEK_MILLIS = 1000 * 60 * 60 * 24 * 7;
    private static final long WEEK_MILLIS_COPY = 1000 * 60 * 60 * 24 * 7;
    /**
     * Four weeks is 2,419,200,000 ms, which fits only because the multiply by 4 is done in long.
     */
    private static final long FOUR_WEEKS_MILLIS = 4 * WEEK_MILLIS_COPY;
    
    /**
     * Subclasses may read this through getTimeoutMillis; verify itself never passes it.
     */
    private static final int TIMEOUT_MS = 2000;
    
    private final boolean useProxy;
    
    public AbstractHostPolicy(final boolean useProxy) {
        this.useProxy = useProxy;
    }
    
    protected int getTimeoutMillis() {
        return TIMEOUT_MS;
    }
    
    @Override
    public abstract ImageLoadPolicy getVerifier();

    public boolean isUseProxy() {
        return useProxy;
    }
    
    @Override
    public long getExpiryMillis() {
        // Records that use the proxy are re-tested after a week; direct records last four weeks.
        return isUseProxy() ? WEEK_MILLIS : FOUR_WEEKS_MILLIS;
    }

    @Override
    public boolean needsVerification() {
        // Only proxied hosts are probed; direct hosts are accepted without a connection attempt.
        return isUseProxy();
    }

    /**
     * Checks whether the host:port stored in hostRecord can be reached, and records in the
     * cache whether the host must keep using the proxy.
     *
     * @param hostRecord the host record
     * @param cache the wavelet client proxy cache
     * @return true if the host:port can be connected or needs no verification, false otherwise
     */
    @Override
    public boolean verify(HostRecord hostRecord, WaveletProxyManager cache) {
        boolean verified = true;
        if (needsVerification()) {
            WaveletProxyManagerHostInfo.HostType hostType = hostRecord.getHostType();
            DebugManager.getDefault().printTrace("Verifying " + hostType + ": " + hostRecord.toString());
            verified = getVerifier().shouldLoad(hostRecord.getHost(), hostRecord.getPort(), hostRecord.isSecure());
            if (verified) {
                DebugManager.getDefault().printTrace("Host [ " + hostRecord.toString() + "] is reachable, " +
                    "promoting " + hostType + " to direct");
            } else {
                DebugManager.getDefault().printTrace("Host [ " + hostRecord.toString() + "] is unreachable, " +
                    hostType + " will keep using proxy");
            }
            // The record is always rewritten after a probe: it stays on the proxy when unreachable
            // and goes direct when reachable.
            cache.updateHost(hostRecord.getHostInfo(), !verified);
        }
        return verified;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The constants 1231 and 1237 match Boolean.hashCode for true and false.
        result = prime * result + (useProxy ? 1231 : 1237);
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
        // Exact class comparison keeps two subclasses with the same flag unequal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        AbstractHostPolicy other = (AbstractHostPolicy)obj;
        if (useProxy != other.useProxy) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + ": UseProxy=" + isUseProxy();
    }
}
