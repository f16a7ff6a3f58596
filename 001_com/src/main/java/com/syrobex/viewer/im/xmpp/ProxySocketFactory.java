/*
 * Socket factory set on each chat connection configuration. The InetAddress and local-bind forms
 * of createSocket end in the host-and-port form, which delegates to HttpProxyUtilities.
 */
package com.syrobex.viewer.im.xmpp;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.net.proxy.HttpProxyUtilities;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

final class ProxySocketFactory extends SocketFactory {

    @Override
    public Socket createSocket(String serverAddress, int serverPort) throws IOException, UnknownHostException {
        // serverPort comes from the configuration, 5222 in createConfiguration; the other
        // arguments are fixed literals passed through as they stand.
        return HttpProxyUtilities.createSocket(true, serverAddress, 443, serverPort, 10000, 0, "MelvaVo-Instant-Messaging");
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        // getHostAddress gives the textual IP, so the proxy helper receives a literal address
        // rather than a host name.
        return createSocket(address.getHostAddress(), port);
    }
    @Override
    public Socket createSocket(String serverAddress, int serverPort, InetAddress localAddress, int localPort)throws IOException, UnknownHostException {
        // The requested local address and port are dropped; only the server address and port are
        // used.
        DebugManager.getDefault().printWarning("This chat client socket factory does not support bounding to custom local host and port. Using default local host and port for binding.");
        return createSocket(serverAddress, serverPort);
    }
    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        DebugManager.getDefault().printWarning("This chat client socket factory does not support bounding to custom local host and port. Using default local host and port for binding.");
        return createSocket(address, port);
    }
}
