/*
 * Records microphone audio into a shared AudioBuffer. preActivateSpi picks a capture line: the
 * first keyword-matched mixer with a data target line, or else the system default line for the
 * buffer's format. It then raises the microphone volume, runs the RecordAction hook, opens the
 * line and notes the buffer position. The callable from buildActivityCallable checks that this
 * position has not moved, wraps the line in a possibly gain-controlled stream, and copies whole
 * frames into the buffer's output stream until an exception ends the loop. Access to the line is
 * guarded by getLineLock.
 */
package com.syrobex.lib.desktoputilities.audio;

import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.AbstractCancellableCallable;
import com.syrobex.tools.lib.concurrent.AbstractCancellableCallable.CancelledException;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ConcurrentModificationException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

public class Recorder extends AbstractSoundStreamer {

    /**
     * Null until preActivateSpi assigns it. It is written and read (through getLine) only under
     * getLineLock.
     */
    private TargetDataLine mTargetDataLine;
    
	/**
	 * Buffer position snapshot taken right after the line opens. go() compares against it and
	 * throws ConcurrentModificationException if the buffer moved between activation and the start
	 * of recording.
	 */
	long mStartLocation;
    private final RecordAction mRecordAction;
    /**
     * Its gain is used twice: as the minimum microphone volume before the line opens, and to build
     * the gain control for the recording stream.
     */
    final GainProvider mInitialGainProvider;

    public Recorder(AudioBuffer buffer, RecordAction recordAction, GainProvider gainProvider) {
        super(buffer);
        mRecordAction = recordAction;
        mInitialGainProvider = gainProvider;
    }

    @Override
    protected void preActivateSpi() throws LineUnavailableException {
        // Steps run in a fixed order under the line lock: choose the line, raise the volume, run
        // the hook, open the line, then snapshot the position. The hook therefore always sees a
        // chosen but unopened line.
        synchronized (getLineLock()) {
            mTargetDataLine = findLine();
            
            // Port mixer and volume control failures are only logged there, so recording goes
            // ahead at the current volume.
            ensureMinimumMicrophoneVolume();
            
            mRecordAction.doPreActivateAction();
            
            // Opening with the shared buffer's format keeps the line's frame size equal to the one
            // go() uses to size and validate reads.
            mTargetDataLine.open(mSharedAudioBuffer.getAudioFormat());
            mStartLocation = mSharedAudioBuffer.getPosition();
        }
    }

    @Override
    public void resume() {
        RecorderUtilities.printOutAllMixersOnce();
        // DataLine.flush discards audio queued in the line, so sound captured before the resume is
        // not written to the buffer.
        getLine().flush();
        super.resume();
    }

    @Override
    public long getPosition() {
        return mSharedAudioBuffer.getPosition();
    }

    @Override
    public SoundStreamerType getType() {
        return SoundStreamerType.RECORDER;
    }
    
    @Override
    public String toString() {
        return "Recorder at " + mSharedAudioBuffer.getAudioFormat();
    }

    private TargetDataLine findLine() throws LineUnavailableException {
       
        // The mixer list is filtered by keyword first; findFirstRecordingMixer then picks the
        // first one offering a DataLine target line.
        Mixer mixer = RecorderUtilities.findFirstRecordingMixer(RecorderUtilities.findSupportedRecordableMixers());
        
        if (mixer == null ) {
        	DebugUtilities.printTrace("================== Could not find a supported microphone ================");
        	DebugUtilities.printTrace("Will try to use the default recording device instead:");
            // AudioSystem may throw LineUnavailableException here; it propagates out of
            // preActivateSpi.
            TargetDataLine defaultLine = AudioSystem.getTargetDataLine(getAudioBuffer().getAudioFormat());
            DebugUtilities.printTrace("  Found default device: " + defaultLine.getLineInfo().toString());
            DebugUtilities.printTrace("=========================================================================");
            return defaultLine;
        }
        
        DebugUtilities.printDebug("====================== This is the chosen mixer =========================");
        RecorderUtilities.printOutMixerDetails(mixer, RecorderUtilities.DEBUG_PRINTER);
        Line.Info[] lineInfos = mixer.getTargetLineInfo();
        if (lineInfos.length == 0) { 
            // findFirstRecordingMixer() only returns mixers that have a target data line
            throw new IllegalStateException("Should never happen! This microphone appears to not be " +
                    "able to record!");
        }
        DebugUtilities.printTrace("Will use target line: " + lineInfos[0]);
        DebugUtilities.printTrace("=========================================================================");
        
        // The first listed target line is taken and cast to TargetDataLine.
        return (TargetDataLine) mixer.getLine(lineInfos[0]);
    }

    @Override
    protected DataLine getLine() {
        synchronized (getLineLock()) {
            return mTargetDataLine;
        }
    }

    @Override
    protected CancellableCallable buildActivityCallable() {
        // Every exception from go() is caught and logged, so callSpi always returns null.
        // Cancellation is logged only at trace level.
        return new AbstractCancellableCallable() {
            @Override
            public Void callSpi() throws Exception {
                try {
                    go();
                } catch (InterruptedException ie) {
                    DebugUtilities.printError("Someone called interrupted on the recorder thread. " +
                            "This has been known to cause instability! Don't interrupt this thread.");
                } catch (CancelledException cancelledException) {
                    DebugUtilities.printTrace("Recorder thread was cancelled");
                } catch (IOException e) {
                    DebugUtilities.printException("Unexpected IOException in Recorder", e);
                } catch (Throwable t) {
                    DebugUtilities.printException("Unexpected Throwable in Recorder", t);
                }
                return null;
            }

            private void go() throws IOException, InterruptedException, CancelledException {
                long position = mSharedAudioBuffer.getPosition();
                if ( mStartLocation != position ){
                	
                	throw new ConcurrentModificationException(
                			"Someone has modified the mAudioBuffer concurrently." );
                }
                                
                AudioInputStream audioInputStream = RecorderUtilities.createAudioInputStream(
                        (TargetDataLine) getLine(), mInitialGainProvider);
                // Holds 512 frames. For example, a 4-byte frame (16-bit stereo) gives 2048 bytes.
                byte[] bytes = new byte[512 * mSharedAudioBuffer.getAudioFormat().getFrameSize()];
                try {
                	OutputStream out = mSharedAudioBuffer.getOutputStream();
                    int numberRead;
                    while (true) { // will only ever return/terminate when cancelled

                        // Pause is waited out before cancellation is checked, so a cancel during a
                        // pause is still seen once checkLock returns.
                        checkLock();
                        checkCancelled();
                        
                        // Polls until data is queued, so the read below never has to block while
                        // holding the line lock.
                        waitForBytes(audioInputStream);
                        firePositionChangedIfNeeded();
                        synchronized (getLineLock()) {
                            // The length is capped by available(), so the read takes only what is
                            // already queued.
                            numberRead = audioInputStream.read(bytes, 0, 
                                    Math.min(bytes.length, audioInputStream.available()));
                        }
                		
                        // A read of zero or -1 does not end recording; the loop just polls again.
                        if (numberRead == -1 || numberRead == 0) {
                            continue;
                        }
                            
                        // A partial frame raises IllegalStateException. The Throwable handler in
                        // callSpi logs it, which ends recording.
                        if ((numberRead % mSharedAudioBuffer.getAudioFormat().getFrameSize()) != 0) {
                            throw new IllegalStateException();
                        }
                        
                        // hold the recorder's lock while checking the pause state and writing
                        synchronized (Recorder.this) {
                            // if paused, discard what was read; checkLock() waits for the resume
                            if (mPauseLocker.isLocked()) continue; 
                            out.write(bytes, 0, numberRead);
                        }
                        firePositionChangedIfNeeded();
                    }
                } finally {
                    // Runs on every exit from the loop, whether by cancellation or error.
                    cleanUp( audioInputStream );
                }
            }
            
            // Polls every millisecond. It returns as soon as the pause lifts or the task is
            // cancelled.
            protected void checkLock() throws InterruptedException {
                while (mPauseLocker.isLocked() && !isCancelled()) {
                    Thread.sleep(1);
                }
            }
            
            private void cleanUp(AudioInputStream audioInputStream) {
                try {
                	audioInputStream.close();
                } catch (Exception e) {
                	// do nothing
                }
            }

            // The lock is held only for the available() check. The 10 ms sleep happens outside it,
            // so others needing the line lock are not held up.
            private void waitForBytes(AudioInputStream audioInputStream) throws IOException, 
                    InterruptedException, CancelledException {
                while (true) {
                    synchronized (getLineLock()) {
                        if (audioInputStream.available() > 0) break;
                    }
                    Thread.sleep(10);
                    checkCancelled();
                    checkLock();
                }
            }
        };
    }

    /**
     * Port mixer and volume control failures are logged and swallowed. LineUnavailableException
     * still reaches preActivateSpi.
     */
    private void ensureMinimumMicrophoneVolume() throws LineUnavailableException {
        try {
            float gain = mInitialGainProvider.getGain();
            DebugUtilities.printTrace("Ensuring that microphone volume is at least at " + RecorderUtilities.toPercentageString(gain) + ".");
            RecorderUtilities.ensureMinimumVolume(gain);
        } catch (NoPortMixerFoundException e) {
            printEnsureVolumeException(e);
        } catch (VolumeControlException e) {
            printEnsureVolumeException(e);
        }
    }

    private static void printEnsureVolumeException(Exception e) {
        DebugUtilities.printException("Unable to ensure minimum volume level.", e);
    }

    /**
     * Called once per preActivateSpi, inside the line lock, before the line is opened.
     */
    public interface RecordAction {
    	
    	void doPreActivateAction();
    }
}
