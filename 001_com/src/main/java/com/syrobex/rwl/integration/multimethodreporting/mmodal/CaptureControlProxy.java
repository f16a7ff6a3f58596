package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import com.syrobex.authenticationproxy.lib.AuthenticationProxyUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.PasswordProvider;
import com.syrobex.tools.lib.concurrent.CallableUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Local proxy for the M*Modal client. Connections accepted on the loopback interface are forwarded to the configured
 * server. In the data sent by the M*Modal client, the authorization value built from the expected username and
 * password is replaced by one built from the expected username and the M*Modal password before it is sent on.
 * Data coming back from the server is passed to the client unchanged.
 */
public class CaptureControlProxy {
    // If a client connects and doesn't send us data, then we
    // need to make sure we timeout so that we don't
    // get stuck trying to read from a client that isn't going to send us data anyway.
    private static final int WRITE_TIMEOUT_MS = 60000;

    // The port that we will listen to. If this is set to 0, it lets the system assign a port for us,
    // which is what we want.
    private static final int PORT = 0;

    // The requested length of the queue of incoming connections; 0 lets the system use its default.
    private static final int BACKLOG = 0;

    /**
     * Value InputStream.read returns at end of stream; a read that times out is reported as 0
     * instead, so the two cases stay distinct.
     */
    private static final int END_OF_STREAM = -1;

    /**
     * Appended to both authorization values so a match has to run to the end of the header line,
     * and a value that is only a prefix of a longer one is not replaced.
     */
    private static final String CRLF = "\r\n";
    /**
     * Upper bound on one proxied connection, 300000 ms being 5 minutes; after that the loop stops
     * even if neither side has reached end of stream.
     */
    private static final long MAX_CONNECTION_TIME_MS = 300000;

    // How long to wait for M*Modal's SDK to read from the socket.
    private static final int MIN_READ_TIME_MS = 1;

    // How long we'll wait for the server socket to start listening
    // before giving up.
    private static final long SERVER_SOCKET_TIMEOUT_MS = 20000;

    // Used to create buffers for reading/writing to sockets.
    private static final int BUFFER_SIZE_BYTES = 8196;

    // The user name that the client will expect to receive from us
    private final String mExpectedUsername;

    // The password supplied as the basic authentication password that the user supplied to use
    // This must never be transmitted to M*Modal.
    private final String mExpectedPassword;

    private final PasswordProvider mPasswordProvider;
    private final URI mUrl;

    private Future mServerSocketTask;

    /**
     * Stays -1 until the accept task has bound its server socket; volatile because getPort() polls
     * it from another thread.
     */
    private volatile int mPort = -1;

    /**
     * Volatile so the accept thread sees a cancel() made on another thread the next time it
     * checks, before it accepts again.
     */
    private volatile boolean mCancelled;

    /**
     * Creates this object.
     * @param url The URL to where we are to forward requests to.
     * @param expectedUsername  This is the expected username that the client will send to us. (the one we sent
     * to them).
     * @param expectedPassword This is the password that is believed to be the one the user supplied to get into
     * Syrobex. It must not be transmitted to M*Modal under any circumstances.
     * @param mmodalPasswordProvider Supplies the M*Modal password that replaces the expected password.
     */
    public CaptureControlProxy(URI url,
                               String expectedUsername,
                               String expectedPassword,
                               PasswordProvider mmodalPasswordProvider) {
        mExpectedUsername = expectedUsername;
        mExpectedPassword = expectedPassword;
        mPasswordProvider = mmodalPasswordProvider;
        mUrl = url;
    }

    /**
     * Will create a socket on a local loopback interface, on any port chosen by the system and
     * will listen to it.
     * Call cancel() to stop the listening when you're done.
     */
    public void start() {
        // start() may run only once, since each call would bind another server socket and
        // getPort() tracks only one task.
        if (mServerSocketTask != null) {
            throw new IllegalStateException("Object has already been started");
        }
        mServerSocketTask = CallableUtilities.getUnderlyingThreadCache().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    doSocketAccept();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Will return the port that we are listening on.
     * You must start this object first, otherwise we will throw IllegalStateException.
     * This method will block for up to SERVER_SOCKET_TIMEOUT_MS milliseconds,
     * if the object has not initialized properly, in which case a -1 is returned
     * @return -1 If we have timed out, otherwise returns the port that this object is listening on.
     * @throws InterruptedException If this thread is interrupted while the operation
     * is in progress. If this exception is thrown, then this operation may not have completed yet.
     */
    public int getPort() throws InterruptedException {
        if (mServerSocketTask == null) {
            throw new IllegalStateException("Must start this object before calling this method.");
        }

        // Don't wait forever for this to work. If we can't listen to a TCP Port,
        // then we must fail.
        long start = System.currentTimeMillis();
        // Polls every millisecond until the accept thread publishes the port; if binding fails,
        // mPort never changes and -1 comes back after 20000 ms.
        while (System.currentTimeMillis() - start < SERVER_SOCKET_TIMEOUT_MS) {
            if (mPort != -1) {
                return mPort;
            }
            Thread.sleep(1);
        }
        return -1;
    }

    /**
     * Cancels the server socket task and marks this object as cancelled so that
     * no further connections are accepted.
     */
    public void cancel() {
        // Cancel the server socket async thread if we have one.
        if (mServerSocketTask != null) {
            // Interrupts the accept task; a thread blocked in accept() may not wake up from this,
            // so the listener can stay open until a further connection arrives.
            mServerSocketTask.cancel(true);
        }
        mCancelled = true;
    }

    private void checkCancelled() {
        if (mCancelled) {
            throw new CancellationException("User cancelled.");
        }
    }

    /**
     * For every client that connects to us, spawn a new task to handle that client.
     * @throws IOException If the server socket is unable to listen for incoming connections.
     */
    final void doSocketAccept() throws IOException {
        DebugUtilities.printTrace("initing CaptureControlProxy socket.");
        ServerSocket socketServer = null;
        try {
            socketServer = new ServerSocket(PORT, BACKLOG, InetAddress.getByAddress(new byte[] {127, 0, 0, 1}));
            DebugUtilities.printTrace("Listening on port: " + socketServer.getLocalPort());
            // Published only after the bind succeeds, so a port that getPort() returns is already
            // listening.
            mPort = socketServer.getLocalPort();
            while (true) {
                // Checked before every accept, so cancellation takes effect between connections
                // and not during a blocking accept.
                checkCancelled();
                final Socket connection = socketServer.accept();
                // Each connection runs on its own task so that one slow client does not stop
                // further connections from being accepted.
                CallableUtilities.getUnderlyingThreadCache().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            acceptSocket(connection);
                        }
                        catch (IOException e) {
                            DebugUtilities.printException("Unexpected IOException while proxying in CaptureControlProxy.",
                                                          e);
                        }
                        catch (InterruptedException e) {
                            DebugUtilities.printException("Unexpected InterruptedException", e);
                        }
                    }
                });
            }
        }
        finally {
            try {
                // socketServer is still null if the constructor threw; the resulting exception is
                // swallowed here.
                socketServer.close();
            }
            catch (Exception ignored) {
            }
        }
    }

    /**
     * Proxies a single accepted local connection to the remote server, then closes
     * both connections.
     * @throws IOException An unexpected socket exception has occurred.
     */
    final void acceptSocket(Socket localSocket) throws IOException, InterruptedException {
        BufferedInputStream localIn = null;
        BufferedOutputStream localOut = null;
        BufferedInputStream remoteIn = null;
        BufferedOutputStream remoteOut = null;
        Socket remoteSocket = null;

        try {
            DebugUtilities.printDebug("Accepted a CaptureControlProxy.");
            assertConnectionAttemptIsLocal(localSocket);
            remoteSocket = buildOutgoingSocket(mUrl);
            // Nagle is turned off on both sides so the small chunks forwarded every poll go out at
            // once and are not held back.
            remoteSocket.setTcpNoDelay(true);
            localSocket.setTcpNoDelay(true);
            remoteIn = new BufferedInputStream(remoteSocket.getInputStream());
            remoteOut = new BufferedOutputStream(remoteSocket.getOutputStream());
            localIn = new BufferedInputStream(localSocket.getInputStream());
            localOut = new BufferedOutputStream(localSocket.getOutputStream());

            proxyThatConnection(localSocket, localIn, localOut, remoteIn, remoteOut, remoteSocket);
        }
        catch (IOException e) {
            DebugUtilities.printException("Unexpected IOException", e);
        }
        finally {
            DebugUtilities.printDebug("Disconnected..");
            // Streams are closed before their sockets; a null stream or socket (when setup failed
            // part way) throws, and that exception is ignored.
            close(remoteIn, remoteOut, localIn, localOut);
            try {
                remoteSocket.close();
            }
            catch (Exception ignored) {
            }
            try {
                localSocket.close();
            }
            catch (Exception ignored) {
            }
        }
    }

    private void assertConnectionAttemptIsLocal(Socket localSocket) throws IOException {
        InetAddress address = localSocket.getInetAddress();
        byte[] addrBytes = address.getAddress();
        byte[] expectedLocalAddress = new byte[] {127, 0, 0, 1};
        if (!Arrays.equals(expectedLocalAddress, addrBytes)) {
            String msg = "A socket tried to connect from a non-local address. Was expecting \"127.0.0.1\" got : "
                         + address.toString();
            DebugUtilities.printError(msg);
            throw new IOException(msg);
        }
    }

    private void proxyThatConnection(Socket localSocket,
                                     BufferedInputStream localIn,
                                     BufferedOutputStream localOut,
                                     BufferedInputStream remoteIn,
                                     BufferedOutputStream remoteOut,
                                     Socket remoteSocket) throws SocketException, IOException {
        // Once a direction reaches end of stream it stays flagged and readFromSocket no longer
        // reads from it.
        boolean socket1AtEOF = false;
        boolean socket2AtEOF = false;
        // Only the client-to-server direction rewrites the credentials; server replies go through
        // unchanged.
        Buffer replaceBuffer = createFindAndReplaceBuffer();
        Buffer simpleBuffer = new SimpleBuffer();
        long start = System.currentTimeMillis();
        boolean finished = false;
        // Both directions are polled in turn on one thread; a short read timeout on each side
        // keeps either one from blocking the other.
        while (!finished) {
            // Read from the M*Modal client and send to the LR2 server.
            socket1AtEOF = readFromSocket(localSocket, localIn, remoteSocket, remoteOut, socket1AtEOF, replaceBuffer);

            // Read from the LR2 server, and send it to the M*Modal client.
            socket2AtEOF = readFromSocket(remoteSocket, remoteIn, localSocket, localOut, socket2AtEOF, simpleBuffer);

            // After all that reading, check to see if we're done :)
            if (socket1AtEOF && socket2AtEOF) {
                finished = true;
            }

            if (System.currentTimeMillis() - start > MAX_CONNECTION_TIME_MS) {
                finished = true;
            }
        }
        DebugUtilities.printDebug("proxyThatConnection() : " + (System.currentTimeMillis() - start) + "ms.");
    }

    private FindAndReplaceBuffer createFindAndReplaceBuffer() {
        String mmodalPassword = mPasswordProvider.getMModalPassword();

        // The client is expected to send the header built from the expected credentials; this is
        // replaced with the same username and the M*Modal password, so the expected password is
        // never forwarded.
        String expectedHeaderValue = AuthenticationProxyUtils.encodeAuthorizationValue(mExpectedUsername,
                                                                                       mExpectedPassword) + CRLF;
        String actualHeaderValue = AuthenticationProxyUtils.encodeAuthorizationValue(mExpectedUsername, mmodalPassword)
                                   + CRLF;

        FindAndReplaceBuffer buffer = new FindAndReplaceBuffer(AuthenticationProxyUtils.extractAsciiBytes(
                expectedHeaderValue),
                                                               AuthenticationProxyUtils.extractAsciiBytes(
                                                                       actualHeaderValue));
        // The header values carry credentials, so only their lengths are logged.
        DebugUtilities.printDebug("To find: " + expectedHeaderValue.length() + " characters");
        DebugUtilities.printDebug("To replace: " + actualHeaderValue.length() + " characters");
        return buffer;
    }

    private static boolean readFromSocket(Socket socket1,
                                          BufferedInputStream ins1,
                                          Socket socket2,
                                          BufferedOutputStream outs2,
                                          boolean isAtEOF,
                                          Buffer buffer) throws SocketException, IOException {
        if (!isAtEOF) {
            // This is for reading. If for some reason there is no data available to read,
            // we want to make sure we do not hang.
            socket1.setSoTimeout(MIN_READ_TIME_MS);
            int bytesRead = readBytes(ins1, buffer);
            // Input is shut down when an earlier write failed, so this direction is treated as
            // finished.
            if (socket1.isInputShutdown()) {
                // We're no longer going to be reading from here. This must mean
                // that we are in the process of closing up shop.
                return true;
            }

            try {
                writeBytes(socket2, outs2, buffer, bytesRead);
            }
            catch (IOException e) {
                // who cares, but lets close up the socket.
                socket1.shutdownInput();
            }
            if (bytesRead == END_OF_STREAM) {
                isAtEOF = true;
            }
        }
        return isAtEOF;
    }

    private static void writeBytes(Socket socket2, BufferedOutputStream outs2, Buffer buffer, int bytesRead)
            throws SocketException, IOException {
        // This is for writing out to the socket from LR2.
        // We do not want to timeout if for some reason LR2 is very
        // slow in sending us data. However, if M*Modal disconnects for
        // some reason, we want to stop this.
        // To accomplish both, lets just make sure that they are writing to us every 60 seconds.
        socket2.setSoTimeout(WRITE_TIMEOUT_MS);

        buffer.copyToOutputStream(outs2);
        // Flushing only on an idle poll (0) or at end of stream lets a busy stream fill the
        // BufferedOutputStream before it is sent.
        if (bytesRead == 0 || bytesRead == END_OF_STREAM) {
            outs2.flush();
        }

        // If we get to the end of this stream, we want
        // to make sure that we indicate that we are no longer sending from
        // this particular socket. This helps us close the proxy early.
        if (bytesRead == END_OF_STREAM) {
            // Half-closes toward the peer so it sees end of stream while the other direction keeps
            // running.
            socket2.shutdownOutput();
        }
    }

    private static int readBytes(BufferedInputStream ins1, Buffer buffer) throws IOException {
        int bytesRead;
        try {
            bytesRead = buffer.readInBytes(ins1);
        }
        catch (SocketTimeoutException e) {
            bytesRead = 0;
        }
        return bytesRead;
    }

    private void close(Closeable... objects) {
        for (Closeable obj : objects) {
            try {
                obj.close();
            }
            catch (Exception ignored) {
            }
        }
    }

    private static Socket buildOutgoingSocket(URI uri) throws UnknownHostException, IllegalStateException, IOException {
        String hostName = uri.getHost();
        int port = uri.getPort();
        String scheme = uri.getScheme();
        Socket socket2;
        if ("https".equalsIgnoreCase(scheme)) {
            if (port == -1) {
                port = 443;
            }
            // The default SSL factory gives TLS to the server even though the local client talks
            // plain text to the proxy.
            SSLSocket sslSocket = (SSLSocket)SSLSocketFactory.getDefault().createSocket(hostName, port);
            SSLParameters sslParameters = sslSocket.getSSLParameters();
            sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
            sslSocket.setSSLParameters(sslParameters);
            socket2 = sslSocket;
        }
        else if ("http".equalsIgnoreCase(scheme)) {
            if (port == -1) {
                port = 80;
            }
            socket2 = new Socket(hostName, port);
        }
        else {
            // Only http and https are supported; any other scheme stops this connection and is not
            // retried.
            throw new IllegalStateException("Unknown scheme: \"" + scheme + "\"");
        }
        return socket2;
    }

    /**
     * Interface for dealing with Byte[] buffers.
     */
    interface Buffer {
        /**
         * Reads from the provided stream into this buffer.
         * Throws IllegalStateException if the last call was to "readInBytes" (You are supposed to call
         * copyToOutputStream()).
         * @param buffer The stream to read from.
         * @return The number of bytes read in. -1 if we are at the end of the stream.
         * If we did not read anything, this could return 0, however don't use a BufferedInputStream
         * as it will jack up the 0 response and return a -1 if that is the case.
         */
        int readInBytes(InputStream buffer) throws IOException;

        void copyToOutputStream(OutputStream stream) throws IOException;
    }

    /**
     * Searches for a byte sequence and replaces them with other bytes.
     * This will read a block of data, and then find the search string.
     * Once found, we will replace it with x bytes where x *is* not necessarily equal to
     * the size of the search string.
     * Replaced data is collected in a write buffer until copyToOutputStream() is called.
     */
    static final class FindAndReplaceBuffer implements Buffer {
        private final byte[] mToFind;
        private final byte[] mToReplace;
        private final byte[] mReadBuffer = new byte[BUFFER_SIZE_BYTES];
        private final GrowingByteBuffer mWriteByteBuffer = new GrowingByteBuffer();

        private int mMatchedBytes = 0;
        private boolean mReadLastCalled;

        /**
         * Constructs this object with the specified "finder" and "replacer" byte arrays.
         * @param toFind The byte string to find
         * @param toReplace The bytes to replace when the search string is found.
         */
        public FindAndReplaceBuffer(byte[] toFind, byte[] toReplace) {
            mToFind = toFind;
            mToReplace = toReplace;
        }

        /**
         * Reads data into the buffer. If during the reading of the data, any matches are found, those
         * are replaced in the write buffer.
         * @param stream The stream to read from.
         */
        @Override
        public int readInBytes(InputStream stream) throws IOException {
            if (mReadLastCalled) {
                throw new IllegalStateException("Please call copyToOutputStream() after readInBytes()");
            }

            int bytesRead = stream.read(mReadBuffer);
            // A read of 0 does not arm the guard, so the next poll can read again without a copy
            // in between.
            mReadLastCalled = bytesRead != 0;
            if (bytesRead == END_OF_STREAM) {
                // Bytes held back as a partial match at end of stream are written out unchanged so
                // that none are lost.
                flushAnyMatched();
                return END_OF_STREAM;
            }

            // The data may carry credentials, so only its size is logged.
            DebugUtilities.printDebug("Input: " + bytesRead + " bytes");
            copyAcross(bytesRead);
            return bytesRead;
        }

        private void flushAnyMatched() {
            if (mMatchedBytes != 0) {
                flushMatchedBytes(mToFind, mMatchedBytes);
            }
        }

        @Override
        public void copyToOutputStream(OutputStream stream) throws IOException {
            mReadLastCalled = false;
            if (mWriteByteBuffer.getSize() == 0) {
                // nothing in the write buffer...
                return;
            }
            DebugUtilities.printDebug("Output: " + mWriteByteBuffer.getSize() + " bytes");
            stream.write(mWriteByteBuffer.getArray(), 0, mWriteByteBuffer.getSize());
            mWriteByteBuffer.reset();
        }

        private void copyAcross(int length) {
            for (int i = 0; i < length; i++) {
                copyByte(mReadBuffer[i]);
            }
        }

        private void copyByte(byte aByte) {
            // mToFind must not be empty, or indexing with mMatchedBytes=0 throws. Matching state
            // carries over between reads, so a header split across two reads is still found.
            if (mToFind[mMatchedBytes] == aByte) {
                // This is how many bytes we have found...
                mMatchedBytes++;
                // This means that we have just found the "mToFind" string and we need to begin replacing it.
                if (mMatchedBytes == mToFind.length) {
                    flushMatchedBytes(mToReplace, mToReplace.length);
                }
            }
            // If we find something and then it wasn't the right thing, we need to "undo" any matches.
            // Replay those bytes in here to verify if it isn't
            else if (mMatchedBytes != 0) {
                // On a mismatch the held prefix is written out as is and the current byte is
                // checked again from position 0. Prefixes are not re-scanned, so a match that
                // overlaps the discarded part can be missed.
                flushMatchedBytes(mToFind, mMatchedBytes);
                copyByte(aByte);
            }
            else {
                writeByteToBuffer(aByte);
                mMatchedBytes = 0;
            }
        }

        private void writeByteToBuffer(byte newByte) {
            mWriteByteBuffer.addByte(newByte);
        }

        private void flushMatchedBytes(byte[] toFlush, int length) {
            for (int i = 0; i < length; i++) {
                writeByteToBuffer(toFlush[i]);
            }
            mMatchedBytes = 0;
        }
    }

    /**
     * A byte array that grows as you add bytes to it.
     * Once that array is initialized, you call addByte() and it will append that byte to
     * the internal buffer. The internal buffer is not reset with each write, so multiple writes
     * will not have the effect of "garbage collecting" the results.
     */
    static class GrowingByteBuffer {
        private byte[] mBuffer = new byte[BUFFER_SIZE_BYTES];
        private int mSize = 0;

        /**
         * Adds a byte to the buffer and increments the size counter.
         * @param newByte The byte to add.
         */
        public void addByte(byte newByte) {
            // Will create a new array if there is not enough to hold the new item.
            ensureCapacity(mSize);
            mBuffer[mSize++] = newByte;
        }

        /**
         * Gets the actual underlying array that is used to store the data bytes.
         * @return Never null.
         */
        public byte[] getArray() {
            return mBuffer;
        }

        /**
         * Gets the size of the amount of bytes that are used by the getArray() array.
         */
        public int getSize() {
            return mSize;
        }

        /**
         * Resets everything back to just initializing the buffer.
         */
        public void reset() {
            mSize = 0;
        }

        private void ensureCapacity(int minCapacity) {
            // Remember that array size is from 0 to length -1.
            if (minCapacity >= mBuffer.length) {
                // Grows to 1.2 times (size + 1); for example a full 8196-byte buffer becomes 9836
                // bytes.
                byte[] newBuffer = new byte[(int)(1.2 * (Math.max(minCapacity, mBuffer.length) + 1))];
                System.arraycopy(mBuffer, 0, newBuffer, 0, mBuffer.length);
                mBuffer = newBuffer;
            }
        }
    }

    /**
     * Reads an input and simply passes it along to the specified output.
     */
    static class SimpleBuffer implements Buffer {
        private final byte[] mReadBuffer = new byte[BUFFER_SIZE_BYTES];
        private int mBytesInBuffer = 0;

        @Override
        public int readInBytes(InputStream stream) throws IOException {
            if (mBytesInBuffer != 0) {
                throw new IllegalStateException("Please call copyToOutputStream() after readInBytes()");
            }
            // With nothing read, mBytesInBuffer stays 0, so a 0-byte read passes the guard on the
            // next call.
            int bytesRead = stream.read(mReadBuffer);
            if (bytesRead == END_OF_STREAM) {
                return END_OF_STREAM;
            }
            mBytesInBuffer = bytesRead;
            return bytesRead;
        }

        @Override
        public void copyToOutputStream(OutputStream stream) throws IOException {
            if (mBytesInBuffer == 0) {
                return;
            }
            stream.write(mReadBuffer, 0, mBytesInBuffer);
            mBytesInBuffer = 0;
        }
    }

}
