/*
 * Pairs a host description with the verification policy that governs it and the time the record
 * was created or last refreshed. Host, port, type and TLS come from the info, while expiry time
 * and verification come from the policy, so a record's lifetime depends on which policy it holds.
 */
package Viewer.Load;

import java.util.Date;

public class HostRecord {
    private final WaveletProxyManagerHostInfo info;
    private final HostVerificationPolicy policy;
    private final Date timestamp;

    public HostRecord(WaveletProxyManagerHostInfo info, HostVerificationPolicy policy, Date timestamp) {
        this.info = info;
        this.policy = policy;
        this.timestamp = timestamp;
    }

    public String getKey() {
        return info.getHostKey();
    }

    public String getHost() {
        return info.getHost();
    }

    public int getPort() {
        return info.getPort();
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public boolean isSecure() {
        return info.isSsl();
    }

    public WaveletProxyManagerHostInfo.HostType getHostType() {
        return info.getHostType();
    }

    public long getExpiryMillis() {
        return policy.getExpiryMillis();
    }

    public boolean needsVerification() {
        return policy.needsVerification();
    }

    /**
     * Delegates to the policy and passes this record, so the policy can read the host details it
     * must check.
     */
    public boolean verifyWith(WaveletProxyManager manager) {
        return policy.verify(this, manager);
    }

    public HostVerificationPolicy getPolicy() {
        return policy;
    }

    public WaveletProxyManagerHostInfo getHostInfo() {
        return info;
    }

   /**
    * A record expires once strictly more than the policy's expiry has passed since its timestamp.
    * For example, timestamp 1000 and expiry 500 stay valid up to and including time 1500.
    */
   public boolean isExpired() {
     long expiry = getTimestamp().getTime() + getExpiryMillis();
     return (currentTime() > expiry);
   }

    /**
     * Non-final and package-visible, so a subclass in this package can supply a different clock to
     * isExpired.
     */
    long currentTime() {
        return System.currentTimeMillis();
    }

    @Override
    public String toString() {
      return getHost() + ":" + getPort() + " "
          + getPolicy().toString()
          + " " + getTimestamp().toString();
    }


}
