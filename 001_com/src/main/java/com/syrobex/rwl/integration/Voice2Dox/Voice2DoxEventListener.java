/*
 * Runs a single-threaded TCP server that receives order-status lines from Voice2Dox and answers
 * each one with a reply line. startListening binds the server socket and starts a background
 * thread. That thread accepts one client at a time and runs the client's read-and-reply loop to
 * the end before accepting the next. IdsMessage parses each line into an OrderStatus plus user,
 * patient and accession fields. Unparseable lines and unknown statuses get an error reply, and the
 * rest go through Voice2DoxEventHandler.handleCommand. stopListening clears the listening flag,
 * closes both sockets to unblock the thread and waits briefly on a latch for it to end.
 */
package com.syrobex.rwl.integration.Voice2Dox;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.DictationSystemFactory;

import StringUtilities.StringSplit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Voice2DoxEventListener
{
    /**
     * Starts as the requested port and is replaced by the port actually bound, so a request for 0
     * yields the port the system chose.
     */
    private int mPortNumber;
    private final Voice2DoxEventHandler mEventHandler;

    private ServerSocket mServerSocket = null;
    private boolean mListening;
    /**
     * Released by the listener thread just before each accept, letting getPortNumber wait until
     * the server has reached accept.
     */
    private CountDownLatch mPortAvailable = new CountDownLatch(1);
    /**
     * Released when clientConnectionLoop exits, so stopListening can wait for the listener thread
     * to finish.
     */
    private CountDownLatch mListenerLatch = new CountDownLatch(1);
    /**
     * The client currently being served, kept so stopListening can close its socket and end its
     * blocking read.
     */
    private MyClient mClient = null;

    Voice2DoxEventListener(final int portNumber, final Voice2DoxEventHandler eventHandler)
    {
        mPortNumber = portNumber;
        mEventHandler = eventHandler;
        printTrace("Creating listener on port " + mPortNumber);
    }

    public void startListening() throws IOException
    {
        mServerSocket = createServerSocket(mPortNumber);
        mPortNumber = mServerSocket.getLocalPort();
        // Both latches are recreated here so a listener restarted after stopListening waits afresh
        // instead of finding latches already at zero.
        mPortAvailable = new CountDownLatch(1);
        mListenerLatch = new CountDownLatch(1);

        mListening = true;
        new Thread(createMessagingTask(), "Voice2DoxListener").start();
    }

    private static ServerSocket createServerSocket(final int portNumber) throws IOException
    {
        ServerSocket newSocket = new ServerSocket();
        // SO_REUSEADDR is set before bind, where it takes effect, so a quick restart can rebind a
        // port still in TIME_WAIT.
        newSocket.setReuseAddress(true);
        printTrace("server socket creating " + portNumber);
        // Backlog of 1: only one pending connection is queued while the current client is being
        // served.
        newSocket.bind(new InetSocketAddress(portNumber),1);
        printTrace("server socket created on " + newSocket.getLocalPort());
        return newSocket;
    }

    /**
     * Waits up to 2 seconds for the listener thread to reach accept. It then returns the bound
     * port whether or not the wait succeeded, and an interrupt ends the wait early.
     */
    protected int getPortNumber()
    {
        try
        {
            mPortAvailable.await(2, TimeUnit.SECONDS);
        }
        catch (InterruptedException ignore)
        {
        }
        return mPortNumber;
    }

    private Runnable createMessagingTask()
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                clientConnectionLoop();
            }
        };
    }

    /**
     * Runs on the listener thread. Each pass accepts one connection and, while still listening,
     * serves it on this same thread until the client disconnects, so a second client waits in the
     * backlog. An IOException while listening is logged and the loop accepts again. Once
     * stopListening has cleared mListening, closing the server socket makes accept throw and the
     * loop breaks.
     */
    final void clientConnectionLoop()
    {
        while (mListening)
        {
            try
            {
                mPortAvailable.countDown();
                mClient = new MyClient(mServerSocket.accept(), mEventHandler);
                printTrace("server socket accepted on " + mPortNumber);
                // stopListening may have run between accept and this check, so a connection
                // accepted during shutdown is not served.
                if (mListening)
                {
                    mClient.messageLoop();
                }
            }
            catch (IOException e)
            {
                if (mListening)
                {
                    printTrace("Socket error detected " + e.getMessage());
                }
                else
                {
                    printTrace("Server socket closed while waiting for connection");
                    break;
                }
            }
        }
        // Reached on every exit from the loop, releasing the wait in stopListening.
        mListenerLatch.countDown();
        printTrace("Listener stopped.");
    }

    /**
     * Returns at once if not listening. The flag is cleared first so that the IOException caused
     * by closing the server socket is treated as shutdown, not as an error. Closing the client
     * socket ends a blocked readLine. The method then waits up to 1 second for the loop to finish.
     */
    public void stopListening() // This can be called from another thread
    {
        if (!mListening)
        {
            return;
        }
        mListening = false;
        try
        {
            if (mClient != null)
            {
                mClient.close();
            }
            if (mServerSocket != null)
            {
                mServerSocket.close();
                printTrace("server socket closed");
            }
        }
        catch (IOException e)
        {
            // Only the server socket close can reach here, because MyClient.close handles its own
            // IOException.
            DebugManager.getDefault().printException("Error closing connection to theVoice2Dox client.", e);
        }
        try
        {
            mListenerLatch.await(1, TimeUnit.SECONDS);
        }
        catch (InterruptedException ignore)
        {
        }
    }

    static void printTrace(final String message)
    {
        DebugUtilities.printTrace(DictationSystemFactory.DictationSystemEnum.VOICE2DOX.getLabel() + ": " + message);
    }

    /**
     * Manual entry point that listens on port 8500 with a handler that replies with empty text for
     * every status. The listener thread is not a daemon, so the process keeps running after main
     * returns.
     */
    public static void main(String[] args)
    {
        Voice2DoxEventListener listener = new Voice2DoxEventListener(8500, new Voice2DoxEventHandler()
        {

            @Override
            String handleSuspended(WorkflowItemId itemId)
            {
                return "";
            }

            @Override
            String handleDiscarded(WorkflowItemId itemId)
            {
                return "";
            }

            @Override
            String handleDictatedSentOut(WorkflowItemId itemId)
            {
                return "";
            }

            @Override
            String handleDictatedGracePeriod(WorkflowItemId itemId)
            {
                return "";
            }
        });
        try
        {
            listener.startListening();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Wraps one accepted connection, reading newline-terminated messages and writing one reply
     * line per message.
     */
    static class MyClient
    {
        private final Socket mSocket;
        private final BufferedReader mBufferedReader;
        private final PrintWriter mPrintWriter;
        private final Voice2DoxEventHandler mEventHandler;
        /**
         * Released when messageLoop ends, so close can wait for the loop to stop.
         */
        private final CountDownLatch mConnectorLatch = new CountDownLatch(1);
        /**
         * Set only once messageLoop starts. Otherwise close skips the wait, because the latch
         * would never be released and close would block for the full 2 seconds.
         */
        private boolean mMessageLoop = false;

        MyClient(final Socket socket, final Voice2DoxEventHandler eventHandler) throws IOException
        {
            mSocket = socket;
            mSocket.setTcpNoDelay(true);
            mEventHandler = eventHandler;
            mBufferedReader = createBufferedReader(socket);
            mPrintWriter = createPrintWriter(socket);
        }

        /**
         * Loops until the stream ends or a read fails, for example when close shuts the socket
         * from another thread. Every received line gets exactly one reply: the parse error text
         * when the status is UNKNOWN, otherwise the handler's reply.
         */
        public void messageLoop()
        {
            mMessageLoop = true;
            for (; ; )
            {
                final String jsonMessage;
                try
                {
                    jsonMessage = mBufferedReader.readLine();
                }
                catch (IOException e)
                {
                    printTrace("Stream closed");
                    break;
                }
                if (jsonMessage == null)
                {
                    printTrace("End-of-stream while waiting for input from Voice2Dox.");
                    break;
                }
                printTrace("Received message from Voice2Dox: " + jsonMessage);
                final IdsMessage message = new IdsMessage(jsonMessage);
                // Only statuses other than UNKNOWN reach the handler, so handleCommand's UNKNOWN
                // branch is never taken from here.
                if (message.getOrderStatus() == OrderStatus.UNKNOWN)
                {
                    final String errorTxt = message.getErrorMessage();
                    printTrace(errorTxt);
                    sendReply(errorTxt);
                }
                else
                {
                    printMessage(message);
                    sendReply(handleMessage(message));
                }
            }
            mConnectorLatch.countDown();
        }

        /**
         * Closing the socket makes a blocked readLine in messageLoop fail. This method then waits
         * up to 2 seconds for that loop to finish.
         */
        public void close()
        {
            try
            {
                mSocket.close();
            }
            catch (IOException ex)
            {
                DebugManager.getDefault().printException("Error closing connection to the client: ", ex);
            }
            try
            {
                if (mMessageLoop)
                {
                    mConnectorLatch.await(2, TimeUnit.SECONDS);
                }
            }
            catch (InterruptedException ignore)
            {
            }
        }

        /**
         * Turns handler failures into an error reply naming the accession number and patient ID,
         * so the client still gets a line. InvocationTargetException means a handler threw on the
         * event thread.
         */
        private String handleMessage(final IdsMessage message)
        {
            String reply = "";
            try
            {
                reply = mEventHandler.handleCommand(message.getOrderStatus(), message.getAccessionNumber(), message.getPatientId(), message.getUserName());
            }
            catch (InterruptedException e)
            {
                reply = "error handling order interupted: acc# " + message.getAccessionNumber() + " pid " + message.getPatientId();
            }
            catch (InvocationTargetException e)
            {
                reply = "error handling order:  acc# " + message.getAccessionNumber() + " pid " + message.getPatientId();
            }

            return reply;
        }

        private void sendReply(final String errorTxt)
        {
            printTrace("Sending reply \"" + errorTxt + "\" to Voice2Dox.");
            // The writer was created with autoflush, so println sends the reply at once.
            mPrintWriter.println(errorTxt);
        }

        private static BufferedReader createBufferedReader(final Socket socket) throws IOException
        {
            // InputStreamReader without a charset decodes with the platform default.
            return new BufferedReader(new InputStreamReader(socket.getInputStream()));
        }

        private static PrintWriter createPrintWriter(final Socket socket) throws IOException
        {
            return new PrintWriter(socket.getOutputStream(), true);
        }

        private void printMessage(final IdsMessage message)
        {
            printTrace("Message contents: " + message.toString());
        }
    }

    /**
     * Parses one line separated by "|" into user name, status, patient ID and accession number, in
     * that order, followed by a protocol version. Any failure leaves the status UNKNOWN, with
     * mErrorMessage holding the reply text; on success mErrorMessage stays null.
     */
    static class IdsMessage
    {
        private static final String SEPARATOR = "|";
        private static final String EXPECTED_VERSION = "1.0";

        private final String mUserName;
        private OrderStatus mOrderStatus;
        private final String mPatientId;
        private final String mAccessionNumber;
        private String mErrorMessage;

        IdsMessage(final String msg)
        {
            final List<String> tokens = StringSplit.split(msg, SEPARATOR);
            // For example, a line that splits into four or six tokens is rejected here, with every
            // field left empty.
            if (tokens.size() != 5)
            {
                mUserName = "";
                mOrderStatus = OrderStatus.UNKNOWN;
                mPatientId = "";
                mAccessionNumber = "";
                mErrorMessage = "error: MelvaVo could not parse message \"" + msg + "\".";
                return;
            }

            mUserName = tokens.get(0);
            mOrderStatus = OrderStatus.getOrderStatus(tokens.get(1));
            mPatientId = tokens.get(2);
            mAccessionNumber = tokens.get(3);
            // The version is checked before the status. If the second token is "suspended" but the
            // fifth is "2.0", the result is UNKNOWN with a version error; with "1.0" it is
            // SUSPENDED.
            if (!EXPECTED_VERSION.equals(tokens.get(4)))
            {
                mOrderStatus = OrderStatus.UNKNOWN;
                mErrorMessage = "error: Expected message version " + EXPECTED_VERSION + ". Received version " + tokens.get(4);
            }
            else if (mOrderStatus.equals(OrderStatus.UNKNOWN))
            {
                mErrorMessage = "error: Unknown message: " + tokens.get(1);
            }
        }

        public String getErrorMessage()
        {
            return mErrorMessage;
        }

        final String getUserName()
        {
            return mUserName;
        }

        final OrderStatus getOrderStatus()
        {
            return mOrderStatus;
        }

        final String getPatientId()
        {
            return mPatientId;
        }

        final String getAccessionNumber()
        {
            return mAccessionNumber;
        }

        @Override
        public String toString()
        {
            final StringBuilder sb = new StringBuilder();
            sb.append(" Order Status: ").append(getOrderStatus().name());
            sb.append(" User Name: ").append(getUserName());
            sb.append(" Patient ID: ").append(getPatientId());
            sb.append(" Accession Number: ").append(getAccessionNumber());
            return sb.toString();
        }
    }

    enum OrderStatus
    {
        UNKNOWN(""),
        DICTATED_SENT_OUT("dictatedSentOut"),
        DICTATED_GRACE_PERIOD("dictatedInGracePeriod"),
        SUSPENDED("suspended"),
        DISCARDED("discarded");

        private final String mExpectedToken;

        OrderStatus(final String expectedToken)
        {
            mExpectedToken = expectedToken;
        }

        /**
         * Scans the constants in order and compares each token exactly and case-sensitively. A
         * token that matches none, including null, yields UNKNOWN.
         */
        static OrderStatus getOrderStatus(final String token)
        {
            for (final OrderStatus status : values())
            {
                if (status.mExpectedToken.equals(token))
                {
                    return status;
                }
            }
            return UNKNOWN;
        }
    }
}
