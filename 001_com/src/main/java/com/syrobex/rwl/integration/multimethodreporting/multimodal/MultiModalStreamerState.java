/*
 * Abstract base for a streamer state whose subclasses supply isPlaying, isRecording, getLength,
 * getPosition, setPlay and setRecord, while this class turns changes in those values into
 * StreamerEvents. After initialize, a background runnable polls the state until close, compares
 * each sample with the previous one, and dispatches play-state, record-state and position events
 * through one shared Dispatcher. Park and close both switch play and record off, and while parked
 * the poller fires nothing and forgets its previous flags. Static helpers drive the SpeechMike
 * LEDs, and scrub, clear, push and pop throw UnsupportedOperationException here.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import static com.syrobex.lib.desktoputilities.audio.StreamerEvent.EventType.PLAY_STATE;
import static com.syrobex.lib.desktoputilities.audio.StreamerEvent.EventType.POSITION_CHANGED;
import static com.syrobex.lib.desktoputilities.audio.StreamerEvent.EventType.RECORD_STATE;
import static com.syrobex.lib.logging.DebugUtilities.printError;
import static com.syrobex.lib.logging.DebugUtilities.printException;

import com.syrobex.lib.desktoputilities.audio.Dispatcher;
import com.syrobex.lib.desktoputilities.audio.ScrubState;
import com.syrobex.lib.desktoputilities.audio.StreamerEvent;
import com.syrobex.lib.desktoputilities.audio.StreamerEvent.EventType;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateListener;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlCommunicator;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlUtilites.SpeechMikeDeviceId;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlUtilites.SpeechMikeDisplayState;
import com.syrobex.rwl.integration.speechmike.SpeechMikeException;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import javax.sound.sampled.AudioFormat;

public abstract class MultiModalStreamerState
    implements StreamerState
{
  /**
   * Starts true, so no events are fired until a caller unparks the state.
   */
  private boolean mParked;
  private boolean mClosed;
  private final Dispatcher mDispatcher;
  /**
   * Decides whether record-state changes are reported and whether recording alone counts as moving
   * the position.
   */
  private final boolean mReportRecordingEvents;

  public MultiModalStreamerState(boolean reportRecordingEvents)
  {
    mParked = true;
    mClosed = false;
    mReportRecordingEvents = reportRecordingEvents;
    // Listeners registered below are all held by this one dispatcher, which is constructed with
    // the event-thread invoker.
    mDispatcher = new Dispatcher(Invoker.EVENT_THREAD_INVOKER);
  }

  /**
   * Nothing is polled until this is called; each call starts another poller on the shared thread
   * cache.
   */
  public void initialize()
  {
    Runnable runnable = updaterRunnable(mReportRecordingEvents);
    CallableUtilities.getDefaultThreadCache().execute(runnable);
  }

  private Runnable updaterRunnable(final boolean isReportingRecordingEvents)
  {
    return new Runnable()
    {
      // Previous sample; both start false, so a state that is already playing on the first
      // unparked pass fires PLAY_STATE.
      private boolean wasPlaying = false;
      private boolean wasRecording = false;

      @Override
      public void run()
      {
        try
        {
          // The loop only checks closure once per pass, so it ends within one sleep after close().
          while (!isClosed())
          {
            // Sampled once per pass so that the sleep choice and all the checks below use the same
            // snapshot.
            boolean isPlaying = isPlaying();
            boolean isRecording = isRecording();
            boolean isParked = isParked();

            // We need to update significantly faster whenever
            // current position changes continuously as this
            // updating needs to be synced with the graphics display
            // which updates more quickly (otherwise the playback
            // cursor will be jumpy)
            if (isParked || !isRecording && !isPlaying)
            {
              // Wait a large amount of type to reduce unnecessary processing
              // as it's not really required to poll super-fast if the device
              // is paused.
              Thread.sleep(100);
            }
            else
            {
              // Important to sleep a short amount since it syncs with
              // the cursor on the scroll bar
              Thread.sleep(10);
            }

            // Ensure we are not particularly in a "park" state.
            // (if so, just reset state to false,false and keep sleeping.
            if (!isParked)
            {
              // Fires only on a transition, e.g. false on the last pass and true on this one; a
              // steady state fires nothing.
              if (wasPlaying != isPlaying)
              {
                fireChangedEvent(PLAY_STATE);
              }
              if (isReportingRecordingEvents && wasRecording != isRecording)
              {
                fireChangedEvent(RECORD_STATE);
              }
              // && binds tighter than ||, so this reads isPlaying || (isRecording && reporting) ||
              // isScrubbing(); isScrubbing is only reached when neither of the first two holds.
              if (isPlaying || isRecording && isReportingRecordingEvents || isScrubbing())
              {
                fireChangedEvent(POSITION_CHANGED);
              }

              wasPlaying = isPlaying;
              wasRecording = isRecording;
            }
            else
            {
              // Clearing the history means that after unparking, a state found playing or
              // recording is reported as a fresh change.
              wasPlaying = false;
              wasRecording = false;
            }
          }

        }
        catch (InterruptedException e)
        {
          // An interrupt during sleep ends polling for good; nothing in this class starts it
          // again.
          printException("Interrupted", e);
        }
      }
    };
  }

  /**
   * createStreamerEvent reads the state again, so the event carries values at dispatch time rather
   * than the poller's snapshot.
   */
  protected synchronized void fireChangedEvent(EventType eventType)
  {
    mDispatcher.dispatch(createStreamerEvent(eventType));
  }

  protected StreamerEvent createStreamerEvent(EventType type)
  {
    return new StreamerEvent(type, isPlaying(), isRecording(), getLength(), getPosition());
  }

  public static void setSpeechMikeRecordLedOn(boolean isMultiMedilexRecording)
  {
    setLed(true, isMultiMedilexRecording);
  }

  public static void setSpeechMikeLedOff(boolean isMultiMedilexRecording)
  {
    setLed(false, isMultiMedilexRecording);
  }

  /**
   * Does nothing unless the flag is set; on selects RECORD_OVERWRITE and off selects STOP on all
   * devices, and failures are only logged.
   */
  private static void setLed(boolean isOn, boolean isMultiMedilexRecording)
  {
    if (!isMultiMedilexRecording)
    {
      return;
    }
    try
    {
      SpeechMikeControlCommunicator.displayState(SpeechMikeDeviceId.ALL.getValue(),
          isOn ? SpeechMikeDisplayState.RECORD_OVERWRITE : SpeechMikeDisplayState.STOP);
    }
    catch (SpeechMikeException e)
    {
      printError("Could not change Speechmike's leds: " + e.getMessage());
    }
  }

  @Override
  public AudioFormat getAudioFormat()
  {
    // Fixed format of 1000 Hz, 8-bit, mono, unsigned, little-endian, independent of what the
    // subclass holds.
    return new AudioFormat(1000, 8, 1, false, false);
  }

  @Override
  public synchronized void addListener(StreamerStateListener listener)
  {
    mDispatcher.addListener(listener);
  }

  @Override
  public synchronized void removeListener(StreamerStateListener listener)
  {
    mDispatcher.removeListener(listener);
  }

  @Override
  public synchronized void removeAllListeners()
  {
    mDispatcher.removeAllListeners();
  }

  @Override
  public synchronized void setPark(boolean flag)
  {
    // The flag is set first, and because isParked shares this lock, the poller sees the park
    // before it can sample the stopped state.
    mParked = flag;
    if (flag)
    {
      setPlay(false);
      setRecord(false);
    }
  }

  @Override
  public synchronized boolean isParked()
  {
    return mParked;
  }

  @Override
  public synchronized boolean isClosed()
  {
    return mClosed;
  }

  @Override
  public synchronized void close()
  {
    // Stops recording, then playback, then marks the state closed so the poller exits on its next
    // check.
    setRecord(false);
    setPlay(false);
    mClosed = true;
  }

  @Override
  public synchronized boolean hasAudioContent()
  {
    // Content is inferred only from a positive length.
    return getLength() > 0;
  }

  @Override
  public synchronized byte[] getCopyOfAudio(long start, long size)
  {
    return null;
  }

  @Override
  public synchronized void setScrub(ScrubState state)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public synchronized ScrubState getScrub()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Relies on getScrub, which throws here unless a subclass overrides it.
   */
  final synchronized boolean isScrubbing()
  {
    return getScrub() != ScrubState.OFF;
  }

  @Override
  public synchronized void invokeWithLock(Runnable handler)
  {
    // Runs the handler on the caller's thread while holding this object's monitor, so no other
    // synchronized member can run meanwhile.
    handler.run();
  }

  @Override
  public void clear()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void push()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void pop()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean canPop()
  {
    // Always false, matching push and pop being unsupported.
    return false;
  }
}
