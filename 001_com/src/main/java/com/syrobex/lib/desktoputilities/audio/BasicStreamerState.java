/*
 * Coordinates one shared audio buffer between a player streamer and a recorder streamer, and keeps
 * at most one of them active at a time. Public calls run checkLocks, take this object's monitor,
 * and then go through changeStreamState and setUpStreamer, which swap mCurrentlyActiveStreamer and
 * start or stop it. Streamer observers and state changes become StreamerEvents sent to two
 * dispatchers: one posts to the Swing event thread and drops events once closed, and the other
 * uses the synchronous invoker. Fast forward and rewind run as a Scrubber task on a shared daemon
 * Timer that moves the position on each tick. push and pop keep an undo stack of buffers whose
 * restore directories alternate between two numbered suffixes on disk, and close or finalize stops
 * activity, clears the buffer and undo stack, and marks the object closed.
 */
package com.syrobex.lib.desktoputilities.audio;

import FileUtilities.FileOperations;
import FileUtilities.ListFiles;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;
import StringUtilities.StringEscape;

import com.syrobex.lib.desktoputilities.audio.StreamerEvent.EventType;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProvider;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProviderUtilities;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.LineUnavailableException;
import javax.swing.SwingUtilities;

public class BasicStreamerState implements StreamerState
{
    /**
     * 16 kHz, 16-bit, mono, signed little-endian PCM, used by every buffer from
     * createDefaultAudioBuffer; one second of it is 16000 × 2 = 32000 bytes.
     */
    private static final AudioFormat DEFAULT_FORMAT = new AudioFormat(16000, // Sample rate
                                                                      16, // Sample Size
                                                                      1, // Channels
                                                                      true, // Signed
                                                                      false); // Big endian

    /**
     * How much to advance for each unit of scrubbing.
     */
    private static final double SCRUB_UNIT_IN_SECONDS = 0.25;
    /**
     * Amount of milliseconds in between each tick of the timer that keeps track of the rewind or fast forward action.
     */
    private static final int SCRUB_DELAY_IN_MS = 30;// default 30

    /**
     * Receives listeners added with synchronous=false; each dispatch is posted with
     * SwingUtilities.invokeLater and skipped if the object is closed by the time it runs.
     */
    private final Dispatcher mEdtDispatcher;
    /**
     * Receives listeners added with synchronous=true; fireEvent calls its dispatch while this
     * object's monitor is held.
     */
    private final Dispatcher mSynchronousDispatcher;

    /**
     * Holds mPlayer, mRecorder or a NullSoundStreamer over the shared buffer. It starts as the
     * null streamer and goes back to it on parking. Position and length queries read through it,
     * and Scrubber reads it directly.
     */
    SoundStreamer mCurrentlyActiveStreamer;
    private final SoundStreamer mRecorder;
    private final SoundStreamer mPlayer;
    /**
     * Set only at the very end of closeInternal; checkNotClosed and the event-thread invoker both
     * test it.
     */
    private boolean mClosed = false;

    /**
     * Current scrub direction; while a Scrubber is scheduled this must not be OFF, otherwise the
     * task throws.
     */
    ScrubState mScrubState;
    /**
     * The task currently scheduled on mTimer; a Scrubber compares itself with this field to learn
     * it has been cancelled or replaced.
     */
    Scrubber mScrubber;
    /**
     * Static, so one daemon timer thread serves every instance; being a daemon it does not keep
     * the JVM alive.
     */
    private final static Timer mTimer = new Timer(true);
    /**
     * Whether playback should resume when scrubbing stops. setScrub saves the live playing state
     * here before pausing, setPlay overwrites it with each request, and stopScrubber reads it.
     */
    private boolean mPushedPlayState;

    /**
     * While true, changeStreamState refuses to start any streamer, and setScrub (except to OFF),
     * clear, push and pop throw IllegalStateException.
     */
    private boolean mParked;

    /**
     * Wraps the undo stack so that each push or pop also moves the numbered suffix that chooses
     * the next restore directory.
     */
    private final PersistentUndoable mBufferUndoStack;

    /**
     * Returns a memory-mapped buffer in restoreDirectory when it is non-blank. On a blank name, or
     * when mapping throws IOException (only logged), it falls back to an in-memory
     * AudioBufferImpl, so callers always get a usable buffer.
     */
    static AudioBuffer createDefaultAudioBuffer(String restoreDirectory)
    {
        try
        {
            if (!StringCheck.isStringBlank(restoreDirectory))
            {
                return new MemoryMappedAudioBuffer(DEFAULT_FORMAT, restoreDirectory);
            }
        }
        catch (IOException exception)
        {
            DebugUtilities.printException("Failed to initialize dictation auto-recovery directory."
                    + " Verify user-permissions and disk space for creating directory " + restoreDirectory, exception);
        }
        return new AudioBufferImpl(DEFAULT_FORMAT);
    }

    /**
     * An empty restore directory means in-memory buffers and no scanning or cleanup of directories
     * on disk.
     */
    public static BasicStreamerState build(Recorder.RecordAction recordAction)
    {
         return build(recordAction, GainProviderUtilities.createDefaultGainProvider(),"");
    }

    /**
     * The live buffer gets the directory chosen by initialRestoreDirectory, either the first
     * leftover match or restoreDirectory + "0". The undo stack gets the bare base path and appends
     * suffixes itself. Player and Recorder wrap the same undoable buffer, as the constructor
     * requires.
     */
    public static BasicStreamerState build(Recorder.RecordAction recordAction, GainProvider gainProvider,
            String restoreDirectory)
    {
        AudioBuffer buffer = createDefaultAudioBuffer(initialRestoreDirectory(restoreDirectory));
        UndoableAudioBufferImpl undoableAudioBuffer = new UndoableAudioBufferImpl(buffer);
        return new BasicStreamerState(new Player(undoableAudioBuffer),
                                      new Recorder(undoableAudioBuffer, recordAction, gainProvider),
                                      undoableAudioBuffer,
                                      restoreDirectory);
    }

    /**
     * A null restore directory makes PersistentUndoable skip the disk scan, and makes every buffer
     * it later creates an in-memory one.
     */
    public static BasicStreamerState build(Recorder.RecordAction recordAction, GainProvider gainProvider,
            AudioBuffer audioBuffer)
    {
        UndoableAudioBufferImpl udoableAudioBuffer = new UndoableAudioBufferImpl(audioBuffer);
        return new BasicStreamerState(new Player(udoableAudioBuffer),
                                      new Recorder(udoableAudioBuffer, recordAction, gainProvider),
                                      udoableAudioBuffer, null);
    }

    /**
     * Uses an undo stack whose push and clear do nothing and whose count is always 0, so canPop
     * stays false and pop never acts.
     */
    public BasicStreamerState(SoundStreamer playStreamer, SoundStreamer recordStreamer)
    {
        this(playStreamer, recordStreamer, getNullUndoable());
    }

    public BasicStreamerState(SoundStreamer playStreamer, SoundStreamer recordStreamer, Undoable audioBufferUndoStack)
    {
        this(playStreamer, recordStreamer, audioBufferUndoStack, null);
    }

    /**
     * Rejects null arguments, then wires each streamer's observer so its events carry PLAY_STATE
     * or RECORD_STATE. Creating the PersistentUndoable may delete a leftover restore directory.
     * The shared-buffer check runs last and throws IllegalStateException if the two streamers
     * return different buffers.
     */
    public BasicStreamerState(SoundStreamer playStreamer, SoundStreamer recordStreamer,
            Undoable audioBufferUndoStack, String restoreDirectory)
    {
        if (playStreamer == null)
        {
            throw new IllegalArgumentException("playStreamer cannot be null.");
        }
        if (recordStreamer == null)
        {
            throw new IllegalArgumentException("recordStreamer cannot be null.");
        }
        if (audioBufferUndoStack == null)
        {
            throw new IllegalArgumentException("undo stack cannot be null.");
        }

        mEdtDispatcher = new Dispatcher(createStreamerStateInvoker());
        mSynchronousDispatcher = new Dispatcher(Invoker.SYNCHRONOUS_INVOKER);
        mPlayer = playStreamer;
        mPlayer.setObserver(buildObserver(EventType.PLAY_STATE));
        mRecorder = recordStreamer;
        mRecorder.setObserver(buildObserver(EventType.RECORD_STATE));
        mBufferUndoStack = new PersistentUndoable(audioBufferUndoStack, restoreDirectory);

        // Starts on a NullSoundStreamer over the shared buffer, so position and length calls work
        // before anything streams. Because its type matches neither PLAYER nor RECORDER, isPlaying
        // and isRecording start out false.
        mCurrentlyActiveStreamer = new NullSoundStreamer(mPlayer.getAudioBuffer());
        mScrubState = ScrubState.OFF;

        if (mPlayer.getAudioBuffer() != mRecorder.getAudioBuffer())
        {
            throw new IllegalStateException("Must share the same buffer");
        }
    }

    /**
     * Posts each runnable to the Swing event thread and checks isClosed again when it runs,
     * because close may happen between posting and running. Events queued before close are
     * therefore dropped.
     */
    private Invoker createStreamerStateInvoker()
    {
        return new Invoker()
        {
            public void invoke(final Runnable runnable)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // Do not run this runnable on the EDT if we've been closed already.
                        if (isClosed())
                        {
                            return;
                        }

                        runnable.run();
                    }
                });
            }
        };
    }

    /* (non-Javadoc)
    * @see com.syrobex.lib.desktoputilities.audio.StreamerState#getAudioFormat()
    */
   @Override
public synchronized AudioFormat getAudioFormat()
    {
        // The recorder's buffer is the same one the player uses, as the constructor checks.
        return mRecorder.getAudioBuffer().getAudioFormat();
    }

    /* (non-Javadoc)
    * @see com.syrobex.lib.desktoputilities.audio.StreamerState#getCopyOfAudio(long, long)
    */
   @Override
public synchronized byte[] getCopyOfAudio(long offset, long length)
    {
        AudioBuffer buffer = mRecorder.getAudioBuffer();
        // The array holds length - offset bytes, so length acts as an end position: offset 100 and
        // length 300 give a 200-byte copy taken from 100. Both values are cast to int and must fit
        // in that range.
        byte[] audioData = new byte[(int)(length - offset)];
        buffer.copy(audioData, (int)offset, audioData.length);
        return audioData;
    }

    /* (non-Javadoc)
    * @see com.syrobex.lib.desktoputilities.audio.StreamerState#setPark(boolean)
    */
   @Override
public synchronized void setPark(boolean parked)
    {
        // Must run on the event thread. Unparking only clears the flag and leaves the null
        // streamer in place until the next start request.
        checkEventThread();
        checkNotClosed();

        // The flag is set before the stop calls below. That order works because changeStreamState
        // refuses only start requests while parked, and setScrub allows OFF while parked.
        mParked = parked;
        if (!parked)
        {
            return;
        }

        setRecord(false);
        setPlay(false);
        setScrub(ScrubState.OFF);
        mRecorder.stop();
        mPlayer.stop();
        // Resetting to a null streamer makes getType match neither streamer type, so isPlaying and
        // isRecording both report false while parked.
        mCurrentlyActiveStreamer = new NullSoundStreamer(mRecorder.getAudioBuffer());
    }

    /* (non-Javadoc)
    * @see com.syrobex.lib.desktoputilities.audio.StreamerState#isParked()
    */
   @Override
public synchronized boolean isParked()
    {
        checkNotClosed();
        return mParked;
    }

    /* (non-Javadoc)
    * @see com.syrobex.lib.desktoputilities.audio.StreamerState#setRecord(boolean)
    */
   @Override
public void setRecord(boolean record)
    {
        // checkLocks runs before taking the monitor so that a thread already holding a streamer's
        // lock fails fast instead of reversing the lock order; the same pattern recurs throughout.
        checkLocks();
        synchronized(this)
        {   
            checkNotClosed();
            changeStreamState(mRecorder, record);
        }
    }

    /* (non-Javadoc)
    * @see com.syrobex.lib.desktoputilities.audio.StreamerState#setPlay(boolean)
    */
   @Override
public void setPlay(boolean play)
    {
        checkLocks();
        synchronized(this)
        {   
            checkNotClosed();
            changeStreamState(mPlayer, play);
            // Recorded even when changeStreamState ignored the request during scrubbing. A
            // setPlay(true) made mid-scrub therefore takes effect when stopScrubber resumes
            // playback.
            mPushedPlayState = play;
        }
    }

    /* (non-Javadoc)
    * @see com.syrobex.lib.desktoputilities.audio.StreamerState#isPlaying()
    */
   @Override
public boolean isPlaying()
    {
        // True only when the active streamer is the player and it is streaming; a recorder or null
        // streamer always gives false.
        return isStreaming(SoundStreamerType.PLAYER);
    }

    /* (non-Javadoc)
    * @see com.syrobex.lib.desktoputilities.audio.StreamerState#isRecording()
    */
   @Override
public boolean isRecording()
    {
        return isStreaming(SoundStreamerType.RECORDER);
    }

    /* (non-Javadoc)
    * @see com.syrobex.lib.desktoputilities.audio.StreamerState#setPosition(long)
    */
   @Override
public void setPosition(long position)
    {
        checkLocks();
        synchronized(this)
        {   
            checkNotClosed();

            // Despite its name, this variable captures the playing state before the move.
            boolean isRecording = isPlaying();

            // The new position goes to whichever streamer is active, and with a NullSoundStreamer
            // it is written straight to the buffer.
            mCurrentlyActiveStreamer.setPosition(position);

            // Then we restart it at the right time.
            changeStreamState(mPlayer, isRecording);

            // Having changed the position, we should generate a proper event for it.
            fireEvent(StreamerEvent.EventType.POSITION_CHANGED);
        }
    }

    /* (non-Javadoc)
    * @see com.syrobex.lib.desktoputilities.audio.StreamerState#setScrub(com.syrobex.lib.desktoputilities.audio.ScrubState)
    */
   @Override
public void setScrub(ScrubState scrubDirection)
    {
        checkLocks();
        synchronized(this)
        {   
            checkNotClosed();

            // Turning scrubbing off stays allowed while parked; setPark depends on that.
            if (scrubDirection != ScrubState.OFF && mParked)
            {
                throw new IllegalStateException("Can't FF or RR while parked.");
            }

            // Repeating the current direction is a no-op and the running timer continues.
            if (mScrubState == scrubDirection)
            {
                return;
            }

            // we have a change of scrub direction, so stop the old timer first.
            stopScrubber();

            mScrubState = scrubDirection;

            if (mScrubState == ScrubState.OFF)
            {
                return;
            }

            // Otherwise, we're starting.  Let's stop recording and playing first.
            mPushedPlayState = isPlaying();
            // Pauses through changeStreamState rather than setPlay, so mPushedPlayState keeps the
            // value just saved. setRecord re-enters the monitor, which checkLocks allows.
            changeStreamState(mPlayer, false);
            setRecord(false);

            // Then we launch the timer that will move the slider around.
            startScrubber();
        }
    }

    /* (non-Javadoc)
    * @see com.syrobex.lib.desktoputilities.audio.StreamerState#getScrub()
    */
   @Override
public ScrubState getScrub()
    {
        checkLocks();
        synchronized(this)
        {   
            checkNotClosed();
            return mScrubState;
        }
    }

    /* (non-Javadoc)
    * @see com.syrobex.lib.desktoputilities.audio.StreamerState#getLength()
    */
   @Override
public long getLength()
    {
        checkLocks();
        synchronized(this)
        {   
            checkNotClosed();
            // Each streamer reports the single shared buffer, so the length is the same whichever
            // one is active.
            return mCurrentlyActiveStreamer.getAudioBuffer().getLength();
        }
    }

    /* (non-Javadoc)
    * @see com.syrobex.lib.desktoputilities.audio.StreamerState#hasAudioContent()
    */
   @Override
public boolean hasAudioContent()
    {
        return getLength() > 0;
    }

    /* (non-Javadoc)
    * @see com.syrobex.lib.desktoputilities.audio.StreamerState#getPosition()
    */
   @Override
public long getPosition()
    {
        checkLocks();
        synchronized(this)
        {   
            checkNotClosed();
            return mCurrentlyActiveStreamer.getPosition();
        }
    }

    /* (non-Javadoc)
    * @see com.syrobex.lib.desktoputilities.audio.StreamerState#addListener(com.syrobex.lib.desktoputilities.audio.StreamerStateListener)
    */
   @Override
public synchronized void addListener(StreamerStateListener listener)
    {
        addListener(listener, false);
    }

    /**
     * The flag picks one of two separate listener lists. A listener added with synchronous=true
     * must be removed with the same flag, because removeListener(listener) only searches the
     * event-thread list.
     */
    public synchronized void addListener(StreamerStateListener listener, boolean synchronous)
    {
        if (synchronous)
        {
            mSynchronousDispatcher.addListener(listener);
        }
        else
        {
            mEdtDispatcher.addListener(listener);
        }
    }

    /* (non-Javadoc)
    * @see com.syrobex.lib.desktoputilities.audio.StreamerState#removeListener(com.syrobex.lib.desktoputilities.audio.StreamerStateListener)
    */
   @Override
public synchronized void removeListener(StreamerStateListener listener)
    {
        removeListener(listener, false);
    }

    /**
     * Has no closed check, so listeners can still be detached after close.
     */
    @Override
    public synchronized void removeAllListeners()
    {
        mSynchronousDispatcher.removeAllListeners();
        mEdtDispatcher.removeAllListeners();
    }

    public synchronized void removeListener(StreamerStateListener listener, boolean synchronous)
    {
        if (synchronous)
        {
            mSynchronousDispatcher.removeListener(listener);
        }
        else
        {
            mEdtDispatcher.removeListener(listener);
        }
    }

    /* (non-Javadoc)
    * @see com.syrobex.lib.desktoputilities.audio.StreamerState#close()
    */
   @Override
public void close()
    {
        // Requires the event thread; finalize calls closeInternal directly and skips this check.
        EventQueueUtilities.ensureEventDispatcherThread();
        closeInternal();
    }

    /**
     * Repeat calls return at once. mClosed is set only after the cleanup steps, because setScrub
     * runs checkNotClosed and would throw if the flag were already set. Turning scrubbing off
     * before nulling mScrubber lets stopScrubber cancel the timer task; nulling it first would
     * leave the task scheduled, returning early on every tick.
     */
    private void closeInternal()
    {
        checkLocks();
        synchronized(this)
        {   
            if (mClosed)
            {
                return;
            }

            // Stop all acitivity.
            setScrub(ScrubState.OFF);
            mScrubber = null;
    
            // Clean the local file, related to the playback.
            mPlayer.getAudioBuffer().clear();
            mBufferUndoStack.clearUndo();
    
            // Close the streamers and mark ourselves closed.
            mPlayer.close();
            // The streamers are closed directly, without a setPlay(false) or setRecord(false) call
            // first.
            mRecorder.close();
    
            // And do absolutely nothing from now on.
            mClosed = true;
        }
    }

    /* (non-Javadoc)
    * @see com.syrobex.lib.desktoputilities.audio.StreamerState#isClosed()
    */
   @Override
public synchronized boolean isClosed()
    {
        return mClosed;
    }

    /* (non-Javadoc)
    * @see com.syrobex.lib.desktoputilities.audio.StreamerState#invokeWithLock(java.lang.Runnable)
    */
   @Override
public void invokeWithLock(Runnable runnable)
    {
        // Does not check whether the object is closed, so runnables that need that check must make
        // it themselves, as the player observer does.
        checkLocks();
        synchronized(this)
        {   
            runnable.run();
        }
    }

    /* (non-Javadoc)
    * @see com.syrobex.lib.desktoputilities.audio.StreamerState#clear()
    */
   @Override
public void clear()
    {
        // setPosition(0) fires POSITION_CHANGED before the buffer is cleared, so that event still
        // carries the length from before the clear.
        checkLocks();
        synchronized(this)
        {   
            checkNotClosed();

            if (mParked)
            {
                throw new IllegalStateException("Can't clear while parked.");
            }
    
            stop();
            setPosition(0);
            mCurrentlyActiveStreamer.getAudioBuffer().clear();
        }
    }

    /* (non-Javadoc)
    * @see com.syrobex.lib.desktoputilities.audio.StreamerState#push()
    */
   @Override
public void push()
    {
        // stop() runs first so that no streamer or scrubber is touching the buffer when a new one
        // is created and pushed.
        checkLocks();
        synchronized(this)
        {   
            checkNotClosed();

            if (mParked)
            {
                throw new IllegalStateException("Can't push while parked.");
            }
    
            stop();
            // createAudioBuffer reads the suffix before push increments it. With base D and suffix
            // 0, the new buffer lives in D0 and the suffix becomes 1.
            mBufferUndoStack.push(mBufferUndoStack.createAudioBuffer());
            fireEvent(EventType.STREAM_BUFFER_CHANGED);
        }
    }

    /* (non-Javadoc)
    * @see com.syrobex.lib.desktoputilities.audio.StreamerState#pop()
    */
   @Override
public void pop()
    {
        checkLocks();
        synchronized(this)
        {   
            checkNotClosed();

            if (mParked)
            {
                throw new IllegalStateException("Can't pop while parked.");
            }
    
            // With an empty undo stack nothing is stopped and no event is fired.
            if (canPopBuffer())
            {
                stop();
                AudioBuffer oldBuffer = mBufferUndoStack.pop();
                if(oldBuffer != null)
                {
                    // The null undo stack returns null, which is skipped here.
                    oldBuffer.clear();    
                }
                fireEvent(EventType.STREAM_BUFFER_CHANGED);
            }
        }
    }

    /* (non-Javadoc)
    * @see com.syrobex.lib.desktoputilities.audio.StreamerState#canPop()
    */
   @Override
public boolean canPop()
    {
        checkLocks();
        synchronized(this)
        {
            checkNotClosed();
            return canPopBuffer();
        }
    }

    private boolean canPopBuffer()
    {
        return mBufferUndoStack.getUndoCount() > 0;
    }

    /**
     * Called when the recorder starts streaming. New recording discards every earlier push, so pop
     * can no longer return to them; the count is logged before discarding.
     */
    private void clearPush()
    {
        if (canPopBuffer())
        {
            DebugManager.getDefault().printTrace(mBufferUndoStack.getUndoCount() + " undo audio buffer(s) discarded.");
        }
        mBufferUndoStack.clearUndo();
    }

    /**
     * Runs closeInternal on the finalizer thread without the event-thread check that close
     * performs.
     */
    @Override
    protected void finalize() throws Throwable
    {
        closeInternal();
    }

    /**
     * The order matters. setPlay(false) clears mPushedPlayState before scrubbing is turned off, so
     * stopScrubber passes false and does not resume playback.
     */
    private void stop()
    {
        setRecord(false);
        setPlay(false);
        setScrub(ScrubState.OFF);
    }

    /**
     * Does nothing when no scrubber is scheduled.
     */
    private void stopScrubber()
    {
        if (mScrubber != null)
        {
            mScrubber.cancel();
            mScrubber = null;
            // mScrubber is nulled first because changeStreamState ignores start requests while a
            // scrubber exists. Playback resumes only if it was on before scrubbing and the
            // position is not at the end. For example, scrubbing forward to the last byte leaves
            // playback off.
            changeStreamState(mPlayer, mPushedPlayState && getPosition() != getLength());
            setRecord(false);
        }
    }

    /**
     * Throws if a task is already scheduled; setScrub always calls stopScrubber before this.
     */
    private void startScrubber()
    {
        // A timer should not already be running.
        if (mScrubber != null)
        {
            throw new IllegalStateException("Scrubber should be null at this point.");
        }

        // Just start a simple timer task to go off every SCRUB_DELAY_IN_MS milliseconds.  If we think we should move it,
        // increment the position of the buffer.
        mScrubber = new Scrubber(this);
        // Delay 0 makes the first step happen at once, followed by one step every
        // SCRUB_DELAY_IN_MS at a fixed rate on the shared timer thread.
        mTimer.scheduleAtFixedRate(mScrubber, 0, BasicStreamerState.SCRUB_DELAY_IN_MS);
    }

    /**
     * Re-entrant calls return at once. A thread holding the player's or recorder's lock but not
     * this one throws, which keeps a single order: this object first, then a streamer.
     */
    private void checkLocks()
    {
        // Do not enter this code if we own the lock.  It means we've called a method from inside the player or
        // streamer, which is okay (right now).
        if (Thread.holdsLock(BasicStreamerState.this))
        {
            return;
        }

        // Do not enter this code if we own the lock for the player or streamer.  It means two events got implemented
        // simultaneously and things are screwed.
        if (Thread.holdsLock(mPlayer) || Thread.holdsLock(mRecorder))
        {
            throw new IllegalStateException("You should not be holding the player or streamer lock when you're"
                                            + " about to aquire this object's lock");
        }
    }

    /**
     * The parameter named isRecording means "should stream", for player and recorder alike. For
     * example, with the player streaming, setRecord(true) makes setUpStreamer stop the player and
     * switch to the recorder. The recorder is then activated, clears the undo history and is set
     * streaming.
     */
    private synchronized void changeStreamState(SoundStreamer newSoundStreamer, boolean isRecording)
    {
        if(isRecording && mParked)
        {
            throw new IllegalStateException("Can't play or record while parked. Please set parked to false first.");
        }
        
        // Start requests are ignored while scrubbing, but stop requests still go through.
        if(mScrubber != null && isRecording)
        {
            return;
        }
        
        // False means a stop was requested for a streamer that is not active, so there is nothing
        // to change.
        if(!setUpStreamer(newSoundStreamer, isRecording))
        {
            return;
    	}

        // Check to see if the currently active streamer, which is most likely a different one, is streaming
        // the same state as what we were asked for.
        if (mCurrentlyActiveStreamer.isStreaming() != isRecording)
        {
            // A LineUnavailableException is only logged, and the streaming flag is still set
            // afterwards.
            if (isRecording)
            {
                try
                {
                    mCurrentlyActiveStreamer.activate();
                }
                catch (LineUnavailableException e)
                {
                    DebugManager.getDefault().printException("Unable to activate the currently active streamer.", e);
                }
                // Only starting the recorder clears the undo history; starting playback keeps it.
                if (mCurrentlyActiveStreamer.getType().equals(SoundStreamerType.RECORDER))
                {
                    clearPush();
                }
                mCurrentlyActiveStreamer.setStreaming(isRecording);
            }
            else
            {
                // In this case, the change we're asked for is to stop the existing stream. 
                // It does not really matter if we were playing or recording.
                mCurrentlyActiveStreamer.setStreaming(false);
                mCurrentlyActiveStreamer.stop();
            }
        }
    }

    /**
     * Returns false only for a stop request aimed at an inactive type. A NullSoundStreamer never
     * matches, so any start request replaces it. Its stop and activate are not called on the swap
     * path, except that stop is a no-op anyway.
     */
    private boolean setUpStreamer(SoundStreamer newSoundStreamer, boolean isRecording)
    {
        // If we aren't currently playing the same type of streamer and we're not asked to start playing the new
        // streamer, then why bother switching.
        if (mCurrentlyActiveStreamer.getType() != newSoundStreamer.getType() && !isRecording)
        {
            // For example, setRecord(false) while the player is active changes nothing.
            return false;
        }

        // If we're supposed to switch the streamer back, do so now.
        if (mCurrentlyActiveStreamer.getType() != newSoundStreamer.getType())
        {
            // Stop the old streamer.
            mCurrentlyActiveStreamer.stop();

            // Replace it immediately.
            mCurrentlyActiveStreamer = newSoundStreamer;

            // Activate it!  Let's try to be as non-intrusive.
            try
            {
                mCurrentlyActiveStreamer.activate();
            }
            catch (LineUnavailableException e)
            {
                DebugManager.getDefault().printException("Could not activate the Streamer: "
                                                         + mCurrentlyActiveStreamer
                                                         + ". Recording or playback might not be available.", e);
            }
        }
        return true;
    }

    /**
     * Both observers fire POSITION_CHANGED on position changes. Only the player's observer also
     * stops playback once the position reaches the buffer length. streamStateChanged fires the
     * type given here.
     */
    private StreamObserver buildObserver(final StreamerEvent.EventType type)
    {
        return new StreamObserver()
        {
            @Override
            public void positionChanged()
            {
                fireEvent(EventType.POSITION_CHANGED);
                // The end-of-buffer check runs under this object's monitor via invokeWithLock.
                // Because invokeWithLock does not check closed, the runnable does.
                if (type.equals(EventType.PLAY_STATE))
                {
                    invokeWithLock(new Runnable()
                    {
                        public void run()
                        {
                            if (isClosed())
                            {
                                return;
                            }

                            if (getPosition() == getLength())
                            {
                                setPlay(false);
                            }
                        }
                    });
                }
            }

            @Override
            public void streamStateChanged()
            {
                fireEvent(type);
            }
        };
    }

    /**
     * Returns silently once closed. The snapshot of play, record, length and position is taken
     * under the monitor, so both dispatchers see the same values, each in its own StreamerEvent.
     */
    void fireEvent(EventType type)
    {
        checkLocks();
        synchronized(this)
        {   
            if (isClosed())
            {
                return;
            }
            mEdtDispatcher.dispatch(new StreamerEvent(type, isPlaying(), isRecording(),
                                                      mCurrentlyActiveStreamer.getAudioBuffer().getLength(), getPosition()));
            mSynchronousDispatcher.dispatch(new StreamerEvent(type, isPlaying(), isRecording(),
                                                      mCurrentlyActiveStreamer.getAudioBuffer().getLength(), getPosition()));
        }
    }

    /**
     * isStreamingNoChecks lets isEverythingClosed, which already holds the monitor, skip
     * checkLocks.
     */
    private boolean isStreaming(SoundStreamerType type)
    {
        checkLocks();
        synchronized(this)
        {   
            return isStreamingNoChecks(type);
        }
    }

    private boolean isStreamingNoChecks(SoundStreamerType type)
    {
        // If the currently active streamer is not the expected type, obviously it must not be playing.
        if (mCurrentlyActiveStreamer.getType() != type)
        {
            return false;
        }

        return mCurrentlyActiveStreamer.isStreaming();
    }

    private void checkNotClosed()
    {
        if (mClosed)
        {
            throw new IllegalStateException("This object has been closed.");
        }
    }

    private void checkEventThread()
    {
        EventQueueUtilities.ensureEventDispatcherThread();
    }

    /**
     * Package-private probe that reports true when neither streamer is streaming and scrubbing is
     * OFF. It works even after close.
     */
    synchronized boolean isEverythingClosed()
    {
        return !isStreamingNoChecks(SoundStreamerType.PLAYER)
               && !isStreamingNoChecks(SoundStreamerType.RECORDER) && mScrubState == ScrubState.OFF;
    }

    private static Undoable getNullUndoable()
    {
        return new Undoable()
        {
            public void push(AudioBuffer item)
            {
            }

            public void push(Object item)
            {
                push((AudioBuffer)item);
            }

            public AudioBuffer pop()
            {
                return null;
            }

            public int getUndoCount()
            {
                return 0;
            }

            public void clearUndo()
            {
            }
        };
    }

    /**
     * A blank name yields "" and therefore an in-memory buffer. Otherwise the first entry of
     * getUndoStack's date-sorted list is reused. With no leftover directory, base D gives D0,
     * which matches suffix 0 in PersistentUndoable.
     */
    private static String initialRestoreDirectory(String restoreDirectory)
    {
        if (StringCheck.isStringBlank(restoreDirectory))
        {
            return "";
        }
    
        File[] undoFiles = getUndoStack(new File(restoreDirectory));
    
        String result = restoreDirectory + "0";
        if (undoFiles.length > 0)
        {
            result = undoFiles[0].getAbsolutePath();
        }
    
        return result;
    }

    static File[] getUndoStack(File file)
    {
        // The escaped name plus ".*" matches siblings whose names start with the base name, such
        // as rec0 and rec1 for base rec. escapeRegex keeps characters like dots literal.
        String filter = StringEscape.escapeRegex(file.getName()) + ".*";
        FileFilter fileFilter = ListFiles.createDirectoryFilter(filter);
        return ListFiles.listDateSortedFiles(file.getParentFile(), fileFilter, true);
    }

    /**
     * Does nothing except when you set the position, it applies it immediately on its underlying buffer.
     */
    public static class NullSoundStreamer implements SoundStreamer
    {
        private final AudioBuffer mAudioBuffer;

        public NullSoundStreamer(AudioBuffer buffer)
        {
            mAudioBuffer = buffer;
        }

        /* (non-Javadoc)
        * @see com.syrobex.lib.desktoputilities.audio.SoundStreamer#getObserver()
        */
       @Override
    public StreamObserver getObserver()
        {
            return null;
        }

        /* (non-Javadoc)
        * @see com.syrobex.lib.desktoputilities.audio.SoundStreamer#setObserver(com.syrobex.lib.desktoputilities.audio.StreamObserver)
        */
       @Override
    public void setObserver(StreamObserver observer)
        {
        }

        /* (non-Javadoc)
        * @see com.syrobex.lib.desktoputilities.audio.SoundStreamer#isStreaming()
        */
       @Override
    public boolean isStreaming()
        {
            return false;
        }

        /* (non-Javadoc)
        * @see com.syrobex.lib.desktoputilities.audio.SoundStreamer#setStreaming(boolean)
        */
       @Override
    public void setStreaming(boolean isStreaming)
        {
            // Throws because the null streamer must never be started. setUpStreamer always swaps
            // in a real streamer before changeStreamState calls activate or setStreaming.
            throw new IllegalStateException();
        }

        /* (non-Javadoc)
        * @see com.syrobex.lib.desktoputilities.audio.SoundStreamer#activate()
        */
       @Override
    public void activate() throws LineUnavailableException
        {
            throw new IllegalStateException();
        }

        /* (non-Javadoc)
        * @see com.syrobex.lib.desktoputilities.audio.SoundStreamer#close()
        */
       @Override
    public void close()
        {
        }

        /* (non-Javadoc)
        * @see com.syrobex.lib.desktoputilities.audio.SoundStreamer#getAudioBuffer()
        */
       @Override
    public AudioBuffer getAudioBuffer()
        {
            return mAudioBuffer;
        }

        /* (non-Javadoc)
        * @see com.syrobex.lib.desktoputilities.audio.SoundStreamer#getPosition()
        */
       @Override
    public long getPosition()
        {
            return mAudioBuffer.getPosition();
        }

        /* (non-Javadoc)
        * @see com.syrobex.lib.desktoputilities.audio.SoundStreamer#getType()
        */
       @Override
    public SoundStreamerType getType()
        {
            return SoundStreamerType.NULL_SOUND_STREAMER;
        }

        /* (non-Javadoc)
        * @see com.syrobex.lib.desktoputilities.audio.SoundStreamer#setPosition(long)
        */
       @Override
    public void setPosition(long position)
        {
            mAudioBuffer.setPosition(position);
        }

        /* (non-Javadoc)
        * @see com.syrobex.lib.desktoputilities.audio.SoundStreamer#stop()
        */
       @Override
    public void stop()
        {
        }
    }

    /**
     * Decorates an undo stack and tracks mRestoreSuffix. The suffix's parity picks between two
     * directories, base + "0" and base + "1". From suffix 0, createAudioBuffer gives D0 and push
     * makes it 1. The next create gives D1 and push makes it 2, then D0 again; pop moves back by
     * one.
     */
    class PersistentUndoable implements Undoable
    {

        private final Undoable mUndo;
        private final String mRestoreDirectory;
        private int mRestoreSuffix;

        PersistentUndoable(Undoable undo, String restoreDirectory)
        {
            mRestoreSuffix = 0;
            mUndo = undo;
            mRestoreDirectory = restoreDirectory;
            //this could have been set from a crashed BasicStreamerState
            computeRestoreSuffixAndCleanup();
        }

        public AudioBuffer createAudioBuffer()
        {
            String restoreDirectory = mRestoreDirectory;
            if (!StringCheck.isStringBlank(mRestoreDirectory))
            {
                // Only the parity counts, so a suffix of 2 or 4 both map to D0. clearUndo leaves
                // the suffix where it is.
                restoreDirectory = mRestoreDirectory + (mRestoreSuffix % 2);
            }

            return BasicStreamerState.createDefaultAudioBuffer(restoreDirectory);
        }

        public void push(AudioBuffer item)
        {
            mRestoreSuffix++;
            mUndo.push(item);
        }

        public void push(Object item)
        {
            push((AudioBuffer)item);
        }

        @Override
        public AudioBuffer pop()
        {
            mRestoreSuffix--;
            return (AudioBuffer)mUndo.pop();
        }

        public int getUndoCount()
        {
            return mUndo.getUndoCount();
        }

        public void clearUndo()
        {
            mUndo.clearUndo();
        }

        /**
         * Leaves the suffix at 0 when there is no base name or no leftover directory. Otherwise
         * the first listed directory is the one initialRestoreDirectory gave the live buffer.
         * Setting the suffix one past its number makes the next createAudioBuffer use the other
         * parity directory, never the live one.
         */
        private void computeRestoreSuffixAndCleanup()
        {
            if (StringCheck.isStringBlank(mRestoreDirectory))
            {
                return;
            }

            // Directories matching the restore directory name may be left over from an earlier session,
            // e.g. when something crashed before the dictation was saved.
            File[] files = getUndoStack(new File(mRestoreDirectory));
            if (files.length == 0)
            {
                return;
            }

            // For example, a leftover D1 gives suffix 2, so the next pushed buffer goes to D0.
            mRestoreSuffix = getUndoSuffix(files[0]) + 1;

            // Cleanup second most recent files, always leaving a backup to recover from
            if (files.length > 1)
            {
                // Only the second listed entry is removed, so the first one survives as the live
                // buffer's directory.
                FileOperations.removeDirectory(files[1]);
            }

        }

        /**
         * Reads what follows the base path, so D12 gives 12. A matching name whose remainder is
         * not an integer makes parseInt throw NumberFormatException out of the constructor.
         */
        private int getUndoSuffix(File file)
        {
            return Integer.parseInt(file.getAbsolutePath().substring(mRestoreDirectory.length()));
        }
    }

    static class Scrubber extends TimerTask
    {
        private final BasicStreamerState state;

        Scrubber(BasicStreamerState state)
        {
            this.state = state;
        }

        public void run()
        {
            // Takes the same monitor as the public methods, so calls back into state pass
            // checkLocks. A run that was already waiting when stopScrubber cancelled this task
            // finds mScrubber changed and returns without acting.
            synchronized(state)
            {   
                // Make sure we are still assigned a timer before executing.  If we aren't, then we've lost our timer and
                // are not allowed to do anything anymore.
                if (state.mScrubber != this)
                {
                    return;
                }
        
                if (state.mScrubState == ScrubState.OFF)
                {
                    throw new IllegalStateException(
                            "This timer task should not be running with ScrubState set to off!");
                }
        
                AudioFormat format = state.mCurrentlyActiveStreamer.getAudioBuffer().getAudioFormat();
                // +1 moves forward for FAST_FORWARD and -1 moves back for REWIND.
                int scrubModifier = (state.mScrubState == ScrubState.FAST_FORWARD ? 1 : -1);
                long position = state.getPosition();
                // Sample rate times bytes per sample, which treats positions as byte offsets. With
                // the default format a step is 0.25 × 16000 × 2 = 8000 bytes every 30 ms, about
                // 8.3 times real-time speed.
                double increment = SCRUB_UNIT_IN_SECONDS * format.getSampleRate()
                                        * (format.getSampleSizeInBits() / 8.0) * scrubModifier;
                // Clamped to the range 0 to length. For example, rewinding from 4000 gives 4000 -
                // 8000 = -4000, which becomes 0.
                long newPosition = Math.max(0, Math.min((long)(position + increment), state.getLength()));
        
                // setPosition fires POSITION_CHANGED, so each tick reaches listeners.
                state.setPosition(newPosition);
        
                // Do we need to turn off scrubbing because we've reached one of the ends?
                if (scrubModifier > 0 && newPosition == state.getLength())
                {
                    // setScrub(OFF) calls stopScrubber, which cancels this task. At the end of the
                    // buffer playback is not resumed, because the position equals the length.
                    state.setScrub(ScrubState.OFF);
                }
                else if (scrubModifier < 0 && newPosition == 0)
                {
                    state.setScrub(ScrubState.OFF);
                }
            }
        }
    }
}
