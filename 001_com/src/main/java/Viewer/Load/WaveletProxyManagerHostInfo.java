/*
 * Immutable description of one host the viewer connects to: its kind, address, port and SSL flag.
 * getHostKey derives a string key from the host and its kind, prefixing proxy and VRS hosts so
 * that each kind gets its own key for the same host name.
 */
package Viewer.Load;

import java.util.HashMap;
import java.util.Map;

public class WaveletProxyManagerHostInfo
{
    public static enum HostType
    {
        J2C_HOST( "WaveletHost" ),
        VRS_HOST( "VrsHost" ),
        PROXY_HOST( "ProxyHost" );

        /**
         * Maps each label to its constant; the static block fills it once all constants exist.
         */
        private static final Map lookupByName = new HashMap();

        static
        {
            lookupByName.put( J2C_HOST.toString(), J2C_HOST );
            lookupByName.put( PROXY_HOST.toString(), PROXY_HOST );
            lookupByName.put( VRS_HOST.toString(), VRS_HOST );
        }

        /**
         * Looks up by label, not by constant name: "VrsHost" gives VRS_HOST, while "VRS_HOST" or
         * any unknown string gives null.
         */
        public static HostType getEnum( String hostTypeString )
        {
            return (HostType) lookupByName.get( hostTypeString );
        }

        private final String label;

        HostType( String label )
        {
            this.label = label;
        }

        @Override
        public String toString()
        {
            return label;
        }
    }

    private final HostType hostType;
    private final String host;
    private final int port;
    private final boolean ssl;

    /**
     * Copy constructor that takes all four fields from another instance.
     */
    public WaveletProxyManagerHostInfo( WaveletProxyManagerHostInfo hostKey )
    {
        this.hostType = hostKey.hostType;
        this.host = hostKey.host;
        this.port = hostKey.port;
        this.ssl = hostKey.ssl;
    }

    public WaveletProxyManagerHostInfo( HostType hostType, String host, int port, boolean ssl )
    {
        this.hostType = hostType;
        this.host = host;
        this.port = port;
        this.ssl = ssl;
    }

    public HostType getHostType()
    {
        return hostType;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public boolean isSsl()
    {
        return ssl;
    }

    /**
     * Example for host h: PROXY_HOST gives "proxy:h", VRS_HOST gives "vrs:h" and J2C_HOST gives
     * plain "h".
     */
    public String getHostKey()
    {
        if ( getHostType() == HostType.PROXY_HOST )
        {
            return proxyKey( getHost() );
        }
        if ( getHostType() == HostType.VRS_HOST )
        {
            return vrsKey( getHost() );
        }

        return plainKey( getHost() );
    }

    @Override
    public String toString()
    {
        return "hostKey=" + getHostKey() + " hostType=" + getHostType().toString() + " [" + getHost() + ":" + getPort()
                + "] ssl=" + isSsl();
    }

    static String proxyKey( String host )
    {
        return "proxy:" + host;
    }

    static String vrsKey( String host )
    {
        return "vrs:" + host;
    }

    static String plainKey( String host )
    {
        return host;
    }
}
