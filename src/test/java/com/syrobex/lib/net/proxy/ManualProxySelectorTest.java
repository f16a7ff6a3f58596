/*
 * Checks that a manual proxy selector built from a URL-style host string and a port returns an
 * HTTP proxy for an https address, even when the proxy host name cannot be resolved.
 */
package com.syrobex.lib.net.proxy;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;

import org.junit.Test;

public class ManualProxySelectorTest {

    @Test
    public void proxyHostThatDoesNotResolveYetIsStillSelectedForWebAddresses() throws Exception {
        WebProxyManagementUtilities.ManualProxySelector selector =
            new WebProxyManagementUtilities.ManualProxySelector("http://proxy.invalid", 3128);
        // The .invalid top-level domain is reserved and never resolves, so a proxy is still
        // expected here with its address left unresolved.
        Proxy proxy = (Proxy) selector.select(new URI("https://pacs.example.org/")).get(0);
        assertEquals(Proxy.Type.HTTP, proxy.type());
        // The scheme prefix is dropped, leaving only the host name, which getHostString reads
        // without a lookup.
        assertEquals("proxy.invalid", ((InetSocketAddress) proxy.address()).getHostString());
        assertEquals(3128, ((InetSocketAddress) proxy.address()).getPort());
    }
}
