package MelvaVo;

/**
 * Callbacks from a CinePlaybackModel for state, rate, loop mode and frame changes.
 */
public interface CinePlaybackListener
{
    void onStateChanged(PlaybackState state);

    void onRateChanged(double rate);

    void onLoopModeChanged(LoopMode loopMode);

    void onFrameChanged(int frameIndex);

}
