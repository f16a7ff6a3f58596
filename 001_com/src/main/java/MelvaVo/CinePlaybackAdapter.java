package MelvaVo;

/**
 * No-op implementation of every CinePlaybackListener callback, so subclasses override only the
 * events they handle.
 */
public class CinePlaybackAdapter implements CinePlaybackListener
{

    @Override
    public void onStateChanged(PlaybackState state)
    {
    }

    @Override
    public void onRateChanged(double rate)
    {
    }

    @Override
    public void onLoopModeChanged(LoopMode loopMode)
    {
    }

    @Override
    public void onFrameChanged(int frameIndex)
    {
    }
}
