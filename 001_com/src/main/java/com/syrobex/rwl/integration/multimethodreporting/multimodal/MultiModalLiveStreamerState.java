/*
 * Adapts the capture recorder to a streamer state. Play, record and position calls go to the
 * recorder and fire change events. Parking snapshots length and position: while parked, queries
 * return the snapshot and recorder-changing calls throw IllegalStateException. Unparking restores
 * the snapshot position. getCopyOfAudio returns no real samples; it fills the requested range with
 * one byte derived from the current input level, polled through a cache, and clears the silent
 * flag when the level is above the silence bound. Initialization raises the microphone gain to a
 * minimum through a volume controller.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import com.syrobex.lib.desktoputilities.audio.ScrubState;
import com.syrobex.lib.desktoputilities.audio.StreamerEvent.EventType;
import com.syrobex.lib.desktoputilities.audio.VolumeControlException;
import com.syrobex.lib.desktoputilities.audio.VolumeController;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.CaptureRecorder;
import com.mmodal.cds.capture.ICaptureRecorder;

public class MultiModalLiveStreamerState extends MultiModalStreamerState {
    /**
     * An input level above -60 counts as sound; this value also bounds the byte mapping in
     * getCopyOfAudio.
     */
    private static final int MMODAL_SILENT_LEVEL = 60;
    /**
     * Positions and lengths below 20 are reported as 0.
     */
    static final Long THRESHOLD = Long.valueOf(20);

    private long mParkedLength = 0;
    private long mParkedPosition = 0;
    /**
     * Starts true, is cleared by getCopyOfAudio on a loud level, is reset by discardAudio and can
     * be set through setAudioSilent.
     */
    private boolean mAudioSilent = true;
    private final boolean mAllowClickToRecord;
    final CaptureRecorder mCaptureRecorder;
    private VolumeController mVolumeController;
    private final ValueCacher mInputLevel;
    private ScrubState mScrubState = ScrubState.OFF;

    public MultiModalLiveStreamerState(final CaptureRecorder captureRecorder, final boolean allowClickToRecord) {
        this(captureRecorder, allowClickToRecord, createVolumeController(captureRecorder));
    }

    MultiModalLiveStreamerState(final CaptureRecorder captureRecorder, final boolean allowClickToRecord, final VolumeController sharedVolumeControl) {
        super(true);

        mCaptureRecorder = captureRecorder;
        mAllowClickToRecord = allowClickToRecord;
        mVolumeController = sharedVolumeControl;
        mInputLevel = createInputLevelValueCacher();
    }

    @Override
    public void initialize() {
        // Defaults to a gain of 0.50, which is logged as 50%.
        initialize(Float.valueOf(0.50f));
    }

    public void initialize(final Float minimumGainLevel) {
        super.initialize();

        ensureMinimumRecordingVolume(minimumGainLevel);
    }

    private void ensureMinimumRecordingVolume(final float minimalGainLevel) {
        ensureMinimumRecordingVolume(mVolumeController, minimalGainLevel);
    }

    static void ensureMinimumRecordingVolume(final VolumeController volumeController, final float minimalGainLevel) {
        try {
            DebugUtilities.printTrace("Making sure we have the following minimum microphone recording volume " + toPercentageString(minimalGainLevel) + ".");
            volumeController.ensureMinimumRecordingVolume(minimalGainLevel);
        } catch (VolumeControlException e) {
            // A volume failure is only logged, and initialization carries on.
            DebugUtilities.printException("Unable to set the microphone recording volume.", e);
        }
    }

    @Override
    public synchronized void setPlay(boolean play) {
        // Returning early when the state is unchanged avoids a redundant recorder call and event.
        if (play == isPlaying()) {
            return;
        }

        ensureNotParked();
        if (play) {
            mCaptureRecorder.startPlayback(1.0f);
        } else {
            mCaptureRecorder.stopPlayback();
        }
        fireChangedEvent(EventType.PLAY_STATE);
    }

    @Override
    public synchronized void setRecord(boolean record) {
        if (record == isRecording()) {
            return;
        }

        ensureNotParked();
        if (record) {
            mCaptureRecorder.startRecording(ICaptureRecorder.RecordingType.OVERWRITE, mAllowClickToRecord);
        } else {
            mCaptureRecorder.stopRecording(mAllowClickToRecord);
        }
        fireChangedEvent(EventType.RECORD_STATE);
    }

    @Override
    public synchronized byte[] getCopyOfAudio(long start, long end) {
        final Float inputLevel = (Float) mInputLevel.getValue();
        // The value is null when the cached fetch failed or the recorder returned null; callers
        // then get no audio.
        if (inputLevel == null) {
            return null;
        }

        if (inputLevel.floatValue() > -MMODAL_SILENT_LEVEL) {
            mAudioSilent = false;
        }

        // The range length is cast to int, so end must not be below start.
        final int arraySize = (int) (end - start);
        final byte[] audio = new byte[arraySize];
        // Maps the input level from [-MMODAL_SILENT_LEVEL, 0] onto the byte range starting at 127
        final int mappedInputLevel = 127 + (int) ((127.0f / MMODAL_SILENT_LEVEL) * Math.max(0.0, inputLevel.floatValue() + MMODAL_SILENT_LEVEL));

        // For example, a level of -30 gives 127 + 63 = 190, stored as byte -66; a level of 0 gives
        // 254 (-2); -60 or below gives 127.
        for (int i = 0; i < audio.length; ++i) {
            audio[i] = (byte) mappedInputLevel;
        }

        return audio;
    }

    @Override
    public synchronized void setScrub(ScrubState scrub) {
        mScrubState = scrub;
    }

    @Override
    public synchronized ScrubState getScrub() {
        return mScrubState;
    }

    private ValueCacher createInputLevelValueCacher() {
        // With 4, the first call fetches the level and the next four reuse it, so the recorder is
        // read on every fifth call.
        return new ValueCacher(4) {
            @Override
            public Float getRealValue() throws Exception {
                return mCaptureRecorder.getInputLevel();
            }
        };
    }

    @Override
    public synchronized void setPosition(long position) {
        ensureNotParked();
        // Playback and recording are stopped before the recorder position moves.
        setPlay(false);
        setRecord(false);
        mCaptureRecorder.setCurrentPosition(position);
        fireChangedEvent(EventType.POSITION_CHANGED);
    }

    @Override
    public synchronized boolean isRecording() {
        // Reports not recording while parked, without asking the recorder.
        if (isParked()) {
            return false;
        }
        return mCaptureRecorder.isRecordingTask();
    }

    @Override
    public synchronized boolean isPlaying() {
        if (isParked()) {
            return false;
        }
        return mCaptureRecorder.isPlaying();
    }

    @Override
    public synchronized long getPosition() {
        if (isParked()) {
            return mParkedPosition;
        }
        // For example, a recorder position of 15 reads as 0 and 20 reads as 20.
        return applyThreshold(mCaptureRecorder.getPosition());
    }

    @Override
    public synchronized long getLength() {
        if (isParked()) {
            return mParkedLength;
        }
        return applyThreshold(mCaptureRecorder.getLength());
    }

    @Override
    public synchronized void setPark(final boolean park) {
        // The snapshot is taken only on the unparked-to-parked change, so a repeated setPark(true)
        // keeps the first values.
        if (!isParked() && park) {
            mParkedLength = mCaptureRecorder.getLength();
            mParkedPosition = mCaptureRecorder.getPosition();
        }

        final boolean wasParked = isParked();
        // Computed before super.setPark changes the parked state.
        final boolean unpark = wasParked && !park;

        super.setPark(park);

        if (unpark) {
            // Restoring the position also stops play and record and fires POSITION_CHANGED.
            setPosition(mParkedPosition);
        }
    }

    public synchronized void discardAudio() {
        ensureNotParked();

        setPlay(false);
        setRecord(false);
        // Order: stop play and record, wipe, reset to position 0, announce the buffer change, then
        // mark the audio silent again.
        mCaptureRecorder.wipeAllAudio();
        setPosition(0L);

        fireChangedEvent(EventType.STREAM_BUFFER_CHANGED);
        mAudioSilent = true;
    }

    public synchronized boolean isAudioSilent() {
        return mAudioSilent;
    }

    private void ensureNotParked() {
        if (isParked()) {
            throw new IllegalStateException("Cannot use ICaptureRecorder while parked");
        }
    }

    private static VolumeController createVolumeController(final CaptureRecorder captureRecorder) {
        final MultiModalVolumeControl volumeControl = new MultiModalVolumeControl(captureRecorder);
        return new VolumeController(volumeControl);
    }

    private static String toPercentageString(final float volumeLevel) {
        // Truncates, so 0.505 shows as 50%.
        final int percentage = (int) (volumeLevel * 100);
        return percentage + "%";
    }

    void setAudioSilent(final boolean audioSilent) {
        mAudioSilent = audioSilent;
    }

    /**
     * Treats any value below THRESHOLD as zero.
     */
    private static long applyThreshold(Long originalValue) {
        if (originalValue < THRESHOLD) {
            return 0;
        } else {
            return originalValue;
        }
    }

    /**
     * Returns the cached value, fetching the real one only every few calls.
     */
    abstract class ValueCacher {
        /**
         * Counts down the calls left before the next real fetch; 0 means fetch now.
         */
        private int mCurrentStep;
        private final int mStepToSkip;
        private Object mLastValue;

        public ValueCacher(final int stepToSkip) {
            mCurrentStep = 0;
            mLastValue = null;
            mStepToSkip = stepToSkip;
        }

        public abstract Object getRealValue() throws Exception;

        public Object getValue() {
            try {
                if (mCurrentStep == 0) {
                    // The counter is reset before the fetch, so after a failed fetch the next
                    // calls still return the previous value, which may be null.
                    mCurrentStep = mStepToSkip;
                    mLastValue = getRealValue();
                } else {
                    --mCurrentStep;
                }

                return mLastValue;

            } catch (Exception ex) {
                // The error is only logged, and this call returns null.
                DebugUtilities.printError("Error retrieving value: " + ex.getMessage());
            }
            return null;
        }
    }
}
