/*
 * Wraps an SSLSocketFactory so that each socket it creates is limited to the cipher suites that
 * were both requested and supported by the delegate. The constructor computes that subset once.
 * Each createSocket overload delegates to the wrapped factory and then passes the new socket
 * through setCipherSuites. When the subset is null, the delegate's own defaults stay in effect.
 * The default and supported suite queries pass straight through to the delegate.
 */
package com.syrobex.lib.net;

import StringUtilities.ToString;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket SSL factory wrapper used to restrict the list of cipher suites used.
 */
public class SslSocketFactoryWrapper extends SSLSocketFactory {

    /**
     * The delegate that actually creates every socket; the constructor rejects null before storing
     * it.
     */
    private SSLSocketFactory mImplementation;
    /**
     * Null means the sockets keep the delegate's default suites; otherwise it holds the filtered
     * subset with no duplicates.
     */
    private String[] mCipherSuites;

    /**
     * Constructor.
     *
     * @param implementation
     *            SSL socket factory to delegate to
     * @param acceptableCipherSuites
     *            The cipher suite that can be used. Only cipher suites that are supported by the default SSL factory
     *            among the ones given to this constructor will be used. If no cipher suite given or given cipher
     *            suites are not supported, then all default cipher suites provided by the implementation of the SSL
     *            socket factory will be used
     */
    public SslSocketFactoryWrapper(SSLSocketFactory implementation, String[] acceptableCipherSuites) {
        if (implementation == null) {
            throw new IllegalArgumentException("SSL socket factory implementation cannot be null");
        }

        mImplementation = implementation;
        // The filtering runs once here, so a later change in what the delegate supports is not
        // reflected in the stored list.
        mCipherSuites = computeAcceptableCipherSuites(implementation, acceptableCipherSuites);
    }

    @Override
    public Socket createSocket() throws IOException {
        return setCipherSuites(mImplementation.createSocket());
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return setCipherSuites(mImplementation.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return setCipherSuites(mImplementation.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return setCipherSuites(mImplementation.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return setCipherSuites(mImplementation.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException,
            UnknownHostException {
        return setCipherSuites(mImplementation.createSocket(host, port, localHost, localPort));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mImplementation.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mImplementation.getSupportedCipherSuites();
    }

    /**
     * Every createSocket overload funnels through here; the cast assumes the delegate returns an
     * SSLSocket.
     */
    private Socket setCipherSuites(Socket socket) {
        SSLSocket sSLSocket = (SSLSocket) socket;
        if (mCipherSuites != null) {
            sSLSocket.setEnabledCipherSuites(mCipherSuites);
        }
        return sSLSocket;
    }

    private static String[] computeAcceptableCipherSuites(SSLSocketFactory factory, String[] acceptableCipherSuites) {
        if (acceptableCipherSuites == null) {
            getDebug().printTrace(
                    "No cipher suites specified. Using default " + ToString.array(factory.getDefaultCipherSuites()));
            return null;
        }

        Set<String> acceptableSuites = new HashSet<String>();
        // A hash set makes each membership test in the loop below constant time.
        Set<String> supportedSuites = new HashSet<String>(Arrays.asList(factory.getSupportedCipherSuites()));
        // For example, requested {A, B, A} against supported {A, C} keeps A once, because the set
        // drops the duplicate, and logs B as unsupported, giving [A].
        for (int j = 0; j < acceptableCipherSuites.length; j++) {
            String candidate = acceptableCipherSuites[j];
            if (supportedSuites.contains(candidate)) {
                acceptableSuites.add(candidate);
            } else {
                getDebug().printTrace("Cipher suite '" + candidate + "' is not supported and will not be used");
            }
        }

        // An empty input array, or one whose entries are all unsupported, ends here and behaves
        // exactly like a null argument.
        if (acceptableSuites.isEmpty()) {
            getDebug().printTrace(
                    "No cipher suites among " + ToString.array(acceptableCipherSuites) + " is acceptable. Using default "
                            + ToString.array(factory.getDefaultCipherSuites()));
            return null;
        }

        getDebug().printTrace(
                "The following cipher suites " + ToString.set(acceptableSuites) + " among "
                        + ToString.array(acceptableCipherSuites) + " are acceptable");
        // The order comes from HashSet iteration, not from the caller's array, so any preference
        // order in the input is lost.
        return acceptableSuites.toArray(new String[0]);
    }

    private static Debug getDebug() {
        return DebugManager.getDefault();
    }
}
