package com.syrobex.lib.olympusmic;

import ezjcom.JComException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

/**
 * This class is used to communicate with an Olympus DR-series microphone. The {@link #initialize()} method has to be
 * called before any other method.
 *
 * <h1>A Note on Threading</h1>
 * <p>
 * Opening and closing the microphone is done on a single background thread dedicated to the microphone
 * communication. This thread is created automatically the first time it is needed, and calls are queued to it and
 * waited for.
 * </p>
 */
public class OlympusMicCommunicator {

    private static Thread mThread;
    /**
     * Holds Runnables consumed in order by the single microphone thread; unbounded, so put never
     * blocks.
     */
    static BlockingQueue mQueue = new LinkedBlockingQueue();
    /**
     * Volatile so a load done by initialize() on one thread is seen by callers on any other
     * thread.
     */
    private static volatile boolean mIsLoaded = false;

    private static final OlympusMicEventHandler mEventHandler = new OlympusMicEventHandler();
    static final OlympusMicInvoker mInvoker = new OlympusMicInvoker( mEventHandler );

    /**
     * Creates the monothread if it hasn't been initialized already.
     */
    private synchronized static void init() {
        // Synchronized check so concurrent first calls start exactly one consumer thread.
        if ( mThread == null ) {
            // The thread is non-daemon and loops forever, so once started it keeps running until
            // interrupted.
            mThread = new Thread( buildConsumer() );
            mThread.start();
        }
    }

    /**
     * Opens the communication layers used with the microphone.
     *
     * @throws OlympusMicException
     */
    public static void openOlympusMic() throws OlympusMicException {
        callServiceExceptionMethod( new Callable() {
            @Override
            public Void call() throws Exception {
                mInvoker.openOlympusMic();
                return null;
            }
        } );
    }

    /**
     * Closes the communication layers used with the microphone. Also closes down the connection with the Olympus
     * drivers.
     *
     * @throws OlympusMicException
     */
    public static void closeOlympusMic() throws OlympusMicException {
        callServiceExceptionMethod( new Callable() {
            @Override
            public Void call() throws Exception {
                mInvoker.closeOlympusMic();
                disconnect();
                return null;
            }
        } );
    }

    /**
     * Calls a Callable that might throw an {@link OlympusMicException} on the microphone thread. Does nothing if the
     * microphone support is not loaded.
     *
     * @param callable
     *            the Callable defining the behaviour that might throws <code>OlympusMicException</code>'s.
     * @throws OlympusMicException
     * @see java.util.concurrent.Callable
     */
    private static Object callServiceExceptionMethod( final Callable callable ) throws OlympusMicException {
        // Before initialize() succeeds every queued call is silently skipped and returns null.
        if ( !isLoaded() )
            return null;

        try {
            return execute( callable );
        } catch ( InterruptedException e ) {
            // An interrupt while waiting is swallowed and reported as a null result; the task may
            // still run later on the microphone thread.
            return null;
        } catch ( OlympusMicException e ) {
            // Rethrown before the JComException branch so the checked exception keeps its own
            // type.
            throw e;
        } catch ( JComException e ) {
            // Only the message is kept; the original stack trace is not chained.
            throw new OlympusMicException( "There was a JComException: " + e.getMessage() );
        } catch ( Throwable e ) {
            // Anything else, including unchecked exceptions from the callable, is rewrapped as
            // unchecked.
            throw new RuntimeException( e );
        }
    }

    /**
     * Infrastructure method used to execute some piece of code on the microphone thread and wait for its result.
     *
     * @param callable
     *            the piece of code wrapped in a Callable interface.
     * @return whatever the callback method returned.
     * @throws InterruptedException
     *             if interrupted while waiting for the callback to complete.
     * @throws Throwable
     *             any exception raised during the callback method's execution.
     */
    private static Object execute( final Callable callable ) throws InterruptedException, Throwable {
        // One-element arrays let the anonymous task hand its result and failure back to this
        // waiting thread.
        final Object[] result = new Object[1];
        final Throwable[] throwable = new Throwable[1];
        // Starts at zero permits so acquire blocks until the task has finished.
        final Semaphore semaphore = new Semaphore( 0 );

        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = callable.call();
                } catch ( Throwable e ) {
                    throwable[0] = e;
                } finally {
                    // Released in finally so the caller wakes even when the callable throws.
                    semaphore.release();
                }
            }
        };

        // The consumer thread must exist before queuing, or the caller would wait forever on the
        // semaphore.
        init();

        mQueue.put( task );
        // Blocks the caller until its own task has run; calls made from the microphone thread
        // itself would deadlock here.
        semaphore.acquire();
        if ( throwable[0] != null ) {
            throw throwable[0];
        }

        return result[0];
    }

    private static Runnable buildConsumer() {
        return new Runnable() {
            @Override
            public void run() {
                while ( true ) {
                    Runnable runnable;
                    try {
                        runnable = (Runnable) mQueue.take();
                    } catch ( InterruptedException ie ) {
                        // An interrupt ends the loop and the thread; later calls would then wait
                        // forever since mThread is never reset.
                        break;
                    }
                    try {
                        runnable.run();
                    } catch ( Throwable t ) {
                        // A task that throws must not end the loop, or every later queued call
                        // would hang.
                        t.printStackTrace();
                    }
                }

            }
        };
    }

    /**
     * Initializes the Olympus microphone support for this session of the application. This needs to be called before
     * any other methods related to the microphone.
     *
     * @see #isLoaded()
     * @throws OlympusMicException
     * @throws InitializationException
     *             if connecting to the Olympus component failed.
     */
    public static void initialize() throws OlympusMicException, InitializationException {
        // Runs on the calling thread, not the microphone thread; a failure leaves support unloaded
        // so later calls become no-ops.
        try {
            mInvoker.connect();
            mIsLoaded = true;
        } catch ( JComException e ) {
            mIsLoaded = false;
            throw new InitializationException( "Failed to initialize: " + e.getMessage() );
        }
    }

    /**
     * Checks if the microphone support has been loaded.
     *
     * @return <code>true</code> if the microphone has been initialized; <code>false</code> otherwise.
     */
    public static boolean isLoaded() {
        return mIsLoaded;
    }

    /**
     * Registers a listener for OlympusMic events. Once registered, events sent by the Olympus microphone will be
     * forwarded to the provided listener.
     *
     * @param listener
     *            a listener for any events triggered by the microphone.
     * @throws OlympusMicException
     */
    public static void registerOlympusMicListener( OlympusMicListener listener ) throws OlympusMicException {
        // Before initialize() the listener is dropped without notice.
        if ( isLoaded() ) {
            mEventHandler.setListener( listener );
        }
    }

    /**
     * Disconnects the Ezj Service associated to the microphone and removes the registered listener.
     *
     * @throws JComException
     */
    public static void disconnect() throws JComException {
        // Called from closeOlympusMic on the microphone thread; a direct call runs on the caller's
        // thread.
        if ( isLoaded() ) {
            mInvoker.disconnect();
            mEventHandler.setListener( null );
        }
    }

    /**
     * Returns the model of the microphone currently connected. This will be {@link OlympusMicModel#NONE} if the
     * microphone has not been initialized.
     *
     * @return the model of the connected microphone.
     * @throws JComException
     */
    public static OlympusMicModel getConnectedModel() throws JComException {
        // Runs on the caller's thread rather than through the microphone queue.
        if ( isLoaded() ) {
            return mInvoker.getConnectedModel();
        }
        return OlympusMicModel.NONE;
    }

    /**
     * Returns the number of Olympus microphones connected to the host.
     *
     * @return 0 or the number of microphones connected; 0 if the microphone is not initialized, or something wrong
     *         with the internal method getDeviceCount.
     * @throws JComException
     */
    public static int getDeviceCount() throws JComException {
        // Runs on the caller's thread rather than through the microphone queue.
        if ( isLoaded() ) {
            return mInvoker.getDeviceCount();
        }
        return 0;
    }

}
