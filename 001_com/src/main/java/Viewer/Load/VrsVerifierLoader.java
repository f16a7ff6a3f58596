/*
 * Host policy whose verifier pings VRS hosts; each call builds a new verifier with the policy's
 * timeout.
 */
package Viewer.Load;

public class VrsVerifierLoader
    extends AbstractHostPolicy
{

    public VrsVerifierLoader( boolean useProxy )
    {
        super( useProxy );
    }

    @Override
    public ImageLoadPolicy getVerifier()
    {
        return new VrsPingVerifier( getTimeoutMillis() );
    }

}
