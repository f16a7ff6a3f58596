package com.syrobex.lib.net;

import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Factory that creates an SSL or non SSL sockets.
 */
public class WaveletSocket {

    private static final String SSL_CIPHER = "SSL_DH_anon_WITH_RC4_128_MD5";
    private static final int MAX_NUMBER_OF_RETRIES_ON_SSL_HANDSHAKE_ERRROR = 4;

    /**
     * Factory of non-SSL sockets.
     */
    public interface WaveletSocketFactory {

        /**
         * Returns a socket, open but disconnected.
         *
         * @return a socket, open but disconnected.
         * @throws IOException
         *             if this socket cannot be created
         */
        Socket createSocket() throws IOException;

    }

    /**
     * Returns a socket to the given address and port.
     *
     * @param secure
     *            <code>true</code> for secure socket, false for cleartext
     * @param ip
     *            IP address to connect to
     * @param port
     *            port to connect to
     * @param timeout
     *            timeout in milliseconds for connection
     * @return a socket to the given address and port.
     * @throws IOException
     *             if this socket cannot be created
     */
    public static Socket getSocket(boolean secure, String ip, int port, int timeout) throws IOException {
        return getSocket(null, secure, ip, port, timeout, 0);
    }

    /**
     * Returns a socket to the given address and port.
     *
     * @param factory
     *            factory to use if non-null. It provides the underlying socket, also for SSL sockets, and can be
     *            used for SOCKS or HTTP tunneling for instance.
     * @param secure
     *            <code>true</code> for secure socket, false for cleartext
     * @param ip
     *            IP address to connect to
     * @param port
     *            port to connect to
     * @param timeout
     *            timeout in milliseconds for connection
     * @param readTimeout
     *            Amount of time to wait for incoming data before aborting the connection
     * @return a socket to the given address and port.
     * @throws IOException
     *             if this socket cannot be created
     */
    public static Socket getSocket(WaveletSocketFactory factory, boolean secure, String ip, int port, int timeout,
            int readTimeout) throws IOException {
        if (factory == null) {
            factory = createPlainSocketFactory(ip, port, timeout, readTimeout);
        }
        if (!secure) {
            return factory.createSocket();
        }
        // else secure, create an SSL socket over a socket from the factory.
        return getSecureSocket(factory, ip, port);
    }

    @SuppressWarnings("synthetic-access")
    private static WaveletSocketFactory createPlainSocketFactory(final String ip, final int port, final int timeout,
            final int readTimeout) {
        return new WaveletSocketFactory() {

            @Override
            public Socket createSocket() throws IOException {
                return createPlainSocket(ip, port, timeout, readTimeout);
            }
        };
    }

    private static Socket getSecureSocket(WaveletSocketFactory factory, String ip, int port) throws IOException {
        Socket socket = null;
        SSLHandshakeException handshakeException = null;
        boolean ok = false;
        try {
            for (int i = 0; i < MAX_NUMBER_OF_RETRIES_ON_SSL_HANDSHAKE_ERRROR; i++) {
                socket = factory.createSocket();
                try {
                    Socket secureSocket = createSslSocket(socket, ip, port);
                    ok = true;
                    return secureSocket;
                } catch (SSLHandshakeException e) {
                    handshakeException = e;
                    DebugManager.getDefault().printWarning("Got SSL handshake error, try again.");
                    closeSocketNoThrow(socket);
                }
            }
            throw handshakeException;

        } finally {
            if (!ok) {
                closeSocketNoThrow(socket);
            }
        }
    }

    private static SSLSocket createSslSocket(Socket socket, String ip, int port) throws IOException {
        SSLSocket sslsocket = (SSLSocket) createSslSocketFactory().createSocket(socket, ip, port, true);
        sslsocket.setEnabledCipherSuites(new String[] { SSL_CIPHER });
        sslsocket.startHandshake();
        return sslsocket;
    }

    /**
     * Returns a basic socket to the given address and port.
     *
     * @param ip
     *            IP address to connect to
     * @param port
     *            port to connect to
     * @param timeout
     *            timeout in milliseconds for connection
     * @param readTimeout
     *            Amount of time to wait for incoming data before aborting the connection
     * @return a socket to the given address and port.
     * @throws IOException
     *             if this socket cannot be created
     */
    static Socket createPlainSocket(String ip, int port, int timeout, int readTimeout) throws IOException {
        Socket socket = new Socket();
        socket.setSoTimeout(readTimeout);
        InetSocketAddress endpoint = new InetSocketAddress(ip, port);
        socket.connect(endpoint, timeout);
        return socket;
    }

    /**
     * Closes the given socket regardless of its state and throw no exceptions.
     * @param socket a socket
     */
    private static void closeSocketNoThrow(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            // ignore
        }
    }

    private static SSLSocketFactory createSslSocketFactory() throws IOException {
        try {
            return LenientSslTrustUtils.createLenientSslSockeyFactory();
        } catch (KeyManagementException e) {
            throw new IOException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /**
     * Returns a server socket to the given port. If a secure server socket is requested, the given port is assumed to
     * be secured. No unsecured communication will be allowed (../..strictly secure)
     *
     * @param secure
     *            <code>true</code> for secure server socket, false for non-secure one
     * @param port
     *            Port to bind to
     * @return a server socket on the given port.
     * @throws IOException
     *             if this socket cannot be created
     */
    public static ServerSocket getServerSocket(boolean secure, int port) throws IOException {
        ServerSocket serverSocket;
        if (secure) {
            SSLServerSocketFactory sf = (SSLServerSocketFactory) SSLServerSocketFactory.getDefault();
            SSLServerSocket ss = (SSLServerSocket) sf.createServerSocket(port);
            ss.setEnabledCipherSuites(new String[] { SSL_CIPHER });
            serverSocket = ss;
        } else {
            serverSocket = new ServerSocket(port);
        }
        return serverSocket;
    }
}
