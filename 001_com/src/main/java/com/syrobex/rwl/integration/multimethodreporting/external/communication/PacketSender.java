/*
 * Sends all outgoing traffic over one ObjectOutputStream from a single background thread. Callers
 * put calls, responses or a disconnect marker on a queue, and the thread launched by start writes
 * them in queue order. When the queue stays empty for KEEP_ALIVE_MS, the thread writes a
 * keep-alive instead. doAction registers a CallResponse under its rpc id in mPendingResults before
 * queueing it, then blocks until receiveResponse, fed with replies from the other side, fills in
 * that entry. cancel sets mCancelled and interrupts the thread; when the loop ends, the thread
 * releases the disconnect latch and gives each still-pending call a null result.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.SocketException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

class PacketSender implements Cancellable
{
    /**
     * Holds CallResponse, Response and Disconnect objects; the sender loop tells them apart by
     * type and casts anything that is neither a Response nor a Disconnect to CallResponse.
     */
    final BlockingQueue mToSend = new LinkedBlockingDeque();
    /**
     * Keyed by rpc id; an entry lives from just before queueing in doAction until doAction's
     * finally removes it, so a reply arriving after that finds nothing.
     */
    final Map<Integer, CallResponse> mPendingResults = new ConcurrentHashMap();
    /**
     * Counted down once the Disconnect packet has been written or the sender thread exits, letting
     * disconnect return before its full wait.
     */
    final CountDownLatch mDisconnectLatch = new CountDownLatch(1);
    final ObjectOutputStream mOut;
    /**
     * Set by the first start; a second start throws.
     */
    private boolean mStarted;

    public PacketSender(ObjectOutputStream out)
    {
        mOut = out;
    }

    /**
     * Sends the action to the other side and waits for its result.
     */
    public Serializable doAction(Action action)
        throws ExecutionException, InterruptedException, Connection.DisconnectException,
        Connection.TimeoutException
    {
        CallResponse response = new CallResponse(action);

        // The cancelled check, registration and enqueue share the lock that cancel takes, so no
        // call can be queued after cancel has set mCancelled.
        synchronized (this) {
            if (mCancelled) {
                throw new Connection.DisconnectException(
                    "This packet sender has disconnected or been closed");
            }

            // Registered before it is queued, so a fast reply cannot arrive before its entry
            // exists.
            mPendingResults.put(response.getRpcId(), response);

            if (!mToSend.add(response)) {
                throw new IllegalStateException("Could not add an Action to the mSenderSync."
                                                + " Action: " + action + " Class: "
                                                + action.getClass().getName());
            }
        }
        try {
            // Waits up to Server.MINIMUM_READ_TIMEOUT_MS (60000 ms); false means no result came in
            // time.
            if (!response.waitForResult(Server.MINIMUM_READ_TIMEOUT_MS)) {
                throw new Connection.TimeoutException("Timeout waiting for server to send a response to "
                                           + action.getClass().getName());
            }

            // Shutdown cancels first and then hands pending calls a null result, so rechecking
            // here reports a disconnect instead of passing that null off as the call's answer.
            if (mCancelled) {
                throw new Connection.DisconnectException("This sender disconnected");
            }

            return response.get();
        }
        finally {
            // Removed in finally so calls that time out, disconnect or fail leave no entry behind.
            synchronized (this) {
                mPendingResults.remove(response.getRpcId());
            }
        }
    }

    public void sendResponse(Response response)
    {
        // Replies to the other side's calls share the queue, so they are written in order with
        // outgoing calls.
        mToSend.add(response);
    }

    public void disconnect()
    {
        // Queued behind anything already waiting, so earlier packets go out first; then waits at
        // most KEEP_ALIVE_MS (1000 ms) for the thread to write it, restoring the interrupt flag if
        // interrupted.
        mToSend.add(new Disconnect());

        try {
            mDisconnectLatch.await(KEEP_ALIVE_MS, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Matches a reply to its waiting call by rpc id and fills in the exception or the result, one
     * or the other.
     */
    void receiveResponse(Response response) {
        if (mPendingResults == null) {
            throw new IllegalStateException("We aren't expecting a reply.");
        }

        CallResponse callResponse = mPendingResults.get(response.getRpcId());
        // Happens when doAction already timed out or failed and removed the entry; the reply is
        // logged and dropped.
        if (callResponse == null) {
            DebugManager.getDefault().printError("Got response for no call! rpcId: " + response.getRpcId());
            return;
        }

        if (response.isException()) {
            callResponse.setException(response.getThrowable());
        }
        else {
            callResponse.setResult(response.getResult());
        }
    }

    /**
     * Set once by cancel and never cleared; read without the lock in doAction after the wait,
     * hence volatile.
     */
    volatile boolean mCancelled;
    private static final int KEEP_ALIVE_MS = 1000;

    /**
     * The running sender thread, kept so cancel can interrupt a blocked poll; null before the
     * thread starts and after it exits.
     */
    private volatile Thread mThread;
    private static final int ACTION_CALL_TIMEOUT_MS = 60000;

    final synchronized void setThread(Thread thread)
    {
        mThread = thread;
    }

    public void start()
    {
        if (mStarted) {
            throw new IllegalStateException("Already started.");
        }
        mStarted = true;

        CallableUtilities.getDefaultThreadCache().execute(new Runnable() {

            public void run()
            {
                setThread(Thread.currentThread());
                Thread.currentThread().setName("PacketSender thread.");

                // However the loop ends, the sender is cancelled, so later doAction calls fail
                // with DisconnectException instead of queueing packets nothing will write.
                try {
                    doLoop();
                }
                finally {
                    cancel();
                    setThread(null);
                    // Releases disconnect when the loop ended without writing a Disconnect packet.
                    if (mDisconnectLatch.getCount() != 0) {
                        mDisconnectLatch.countDown();
                    }
                    synchronized (this) {
                        for (CallResponse response : mPendingResults.values()) {
                            response.setResult(null);
                        }
                    }
                }
            }

            private void doLoop()
            {
                try {
                    while (true) {
                        synchronized (this) {
                            if (mCancelled) {
                                break;
                            }
                        }

                        // Waits up to KEEP_ALIVE_MS; null means the queue stayed empty that long,
                        // so a KeepAlive is written. Example: three idle seconds write about three
                        // keep-alives.
                        Object msg = mToSend.poll(KEEP_ALIVE_MS, TimeUnit.MILLISECONDS);
                        if (msg == null) {
                            writeObject(new KeepAlive());
                        }
                        else if (msg instanceof Response) {
                            writeObject(msg);
                        }
                        else if (msg instanceof Disconnect) {
                            writeObject(msg);
                            // Only releases the thread waiting in disconnect; the loop keeps
                            // running until cancelled or a write fails.
                            mDisconnectLatch.countDown();
                        }
                        else {
                            CallResponse pending = (CallResponse) msg;
                            // Only the action and rpc id are sent; the CallResponse stays here to
                            // receive the reply.
                            writeObject(new Call(pending.getAction(), pending.getRpcId()));
                        }
                    }
                }
                catch (SocketException e) {
                    // A closed socket, an interrupt from cancel or another I/O failure each end
                    // the loop with a log line; run's finally then shuts the sender down.
                    DebugManager.getDefault().printTrace("Socket was closed.");
                }
                catch (InterruptedException e) {
                    DebugManager.getDefault().printTrace(PacketSender.class.getName() + " sender thread got an interrupt. Closing...");
                }
                catch (IOException e) {
                    DebugManager.getDefault().printException("Client detected the server disconnected!", e);
                }
            }

            private void writeObject(Object o) throws IOException
            {
                // flush pushes each packet out at once; reset clears the stream's record of
                // written objects, so a reused object is sent in full rather than as a
                // back-reference and the record does not grow over the connection's life.
                mOut.writeObject(o);
                mOut.flush();
                mOut.reset();
            }
        });
    }

    @Override
    public void cancel()
    {
        // Idempotent; the interrupt wakes the sender thread from its poll so the loop sees
        // mCancelled.
        synchronized (this) {
            if (mCancelled) {
                return;
            }

            mCancelled = true;
            if (mThread != null) {
                mThread.interrupt();
            }
        }
    }
}
