/*
 * Exposes one target object to a local client. start opens a loopback ServerSocket with a backlog
 * of 1 and runs a ServerTask on a pooled thread; the task accepts clients in a loop and builds a
 * Connection for each, closing the previous one first. doAction forwards calls to whichever
 * Connection is current, and waitUntilConnected blocks on the task's monitor until one is open.
 * start sets mRunning and the task clears it when its accept loop ends, whether by stop, a closed
 * socket or an error; the wait methods poll these states with short sleeps.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.SerializingExecutorInvoker;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;

import java.io.IOException;
import java.io.Serializable;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * Makes the methods of an object callable by other processes over a socket. The server listens
 * only on the loopback address, so only processes on the local host can connect.
 * <p>
 * A server can be started only once. It serves one connection at a time; a newly connected client
 * replaces the previous connection.
 */
public class Server implements ActionExecutor
{
    /**
     * Used both as each accepted socket's read timeout and as PacketSender's wait for a call's
     * result.
     */
    public static final int MINIMUM_READ_TIMEOUT_MS = 60000;

    private final Object mMethodsRemoteCanCall;
    private final int mPort;

    /**
     * Set even when the socket could not be opened, so a failed start cannot be retried on the
     * same instance.
     */
    private boolean mStart = false;
    /**
     * Written by the task thread and read by callers, hence volatile.
     */
    volatile boolean mRunning;
    private volatile ServerTask mServerTask;

    public Server(int port, Object methodsRemoteCanCall)
    {
        EventQueueUtilities.ensureEventDispatcherThread();
        mPort = port;
        mMethodsRemoteCanCall = methodsRemoteCanCall;
    }

    /**
     * Starts the server listening on a socket.
     * @return true if the Server has started.
     */
    public boolean start()
    {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (mStart) {
            throw new IllegalStateException("Server has already been started.");
        }

        DebugUtilities.printTrace("Creating MMR Window server socket on port: " + mPort);
        try {
            ServerSocket serverSocket =
                    new ServerSocket(mPort, 1, InetAddress.getByName("127.0.0.1"));
            ServerTask serverTask = new ServerTask(this, serverSocket, mMethodsRemoteCanCall);
            // Assigned before the task is launched so doAction and waitUntilConnected can reach
            // it.
            mServerTask = serverTask;
            CallableUtilities.getUnderlyingThreadCache().execute(serverTask);
            mRunning = true;
        }
        catch (BindException e) {
            // Port already bound: only a warning is logged and mRunning stays unchanged (false on
            // a fresh server), so start returns false.
            DebugUtilities.printWarning("Could not start com.syrobex.rwl.integration.multimethodreporting.external.communication.Server on port " + mPort + " due to BindException: " + e.getMessage());
        }
        catch (IOException e) {
            DebugUtilities.printException("Could not start server on port:" + mPort, e);
            mRunning = false;
        }
        mStart = true;
        return mRunning;
    }

    /**
     * Does not return until the server has connected to a client. Throws an exception if this
     * server isn't running.
     */
    public void waitUntilConnected() throws InterruptedException
    {
        if (!mRunning) {
            throw new IllegalStateException("Server has not been started.");
        }

        // Blocks until a client connects or the task ends.
        mServerTask.waitForConnection();
    }

    /**
     * Performs the action on the connected client. The server and client can only talk after
     * {@link Server#waitUntilConnected()} has returned.
     */
    public Serializable doAction(Action action)
        throws ExecutionException, InterruptedException, Connection.DisconnectException,
        Connection.TimeoutException
    {
        if (mServerTask == null) {
            throw new IllegalStateException("Cannot execute action: "
                                            + action.getClass().getName()
                                            + ". start() must first be called.");
        }
        return mServerTask.doAction(action);
    }

    public boolean isRunning()
    {
        return mRunning;
    }

    /**
     * Stops the server by cancelling its task.
     */
    public void stop()
    {
        EventQueueUtilities.ensureEventDispatcherThread();

        // Cancelling closes the server socket, which makes the blocked accept throw and ends the
        // task's loop.
        if (!mRunning) {
            return;
        }
        mServerTask.cancel();
    }

    public boolean waitForConnectionToClose(int timeout) throws InterruptedException
    {
        long startTime = System.currentTimeMillis();

        if (mServerTask == null) {
            return true;
        }

        // Polls every 1 ms for up to timeout ms; true when there is no task or the connection
        // closed. Example: timeout 500 with the connection left open returns false after about 500
        // ms.
        while (mServerTask.isConnectionOpen()) {
            if (System.currentTimeMillis() - startTime < timeout) {
                Thread.sleep(1);
            }
            else {
                break;
            }
        }
        return !mServerTask.isConnectionOpen();
    }

    boolean waitForServerToStop(int timeout) throws InterruptedException
    {
        long startTime = System.currentTimeMillis();

        // Same polling on mRunning, in 10 ms steps.
        while (mRunning) {
            if (System.currentTimeMillis() - startTime < timeout) {
                Thread.sleep(10);
            }
            else {
                break;
            }
        }
        if (mRunning) {
            return false;
        }
        return true;
    }

    /**
     * Owns the accept loop and the current connection; its monitor is what connection waiters
     * block on.
     */
    static class ServerTask implements ActionExecutor, Cancellable, Runnable
    {
        final Server server;
        private final Object mMethodsRemoteCanCall;
        private final ServerSocket mServerSocket;

        private volatile boolean mCancelled;
        private volatile Connection mConnection;

        public ServerTask(Server server, ServerSocket serverSocket, Object methodsRemoteCanCall)
        {
            this.server = server;
            mServerSocket = serverSocket;
            mMethodsRemoteCanCall = methodsRemoteCanCall;
        }

        public synchronized void waitForConnection() throws InterruptedException
        {
            // Each notifyAll, from constructConnection, cancel or the end of run, rechecks the
            // loop, so a stopped task throws instead of leaving the caller waiting.
            while (!isConnectionOpen()) {
                if (mCancelled || !server.mRunning) {
                    throw new IllegalStateException("Server is not running.");
                }
                wait();
            }
        }

        public void run()
        {
            try {
                DebugUtilities.printTrace("MMR Window server socket created. Waiting for client to connect.");
                while (true) {
                    Socket socket = mServerSocket.accept();
                    // Each accepted socket gets the 60000 ms read timeout.
                    socket.setSoTimeout(Server.MINIMUM_READ_TIMEOUT_MS);

                    DebugUtilities.printTrace("Client connected. Creating communication streams.");
                    // A client accepted after cancel is not wrapped; the CancellationException is
                    // logged by the generic handler and ends the loop.
                    checkCancelled();

                    constructConnection(socket);
                }
            }
            catch (SocketException e) {
                // The usual exit: cancel closes the server socket while accept blocks.
                DebugUtilities.printTrace("ServerSocket was closed.");
            }
            catch (Throwable e) {
                DebugUtilities.printException("Unexpected exception", e);
            }
            finally {
                // Marks the server stopped and wakes waiters so waitForConnection throws rather
                // than sleeping on.
                cleanUp();
                server.mRunning = false;
                synchronized (this) {
                    notifyAll();
                }
            }
        }

        /**
         * Swaps and notifies under the monitor waitForConnection uses; closing the old connection
         * keeps one client served at a time.
         */
        private synchronized void constructConnection(Socket socket) throws IOException
        {
            if (mConnection != null) {
                mConnection.close();
            }
            mConnection = Connection.create(socket, mMethodsRemoteCanCall, new SerializingExecutorInvoker());
            notifyAll();
        }

        public void cancel()
        {
            // Repeat calls return at once; the server socket is closed first to break accept, then
            // the current connection is closed and waiters are woken.
            if (mCancelled) {
                return;
            }
            mCancelled = true;
            cleanUp();
            synchronized (this) {
                if (mConnection != null) {
                    mConnection.close();
                }
                notifyAll();
            }
        }

        /**
         * Performs the action over the current connection.
         */
        public Serializable doAction(Action action)
            throws ExecutionException, InterruptedException, Connection.DisconnectException,
            Connection.TimeoutException
        {
            // Reads the volatile field once so a concurrent replacement cannot change the
            // connection between the check and the call.
            Connection connection = mConnection;
            if (connection == null) {
                throw new Connection.DisconnectException("No connection has been established yet.");
            }
            DebugUtilities.printTrace("Calling the connection's doit() on: " + action.getClass().getName());
            return connection.doAction(action);
        }

        private void checkCancelled()
        {
            if (mCancelled) {
                throw new CancellationException("User Cancelled.");
            }
        }

        private void cleanUp()
        {
            // Runs from both cancel and run's finally, so it can run twice; closing an already
            // closed ServerSocket has no effect.
            try {
                if (mServerSocket != null) {
                    mServerSocket.close();
                }
            }
            catch (IOException e) {
                DebugManager.getDefault().printException("Could not close socket.", e);
            }
        }

        public synchronized boolean isConnectionOpen()
        {
            // True only when a connection exists and has not closed.
            if (mConnection == null) {
                return false;
            }

            return !mConnection.isClosed();
        }
    }
}
