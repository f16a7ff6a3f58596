/*
 * Governs a host record's lifetime and verification; WaveletProxyManager compares policies with
 * equals to decide whether a record must be replaced.
 */
package Viewer.Load;

public interface HostVerificationPolicy {

    public abstract long getExpiryMillis();

    public abstract boolean needsVerification();

    public abstract boolean verify(HostRecord hostRecord, WaveletProxyManager manager);

    public abstract ImageLoadPolicy getVerifier();

    @Override
    public abstract boolean equals(Object obj);
}
