package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.LinkedList;

/**
 * A thread that creates Message objects from the
 * <code>DataInputStream</code> and pushes
 * them onto a FIFO queue.
 */
class AssociationReader extends Thread {
    private static final long WAIT_TIME = 1000;
    private static final long READ_WAIT_TIME = 10000;
    private static final long YIELD_INTERVAL = Association.MAXIMUM_PROCESS_LOOP_TIME;

    private static final int HIGH_WATERMARK = 100;    // Used to limit our work queue (to save on memory).
    private static final int LOW_WATERMARK = 50;      // Once we reach the high water, the low water mark
                                                 //  needs to be reached before continuing.

    private Association                    mAssociation;
    private DataInputStream                mInput;
    private MessageFactory                 mMessageFactory;

    private LinkedList             mMessageQueue = null;

    private boolean                mKeepReading = true;
    private boolean                mHasFinished = false;
    private boolean                mSuspended = false;

    private volatile boolean         mReceivedDisconnect = false;
    private J2cProtocolException mProtocolException = null;
    
    private boolean                 mExpectingInput = true;
    /** 
     * Constructor that initialized all the member variables so they can be
     * used by the server.  Specifically the messageFactory will contain
     * all the messages that can be received and the queue
     * will be populated with the messages read.
     * 
     */
    AssociationReader(Association assoc, MessageFactory messageFactory, DataInputStream messageStream) {
        super("AssociationReader-" + Thread.currentThread().getName());
        mAssociation = assoc;
        mMessageFactory = messageFactory;
        mInput = messageStream;
        mMessageQueue = new LinkedList();
    }
        
    /** 
     * Wake up threads waiting on this reader, so that if it is waiting b/c high watermark is reached, 
     * it can wake up and continue reading. 
     */
    synchronized void wakeup()  {
        notifyAll();
    }
     
    synchronized void suspendReading() {
        mSuspended = true;
    }
    
    synchronized void resumeReading() {
        mSuspended = false;
        wakeup();
    }    
    
    // Takes the next message from the queue, waiting if there is nothing
    // to read and no other work to do.
    
    synchronized Message getIncomingMessage() throws J2cProtocolException {
        if (mMessageQueue.size() == 0 && !mAssociation.haveWorkToDo() && !hasFinished()) {
            try {
                wait();
            }
            catch (InterruptedException ignore) {}
        }

        Message item = null;
        int itemCount = mMessageQueue.size();
        if (itemCount > 0) {
            item = (Message)mMessageQueue.getFirst();
            mMessageQueue.removeFirst();

            if (!mKeepReading && ((itemCount - 1) <= LOW_WATERMARK)) {
                mKeepReading = true;
                wakeup();     // Kick start the other thread.
            }
        }

        if (item == null && this.hasFinished()) {
            if (mProtocolException == null)
                mProtocolException = new J2cAbruptDisconnectException("Reached end of input");
            throw mProtocolException;
        }
        
        return item;
    }

    private synchronized void putIncomingMessage(Message newMessage) {

        // We don't try to read more if we've been asked not to, or have finished reading.
        while ((mSuspended || !mKeepReading) && mAssociation.isActive())
        {
            try {
                wait(READ_WAIT_TIME);
            }
            catch (InterruptedException ignore) {}
        }
                
        mMessageQueue.addLast(newMessage);

        int itemCount = mMessageQueue.size();
        if (mKeepReading && (itemCount >= HIGH_WATERMARK)){
            mKeepReading = false;
        }
                
        // If we have gone from empty to non-empty, then notify the waiting reader.
        if (itemCount == 1) {
            wakeup();
        }
    }    
    
    synchronized boolean hasIncomingMessage() {
        return (mMessageQueue.size() > 0);
    }
    
    synchronized int numberOfMessagesInQueue() {
        return mMessageQueue.size();
    }

    /**
     * Wait for the queue to empty and the read thread to finish (or a certain amount
     * of time passes - we do not want to hang the server).
     */
    synchronized void waitForShutdown() {
        // Wait until the read thread finishes or the incoming message queue empties
        try {
            this.getIncomingMessage();
        }
        catch (J2cProtocolException e) {}
        
        // No need to get all the messages, because other messages may have been added later.

        if (!hasFinished()) {
            try {
                debug("Waiting for read thread to finish");
                wait(WAIT_TIME);
            }
            catch (InterruptedException ignore) {}
        }
    }
    
    
    /** 
    * This method is responsible for reading in the data from an InputStream and
    * constructing the whole message.  It must:
    * <ul>
    * <li>Wait for a short from our InputStream</li>
    * <li>Deciding on what concrete message to create from that short</li>
    * <li>Waiting for the concrete message to decide how to construct itself upon the information
    *       following the next several bytes.</li>
    * </ul>
    * 
    * If a problem occurs in any of these steps then a J2cProtocolException will be thrown.
    * @return the message just read
    * @exception J2cProtocolException
    */    
    private Message readMessage() throws J2cProtocolException {
        mAssociation.getReadStopWatch().start();
        try {
            int messageCode = readMessageCode(mExpectingInput);
            Message incomingMessage;
            try {
                incomingMessage = mMessageFactory.createMessage(messageCode, mAssociation.getInputBuffer());
            }
            catch (J2cProtocolException e) {
                J2cProtocolException j2e = new J2cProtocolException(e.getMessage() 
                        + " received while reading from input stream.");
                j2e.setStackTrace(e.getStackTrace());
                throw j2e;
            }
    
            // read the message from the DataInputStream
            incomingMessage.read(mInput);
            mAssociation.incrementBytesRead(Association.SIZE_OF_SHORT + incomingMessage.getLength());
            
        mExpectingInput = !isStopStreamingMessage(incomingMessage);
        return incomingMessage;
    }
        catch (IOException ex) {
            throw new J2cAbruptDisconnectException("Connection lost (" + ex.toString() + ")", ex);
        }
        finally {
            mAssociation.getReadStopWatch().stop();
        }
    }
    
    /**
     * Reads the unsigned short message code. When input is not expected,
     * the time spent waiting is counted as pause time.
     * @param shouldBlock whether input is expected
     * @return int
     * @exception IOException if a read error occurs
     */
    private int readMessageCode(boolean shouldBlock) throws IOException
    {
        if (!shouldBlock)
            mAssociation.getPauseStopWatch().start();
        
        try
        {
            return mInput.readUnsignedShort();
        }
        finally
        {
            if (!shouldBlock)
                mAssociation.getPauseStopWatch().stop();
        }
    }

    private boolean isStopStreamingMessage(Message m)
    {
        return (m instanceof PauseReplyMessage || m instanceof NoDataToSendMessage);
    }
     
    boolean hasReceivedDisconnect()
    {
        return mReceivedDisconnect; 
    }
     
    private synchronized boolean hasFinished() { return mHasFinished; }
    private synchronized void setFinished(boolean finished) { mHasFinished = finished; }

    private void readLoop() {
        boolean keepReading = true;
        long timeToYield = System.currentTimeMillis() + YIELD_INTERVAL;
        while (keepReading) {
            if (System.currentTimeMillis() >= timeToYield) {
                Thread.yield();
                timeToYield = System.currentTimeMillis() + YIELD_INTERVAL;
            }

            try {
                Message newMessage = readMessage();
                if (newMessage instanceof DisconnectMessage)
                    mReceivedDisconnect = true;
                if (mAssociation.isServicing())
                    putIncomingMessage(newMessage);
            }
            catch (J2cProtocolException e) {
                keepReading = false;
                mProtocolException = e;
                if (mAssociation.isServicing())
                    trace("Read loop ending with " + e.toString());
            }
        }
    }
    
    public void run() {
        try {
            readLoop();
        }
        finally {
            synchronized (this) {
                setFinished(true);
                wakeup();           // Let getIncomingMessage() know that we have finished and it should not be waiting anymore.
            }
        }
    }

    private void debug(String message) {
        mAssociation.debug(message);
    }

    private void trace(String message) {
        mAssociation.trace(message);
    }
}
