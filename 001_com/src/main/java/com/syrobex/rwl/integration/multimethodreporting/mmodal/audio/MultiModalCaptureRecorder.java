/*
 * Implements CaptureRecorder by turning each operation into a small CaptureRecorderTask and
 * running it through the shared MultiModalTaskExecutor against the wrapped ICaptureRecorder. Each
 * public method builds its task with a factory method, passes it to the private execute, and casts
 * the returned Object to the type the interface expects. Gain is converted between a fraction and
 * the recorder's integer scale using MAXIMUM_GAIN. Starting and stopping recording also switch the
 * speech mike LED through MultiModalStreamerState. Communication failures from the executor are
 * rethrown as CaptureRecorderException.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal.audio;

import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalTaskExecutor;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.MultiModalStreamerState;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.NoAudioSourceException;
import com.mmodal.cds.capture.ICaptureRecorder;
import com.mmodal.cds.capture.ICaptureRecorder.RecorderState;
import com.mmodal.cds.capture.ICaptureRecorder.RecordingType;
import com.mmodal.cds.interactive.IAudioEventSource;

public class MultiModalCaptureRecorder implements CaptureRecorder
{
    /**
     * Scale between the fractional gain used by callers and the integer gain of the audio event
     * source.
     */
    private static final float MAXIMUM_GAIN = 65535.0F;
    private final MultiModalTaskExecutor mMultiModalTaskExecutor;
    private final ICaptureRecorder mCaptureRecorder;
    /**
     * Fetched once in the constructor and read only by the input-level task; the gain tasks ask
     * the recorder for its audio event source on every call instead.
     */
    IAudioEventSource mAudioEventSource;

    public MultiModalCaptureRecorder(ICaptureRecorder captureRecorder, MultiModalTaskExecutor multiModalTaskExecutor)
    {
        mMultiModalTaskExecutor = multiModalTaskExecutor;
        mCaptureRecorder = captureRecorder;
        mAudioEventSource = mCaptureRecorder.getAudioEventSource();
    }

    @Override
    public void setAudioGain(float gainLevelPercentage) throws CaptureRecorderException
    {
        execute(createSetAudioGainTask(gainLevelPercentage));
    }

    @Override
    public void startPlayback(float playbackSpeedFactor) throws CaptureRecorderException
    {
        execute(createStartPlaybackTask(playbackSpeedFactor));
    }

    @Override
    public void stopPlayback() throws CaptureRecorderException
    {
        execute(createStopPlaybackTask());
    }

    @Override
    public void startRecording(final RecordingType type, final boolean allowClickToRecord)
            throws CaptureRecorderException
    {
        execute(createStartRecordingTask(type, allowClickToRecord));
    }


    @Override
    public void stopRecording(final boolean allowClickToRecord) throws CaptureRecorderException
    {
        execute(createStopRecordingTask(allowClickToRecord));
    }

    @Override
    public Float getInputLevel() throws CaptureRecorderException
    {
        // Returns null when no audio event source was found at construction time.
        return (Float) execute(createRetrieveInputLevelTask());
    }

    @Override
    public void setCurrentPosition(long positionByte) throws CaptureRecorderException
    {
        execute(createSetCurrentPositionTask(positionByte));
    }

    @Override
    public float getAudioGain() throws CaptureRecorderException
    {
        return (Float) execute(createGetAudioGainTask());
    }

    @Override
    public boolean isRecordingTask() throws CaptureRecorderException
    {
        return (Boolean) execute(createIsRecordingTask());
    }

    @Override
    public boolean isPlaying() throws CaptureRecorderException
    {
        return (Boolean) execute(createIsPlayingTask());
    }

    @Override
    public long getPosition() throws CaptureRecorderException
    {
        return (Long) execute(createGetPositionTask());
    }

    @Override
    public Long getLength() throws CaptureRecorderException
    {
        return (Long) execute(createGetLengthTask());
    }

    @Override
    public void wipeAllAudio() throws CaptureRecorderException
    {
        execute(createWipeAllAudioFromCaptureRecorder());
    }

    /**
     * The max position is returned boxed as a Long so the caller's cast in getLength succeeds.
     */
    private static CaptureRecorderTask createGetLengthTask()
    {
        return new CaptureRecorderTask()
        {
            @Override
            public Long execute(ICaptureRecorder captureRecorder)
            {
                return new Long(captureRecorder.getMaxPos());
            }
        };
    }

    /**
     * The LED is switched off before the recorder stops, using the same allowClickToRecord flag
     * the caller passed.
     */
    private static CaptureRecorderTask createStopRecordingTask(final boolean allowClickToRecord)
    {
        return new CaptureRecorderTask()
        {
            @Override
            public Object execute(ICaptureRecorder captureRecorder)
            {
                MultiModalStreamerState.setSpeechMikeLedOff(allowClickToRecord);
                captureRecorder.stopRecording();
                return null;
            }
        };
    }

    /**
     * Not static, unlike the other factories, because the task reads the mAudioEventSource field
     * of this instance.
     */
    private CaptureRecorderTask createRetrieveInputLevelTask()
    {
        return new CaptureRecorderTask()
        {
            @Override
            public Float execute(ICaptureRecorder captureRecorder)
            {
                // A missing source yields null rather than an exception, so getInputLevel can
                // return null.
                if (mAudioEventSource == null)
                {
                    return null;
                }

                return mAudioEventSource.getInputLevel();
            }
        };
    }

    /**
     * Throws NoAudioSourceException from inside the task when the recorder has no audio event
     * source.
     */
    private static CaptureRecorderTask createSetAudioGainTask(final float gainLevelPercentage)
    {
        return new CaptureRecorderTask()
        {
            @Override
            public Object execute(ICaptureRecorder captureRecorder) throws NoAudioSourceException
            {
                IAudioEventSource audioEventSource = captureRecorder.getAudioEventSource();
                if (audioEventSource == null)
                {
                    throw new NoAudioSourceException("No audio event source was found by M*Modal");
                }

                // The fraction is scaled and truncated: 0.5 gives 0.5 * 65535 = 32767.5, cast to
                // 32767; 1.0 gives 65535.
                audioEventSource.setRecordingGain((int) (gainLevelPercentage * MAXIMUM_GAIN));
                return null;
            }
        };
    }

    private static CaptureRecorderTask createGetAudioGainTask()
    {
        return new CaptureRecorderTask()
        {
            @Override
            public Float execute(ICaptureRecorder captureRecorder) throws NoAudioSourceException
            {
                IAudioEventSource audioEventSource = captureRecorder.getAudioEventSource();
                if (audioEventSource == null)
                {
                    throw new NoAudioSourceException("No audio event source was found by M*Modal");
                }

                // Reverses the scaling in float arithmetic: a stored 32767 reads back as 32767 /
                // 65535, just under 0.5.
                return audioEventSource.getRecordingGain() / MAXIMUM_GAIN;
            }
        };
    }

    /**
     * The LED is switched on before recording starts; the recording type is passed to the recorder
     * as its int value.
     */
    private static CaptureRecorderTask createStartRecordingTask(final RecordingType type,
                                                                final boolean allowClickToRecord)
    {
        return new CaptureRecorderTask()
        {
            @Override
            public Object execute(ICaptureRecorder captureRecorder)
            {
                MultiModalStreamerState.setSpeechMikeRecordLedOn(allowClickToRecord);
                captureRecorder.startRecording(type.intValue());
                return null;
            }
        };
    }

    private static CaptureRecorderTask createSetCurrentPositionTask(final long positionByte)
    {
        return new CaptureRecorderTask()
        {
            @Override
            public Object execute(ICaptureRecorder captureRecorder)
            {
                // The long position is narrowed to int before it is passed to the recorder.
                captureRecorder.setCurrentPos((int) positionByte);
                return null;
            }
        };
    }

    private static CaptureRecorderTask createStopPlaybackTask()
    {
        return new CaptureRecorderTask()
        {
            @Override
            public Object execute(ICaptureRecorder captureRecorder)
            {
                captureRecorder.stopPlayback();
                return null;
            }
        };
    }

    private static CaptureRecorderTask createStartPlaybackTask(final float playbackSpeedFactor)
    {
        return new CaptureRecorderTask()
        {
            @Override
            public Object execute(ICaptureRecorder captureRecorder)
            {
                captureRecorder.startPlayback(playbackSpeedFactor);
                return null;
            }
        };
    }

    private static CaptureRecorderTask createIsRecordingTask()
    {
        return new CaptureRecorderTask()
        {
            @Override
            public Boolean execute(ICaptureRecorder captureRecorder)
            {
                // Compares the recorder's int state with the int value of RECORDING, so any other
                // state gives false.
                return captureRecorder.getState() == RecorderState.RECORDING.intValue();
            }
        };
    }

    private static CaptureRecorderTask createIsPlayingTask()
    {
        return new CaptureRecorderTask()
        {
            @Override
            public Boolean execute(ICaptureRecorder captureRecorder)
            {
                // True only while the state equals PLAYING; recording or idle give false.
                return captureRecorder.getState() == RecorderState.PLAYING.intValue();
            }
        };
    }

    private static CaptureRecorderTask createGetPositionTask()
    {
        return new CaptureRecorderTask()
        {
            @Override
            public Long execute(ICaptureRecorder captureRecorder)
            {
                // Boxed as Long to match the cast in getPosition.
                return new Long(captureRecorder.getCurrentPos());
            }
        };
    }

    /**
     * Unlike createStopRecordingTask, this sequence does not touch the speech mike LED state.
     */
    private static CaptureRecorderTask createWipeAllAudioFromCaptureRecorder()
    {
        return new CaptureRecorderTask()
        {
            @Override
            public Long execute(ICaptureRecorder captureRecorder)
            {
                // The position is reset first, so the TRUNCATE recording starts at position 0 and
                // not wherever playback or recording last stopped.
                captureRecorder.setCurrentPos(0);
                captureRecorder.startRecording(RecordingType.TRUNCATE.intValue());
                // Stopping at once leaves the recorder stopped after the truncating start; the
                // task returns null.
                captureRecorder.stopRecording();
                return null;
            }
        };
    }

    /**
     * Single path for every task: runs it on the executor with the wrapped recorder and turns
     * MultiModalCommunicationException into CaptureRecorderException, keeping the original as its
     * cause.
     */
    private Object execute(CaptureRecorderTask task) throws CaptureRecorderException
    {
        try
        {
            return mMultiModalTaskExecutor.execute(task, mCaptureRecorder);
        }
        catch (MultiModalCommunicationException e)
        {
            throw new CaptureRecorderException(e);
        }
    }
}
