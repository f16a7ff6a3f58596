package com.syrobex.lib.j2cprotocol;

import TimeUtilities.StopWatch;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** 
 * This Object maintains the state of communication between two communicating
 * objects
 * <p>
 */
public abstract class Association 
{
    /** 
     * Status type - Normal.  Disconnect status type.
     * @stereotype constant 
     */
    public static final int NORMAL_STATUS                   = 0;
    /** 
     * Status type - Series Error.  Error occurs when server is not able to 
     * get information about a series = mostly file system problems.
     * @stereotype constant 
     */
    public static final int SERIES_ERROR_STATUS                   = 1;
    /** 
     * Status type - Codestream Error.  Error occurs when server encounters a
     * problem when creating a codestream for an image.
     * @stereotype constant 
     */
    public static final int CODESTREAM_ERROR_STATUS           = 2;
    /** 
     * Status type - Abnormal Status.  Disconnect status type.
     * @stereotype constant 
     */
    public static final int ABNORMAL_STATUS              = 3;
    /** 
     * Status type - Incompatible Version.  The client has tried to connect
     * with an incompatible protocol version.  Disconnect status type.
     * @stereotype constant 
     */
    public static final int INCOMPATIBLE_VERSION              = 4;
    /**
     * Status type - Invalid Username. The username provided during the association 
     * handshake is not valid.
     */
    public static final int INVALID_USERNAME                     = 5;
    /**
     * Status type - Series Without Image Data.  The series has no image data
     */
    public static final int SERIES_WITHOUT_IMAGE_DATA_STATUS = 6;
    
    static final int DEFAULT_BUFFER_LENGTH       = 20 * 1024; // 20K
    static final int MAJOR_VERSION_NUMBER        = 0;
    static final int MINOR_VERSION_NUMBER        = 1;
    
    static final int SIZE_OF_INT                 = 4;
    static final int SIZE_OF_SHORT               = 2;
    static final int MAXIMUM_UNSIGNED_SHORT_VALUE = (int)(Math.pow(256, SIZE_OF_SHORT)-1);

    static final long MAXIMUM_PROCESS_LOOP_TIME = 100;
   
    //------------------------------------
    private DataInputStream            mInput;
    private DataOutputStream           mOutput;
    
    // Creates all the messages that will be read.  This message factory needs to
    // have all of the required prototypes "added" before it is used.
    private MessageFactory             mMessageFactory;
    
    private State                       mAssociationState = State.UNCONNECTED;
        
    // The first disconnect message requested for this association
    private DisconnectMessage          mDisconnectMessage = null;
    private volatile boolean           mRequestDisconnect = false;
    private int                        mMaximumBufferLength = 1024;
    
    // The output buffer
    private byte[]                     mOutputBuffer;
    
    private long                        mBytesWritten = 0;
    private long                        mBytesRead = 0;
    
    private final StopWatch             mTimeConnected;
    private final StopWatch             mTimePaused;
    private final StopWatch             mTimeReading;
    
    // Cleared while a pause is in effect
    private boolean                     mOkToSend = true;
        
    // The thread that reads from the input stream and populates the message queue.
    private AssociationReader mReader; 
    
    private volatile ConnectionState mConnectionState = ConnectionState.INITIAL;
    private int                 mPauseCounter = 0;
    private Message             mPauseMessage = null;
    private boolean             mShouldSendNoDataMessages = false;

    // Indicates if a "no data to send" message has already been sent.
    private boolean             mNoDataMessageAlreadySent = false;
    
    private volatile boolean    mIsClosed;
    private volatile int        mWorkCounter = 1;
    private final Object        mDisconnectMessageLock = new Object();
    //------------------------------------
    
    /**
     * Associate the given streams and message factory and initialize the
     * Association.
     * 
     * @param in the input stream
     * @param out the output stream
     * @param messageFactory the factory used to create messages
     */
    public Association(InputStream in, OutputStream out, MessageFactory messageFactory) {
        this(in,out,messageFactory,StopWatch.DEFAULT_STOP_WATCH_FACTORY);
    }
    
    public Association(
            InputStream in, 
            OutputStream out, 
            MessageFactory messageFactory, 
            StopWatch.StopWatchFactory stopWatchFactory) {
        mInput  = new DataInputStream(new BufferedInputStream(in));
        mOutput = new DataOutputStream(new BufferedOutputStream(out));   
            
        mMessageFactory = messageFactory;        
        mIsClosed = false;

        mTimeConnected = stopWatchFactory.createStopWatch();
        mTimePaused = stopWatchFactory.createStopWatch();
        mTimeReading = stopWatchFactory.createStopWatch();
    }
        
    protected StopWatch getConnectionStopWatch()
    {
        return mTimeConnected;
    }

    protected StopWatch getPauseStopWatch()
    {
        return mTimePaused;
    }

    protected StopWatch getReadStopWatch()
    {
        return mTimeReading;
    }

    //------------------------------------
    // Methods to be implemented by subclass
    //------------------------------------
    /**
     * Create the message that needs to be sent to the outgoing data stream.
     * May return null if there is nothing available to send.
     */
    protected abstract Message createOutgoingMessage();

    /** The first message that this side sends to open the connection. */
    protected abstract Message createConnectRequestMessage();
    
    /**
     * Handle implementation-specific processing at each iteration in the main loop.
     */
    protected abstract void handleNextIteration();

    // Logging methods
    public abstract void debug(String message);
    public abstract void trace(String message);
    public abstract void error(String message, Throwable t);
    

    //------------------------------------
    // Disconnect methods
    //------------------------------------
    /**
     * Set the disconnect message and maintain the disconnect state of the connection
     * 
     * @param message The type of message to send
     */
    public void setDisconnectMessage(DisconnectMessage message) {
        recordDisconnectMessage(message);
        mRequestDisconnect = true;
        wakeup();
    }

    void recordDisconnectMessage(DisconnectMessage disconnectMessage)
    {
        synchronized (mDisconnectMessageLock) {
            // Don't replace the disconnect message if one already exists, because
            // we want to know what caused the first disconnect event.
            if (mDisconnectMessage != null) {
                return;
            }

            mDisconnectMessage = disconnectMessage;
        }
    }
    
    public DisconnectMessage getDisconnectMessage() 
    {
        synchronized (mDisconnectMessageLock) {
            return mDisconnectMessage;
        }
    }
    
    private boolean disconnectRequested() {
        return mRequestDisconnect;
    }

    public void stopServicing() {
        setConnectionState(ConnectionState.SHUTTING_DOWN);
    }
    
    //------------------------------------
    public byte[] getInputBuffer() {
        return new byte[mMaximumBufferLength];
    }

    public byte[] getOutputBuffer() {
        return mOutputBuffer;
    }

    public void setupBuffers(int maximumBufferSize) {
        mMaximumBufferLength = maximumBufferSize;
        mOutputBuffer = new byte[mMaximumBufferLength];
    }
    
    //------------------------------------
    // Association state
    //------------------------------------
    /** 
     * Return Current State of Association
     */
    protected State getState()
    {
        return mAssociationState;
    }

    /** 
     * Advance from the current state to the new state, given the input message
     */
    protected void advanceState(Message inputMessage)
    {
        mAssociationState = mAssociationState.getNextState(inputMessage);
    }

    //------------------------------------
    // Reading/Writing methods
    //------------------------------------
    /**
     * Send the given message.
     * 
     * @param message the message to send
     * @exception J2cProtocolException if an unexpected connection problem occurs
     */
    protected void writeMessage(Message message) throws J2cProtocolException {
        try {
            mOutput.writeShort(message.getCode());
            message.write(mOutput);
            mOutput.flush();
            mBytesWritten += SIZE_OF_SHORT + message.getLength();
        }
        catch (IOException ioe) {
            if (!mReader.hasReceivedDisconnect())
                throw new J2cAbruptDisconnectException(ioe);
            trace("Unimportant write error: " + ioe + " (reader has received DisconnectMessage)");
        }
    }

    //------------------------------------
    // State-related methods
    //------------------------------------

    void setConnectionState(ConnectionState state)
    {
        mConnectionState = state;
    }
    
    /**
     * Returns <code>true</code> if the connection is in the servicing state(
     * and hasn't been asked to terminate or has 
     * not already been terminated).  This flag's state is altered when we've 
     * been asked to terminate either by the server or the client. 
     * @return flag indicating the servicing state of our server
     */
    protected boolean isServicing()
    {
        return (mConnectionState == ConnectionState.SERVICING); 
    }
    
    boolean isShuttingDown() {
        return (mConnectionState == ConnectionState.SHUTTING_DOWN);
    }

    boolean isActive()
    {
        return (mConnectionState == ConnectionState.SERVICING)
                || (mConnectionState == ConnectionState.SHUTTING_DOWN);
    }
    
    //------------------------------------
    
    // here comes the main servicing loop
    // ------------------------------
    /**
     * Main data loop.
     * 
     * @exception J2cProtocolException
     */
    public void serviceAssociation() throws J2cProtocolException {

        // Enter the servicing state
        setConnectionState(ConnectionState.SERVICING);
        
        mTimeConnected.start();

        try {
            serviceLoop();

            setConnectionState(ConnectionState.SHUTTING_DOWN);
            
            if (mReader != null)
                mReader.waitForShutdown();

            setConnectionState(ConnectionState.FINISHED);
        }
        catch (J2cProtocolException e) {
            try {
                writeMessage(new DisconnectMessage(Association.ABNORMAL_STATUS,
                        "Exception in serviceAssociation: " + e.getMessage()));
            } catch (Throwable ignored) {}
            throw e;
        }
        finally {
            mTimeConnected.stop();
            logConnectionStats();
        }
    }

    private void serviceLoop() throws J2cProtocolException
    {
        debug("Creating a read thread");
        createReadThread();
        
        while (isServicing()) 
        {
            // Encourage other threads to complete ASAP
            Thread.yield();

            Message response = null;
            
           AnswerableMessage nonIntermediateMessage = processIncomingMessages();
            
           handleNextIteration();
          
            if (isShuttingDown())
                response = null;
            if (disconnectRequested())
                response = getDisconnectMessage();
               
            if (response == null && nonIntermediateMessage != null)
                response = nonIntermediateMessage.createAnswerMessage(this);
                
            if (response == null && (isOkToSend() || getState() != State.DATA_EXCHANGE))
                response = createOutgoingMessage();

            if (response == null && mPauseMessage != null)
            {
                synchronized (this)
                {
                    response = mPauseMessage;
                    mPauseMessage = null;
                }
            }
                
            decrementWorkCounter();
            if (response != null)
                incrementWorkCounter();
            
            if (response == null)
                response = getNoDataToSendMessage();
            
            if (response == null)
                continue;

            writeMessage(response);
            handleDisconnectMessage(response);
            response.updateAssociationOnOutput(this);
        }

        try
        {
            // flush and close all buffers.
            mOutput.close();
        }
        catch (IOException ioe)
        {
            trace("Unexpected exception when closing output: " + ioe.toString());
        }
        debug("Stopped servicing");
    }

    private AnswerableMessage processIncomingMessages() throws J2cProtocolException 
    {
        AnswerableMessage nonIntermediateMessage = null;
        
        boolean continueLooping = true;
        long startTime = System.currentTimeMillis();
        long endTime = 0;

        // Suspend reading while the queued messages are processed.
        if (mReader.hasIncomingMessage())
            mReader.suspendReading();
        
        while (continueLooping)
        {
            Message incomingMessage = mReader.getIncomingMessage();
            
            if (incomingMessage != null)
            {
                incomingMessage.validateMessage(mAssociationState);

                // This flag will reset each time, we need this for the
                // case wherein the client sends us a new message after receiving
                // the NoDataToSent message 
                mNoDataMessageAlreadySent = false;
                
                incomingMessage.process(this);

                // update the association
                incomingMessage.updateAssociationOnInput(this);
                
                // advance through states based on incomingMessage
                advanceState(incomingMessage);
            }
                
            if (incomingMessage instanceof AnswerableMessage)
                nonIntermediateMessage = (AnswerableMessage) incomingMessage;
            
            
            endTime = System.currentTimeMillis();
            
            // mReader.hasIncomingMessage() is checked last so it is only called when needed.
            if ((incomingMessage instanceof DisconnectMessage)
                    || (nonIntermediateMessage != null)
                    || (endTime - startTime >= MAXIMUM_PROCESS_LOOP_TIME)
                    || !mReader.hasIncomingMessage())
            {
                continueLooping = false;
            }
        }
        
        int messagesRemaining = mReader.numberOfMessagesInQueue();
        long pauseDuration = endTime - startTime;
        if (pauseDuration >= MAXIMUM_PROCESS_LOOP_TIME && messagesRemaining > 0)
        {
            debug("Cannot consume all messages. Elapsed time = " 
                   + pauseDuration
                   + ", messages remaining = " + messagesRemaining);
        }
        
        mReader.resumeReading();
        
        return nonIntermediateMessage;
    }

    private Message getNoDataToSendMessage()
    {
        if (!mShouldSendNoDataMessages)
            return null;
        
        if (mNoDataMessageAlreadySent)
        {
            // don't go through this block twice.
            return null;
        }

        if (getState() != State.DATA_EXCHANGE)
            return null;
            
        if (!isOkToSend())
            return null;

        trace("Sending NoDataToSendMessage");
        mNoDataMessageAlreadySent = true;
        return new NoDataToSendMessage(); 
    }
    
    private void handleDisconnectMessage(Message response) throws J2cProtocolException
    {
        if (response instanceof DisconnectMessage)
        {
            logDisconnectMessage((DisconnectMessage) response);
            
            drainInputMessages();
        }
    }
    
    private void logDisconnectMessage(DisconnectMessage disconnectMessage) {
        String statusMessage = "Disconnect status = " + disconnectMessage.getStatus() + ": "
                        + disconnectMessage.getDescription();
        if (disconnectMessage.getStatus() == Association.NORMAL_STATUS)
            debug(statusMessage);
        else // abnormal disconnect
            trace("ERROR: Abnormal disconnect for association. " + statusMessage);
    }

    private void drainInputMessages() throws J2cProtocolException {
        // Intentionally does nothing; pending input is not drained.
    }

    
    public void close()
    {
    	if (mIsClosed)
    		return;
    	
    	mIsClosed = true;
    	
        try
        {
            mOutput.close();
            mInput.close();
        }
        catch (IOException ioe)
        {
            trace("Unexpected exception closing input or output stream: " + ioe);
        }
    }

    public boolean isClosed()
    {
    	return mIsClosed;
    }
    
    protected void finalize()
    {
        try
        {
        	if (!mIsClosed)
        		close();
        }
        catch (Exception ignored)
        {
        }
    }
    
    protected void logConnectionStats()
    {
        // Empty by default; subclasses may override to log statistics.
    }

    void incrementBytesRead(long bytesRead)
    {
        mBytesRead += bytesRead;
    }
    
    public long getBytesRead()
    {
        return mBytesRead;
    }

    public long getBytesWritten()
    {
        return mBytesWritten;
    }
    
    // Whether a NoDataToSendMessage is sent when there is nothing else to send
    protected void setSendNoDataMessages(boolean shouldSendNoDataMessages)
    {
        mShouldSendNoDataMessages = shouldSendNoDataMessages;
    }
    
    protected void setOkToSend(boolean okToSend)
    {
        mOkToSend = okToSend;
    }

    protected boolean isOkToSend() 
    {
        return mOkToSend;
    }
    
    private synchronized void incrementWorkCounter() 
    {
        if (mWorkCounter >= 0)
        {
             ++mWorkCounter;
        }
        else
        {
            // if mWorkCounter has become negative,
            // for some unknown reason, let's just
            // reset it (otherwise it will keep going
            // down forever as we decrement
            mWorkCounter = 1;
        }
    }

    private synchronized void decrementWorkCounter() 
    {
        if (mWorkCounter > 0)
        {
            --mWorkCounter;
        }
        else
        {
            // if mWorkCounter is zero (or negative),
            // for some unknown reason, let's just
            // reset it (otherwise it will keep going
            // down forever as we decrement
            mWorkCounter = 0;
        }
    }
    
    boolean haveWorkToDo()
    {
        return (mWorkCounter > 0);
    }

    public void wakeup() 
    {
        // Nothing to wake before the read thread exists
        if (mReader == null)
            return;

        incrementWorkCounter();
        mReader.wakeup();
    }
    
    /**
     * Sends a pause request to the remote (i.e. the server) end, so that the 
     * server knows it should stop sending data.
     */
    public void pause()
    {
        boolean shouldInterruptReader = false;
        
        synchronized (this)
        {
            ++mPauseCounter;
            
            // only send the message if we are at the first pause since the last resume
            if (mPauseCounter == 1)
            {
                setOkToSend(false);
                debug("Requesting that a pause message be sent");
                mPauseMessage = new PauseRequestMessage();
                shouldInterruptReader = true;
            }
        }
        
        if (shouldInterruptReader)
            wakeup();
    }
    
    /**
     * Sends a resume request to the remote (i.e. the server) end, so that the 
     * server knows it is OK to start sending data.
     */
    public void resume()
    {
        boolean shouldInterruptReader = false;

        synchronized (this)
        {
            --mPauseCounter;
            
            // only send the message if we are at the last resume since the last pause
            if (mPauseCounter == 0)
            {
                debug("Requesting that a resume message be sent");
                mPauseMessage = new ResumeRequestMessage();
                setOkToSend(true);
                shouldInterruptReader = true;
            }
        }
        
        if (shouldInterruptReader)
            wakeup();
    }
    
    
    protected void setPauseState() 
    {
        ++mPauseCounter;
    }
    
    void handlePauseRequest()
    {
        trace("Received pause request");
        setOkToSend(false);
    }
    
    void handleResumeRequest() 
    {
        trace("Received resume request");
        setOkToSend(true);
    }

    private void createReadThread()
    {
        mReader = new AssociationReader(this, mMessageFactory, mInput);
        mReader.start();
    }
    
    void checkVersionCompatibility(int majorVersion, int minorVersion) {
        // Only major versions are 0,1,2,...
        // Any positive major version should be a superset of any lower positive major version.
        // Allow minor version to differ freely, regardless of major version.
        if (majorVersion < 0) {
            setDisconnectMessage(new DisconnectMessage(Association.INCOMPATIBLE_VERSION,
                    "Protocol version " + getProtocolVersionString() + " is not compatible with protocol version "
                            + majorVersion + "." + minorVersion));
        }
    }

    public static String getProtocolVersionString() {
        return MAJOR_VERSION_NUMBER + "." + MINOR_VERSION_NUMBER;
    }

    /**
     * The state of the connection.
     */
    static class ConnectionState 
    {  
        static ConnectionState INITIAL       = new ConnectionState( "INITIAL" );
        static ConnectionState SERVICING     = new ConnectionState( "SERVICING" );
        static ConnectionState SHUTTING_DOWN = new ConnectionState( "SHUTTING_DOWN" );
        static ConnectionState FINISHED      = new ConnectionState( "FINISHED" );

        private String mName;

        // Only ConnectionState can create instances of itself.
        private ConnectionState(String name) {
            mName = name;
        }

        public String toString() {
            return mName;
        }
    }
}
