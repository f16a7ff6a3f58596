/*
 * Wraps an already open socket so it can be cut off without closing it: after dropSocket, reads
 * report end of stream, bulk writes and flushes are silently discarded and available reports zero,
 * while the wrapped socket stays open. DroppableSocket takes its streams from the nested
 * SocketImpl, which lazily builds buffered streams over the wrapped socket's streams and checks a
 * shared dropped flag on each call. The impl's connection lifecycle calls do nothing, so the
 * socket is usable only through its streams and address queries. Instances come only from
 * createSocket.
 */
package com.syrobex.lib.net;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;

public class DroppableSocket extends Socket {
    private final DroppableSocketImpl mSocketImpl;

    /**
     * This is the only way to build one, since the constructor is private; the given socket should
     * already be connected, because nothing here connects it.
     */
    public static DroppableSocket createSocket(final Socket socket) throws SocketException {
        return new DroppableSocket(new DroppableSocketImpl(socket));
    }

    /**
     * Keeps its own reference to the impl so dropSocket and getOutputStream can reach it directly.
     */
    private DroppableSocket(final DroppableSocketImpl socketImpl) throws SocketException {
        super(socketImpl);
        mSocketImpl = socketImpl;
    }

    @Override
    public boolean isConnected() {
        // Always true, even after dropSocket: the socket never goes through connect, which would
        // otherwise leave the base class reporting it as unconnected.
        return true;
    }

    /**
     * Takes effect on the next stream call; the wrapped socket is not closed and its connection
     * stays open.
     */
    public void dropSocket() {
        mSocketImpl.dropSocket();
    }

    /**
     * The implementation's own stream: Socket wraps a custom implementation's output stream in one
     * that does not pass flush on, which left the TLS handshake in the buffer.
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        return mSocketImpl.getOutputStream();
    }

    static class DroppableSocketImpl extends SocketImpl {
        private final Socket mWrappedSocket;

        public DroppableSocketImpl(final Socket socket) {
            mWrappedSocket = socket;
        }

        /**
         * Read by both streams and by available; nothing shown clears it, so a drop is permanent.
         */
        boolean mSocketDropped = false;

        public void dropSocket() {
            mSocketDropped = true;
        }

        private OutputStream mOutputStream = null;
        private InputStream mInputStream = null;

        /**
         * Builds both streams together on first use, guarded by the input stream alone, so later
         * calls return the same buffered pair.
         */
        private void initIOStream() throws IOException {
            if (mInputStream == null) {
                mInputStream = new BufferedInputStream(mWrappedSocket.getInputStream()) {
                    @Override
                    public int read() throws IOException {
                        // The flag is checked before each read, so once the socket is dropped,
                        // bytes already held in the buffer are hidden too.
                        if (mSocketDropped) {
                            return -1;
                        }
                        return super.read();
                    }

                    @Override
                    public int read(final byte[] out, final int offset, final int len) throws IOException {
                        if (mSocketDropped) {
                            return -1;
                        }
                        return super.read(out, offset, len);
                    }
                };
                mOutputStream = new BufferedOutputStream(mWrappedSocket.getOutputStream()) {
                    @Override
                    public void flush() throws IOException {
                        // After a drop, flush returns without sending, so data still in the buffer
                        // never reaches the wrapped socket.
                        if (mSocketDropped) {
                            return;
                        }
                        super.flush();
                    }

                    @Override
                    public void write(final byte[] b, final int off, final int len) throws IOException {
                        // Bulk writes after a drop are discarded without error; single-byte write
                        // is not overridden and still goes into the buffer.
                        if (mSocketDropped) {
                            return;
                        }
                        super.write(b, off, len);
                    }
                };
            }
        }

        @Override
        protected InputStream getInputStream() throws IOException {
            initIOStream();
            return mInputStream;
        }

        @Override
        protected OutputStream getOutputStream() throws IOException {
            initIOStream();
            return mOutputStream;
        }

        @Override
        protected int available() throws IOException {
            // Returns 0 before any stream is created, so a dropped socket reports nothing readable
            // even if its streams were never built.
            if (mSocketDropped) {
                return 0;
            }
            initIOStream();
            return mInputStream.available();
        }

        @Override
        protected void accept(final SocketImpl socket) throws IOException {
        }

        @Override
        protected void bind(final InetAddress address, final int port) throws IOException {
        }

        /**
         * Empty, so closing this socket leaves the wrapped socket and its streams open.
         */
        @Override
        protected void close() throws IOException {
        }

        @Override
        protected void connect(final InetAddress address, final int port) throws IOException {
        }

        @Override
        protected void connect(final SocketAddress address, final int timeout) throws IOException {
        }

        @Override
        protected void connect(final String host, final int port) throws IOException {
        }

        @Override
        protected void create(final boolean stream) throws IOException {
        }

        @Override
        protected FileDescriptor getFileDescriptor() {
            return null;
        }

        @Override
        protected InetAddress getInetAddress() {
            // Address and port queries go to the wrapped socket, so callers see the real
            // endpoints.
            return mWrappedSocket.getInetAddress();
        }

        @Override
        protected int getLocalPort() {
            return mWrappedSocket.getLocalPort();
        }

        @Override
        protected int getPort() {
            return mWrappedSocket.getPort();
        }

        @Override
        protected void listen(final int backlog) throws IOException {
        }

        @Override
        protected void sendUrgentData(final int data) throws IOException {
        }

        @Override
        protected void setPerformancePreferences(final int connectionTime, final int latency, final int bandwidth) {
        }

        @Override
        protected void shutdownInput() throws IOException {
        }

        @Override
        protected void shutdownOutput() throws IOException {
        }

        @Override
        protected boolean supportsUrgentData() {
            return false;
        }

        @Override
        public Object getOption(final int optID) throws SocketException {
            // Options are neither reported nor stored; settings made through this socket do not
            // reach the wrapped socket.
            return null;
        }

        @Override
        public void setOption(final int optID, final Object value) throws SocketException {
        }
    }
}
