/*
 * Host policy whose verifier is a WaveletPingVerifier built with the inherited timeout; the fast
 * flag goes to the superclass unchanged.
 */
package Viewer.Load;

public class ImageLoaderFactory extends AbstractHostPolicy {

    public ImageLoaderFactory(boolean fast) {
        super(fast);
    }

    @Override
    public ImageLoadPolicy getVerifier() {
        return new WaveletPingVerifier(getTimeoutMillis());
    }
}
