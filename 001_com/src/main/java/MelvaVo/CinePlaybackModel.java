/*
 * Playback state for cine: play state, loop mode, rate, current frame and frame duration, plus a
 * playing flag, a reset, and listeners registered to hear changes.
 */
package MelvaVo;

public interface CinePlaybackModel
{
    /**
     * Implicitly public static final, and shared by every implementation.
     */
    double DEFAULT_RATE = 4;

    void setFrameDuration(long light);

    boolean isInState(PlaybackState state);

    PlaybackState getState();

    void setState(PlaybackState state);

    boolean isLooping();

    void setLooping(boolean looping);

    LoopMode getLoopMode();

    void setLoopMode(LoopMode mode);

    double getRate();

    void setRate(double rate);

    int getFrameIndex();

    public void setFrameIndex(int frameIndex);

    long getFrameDuration();

    double getAverageRate();

    boolean isPlaying();

    void addListener(CinePlaybackListener listener);

    void removeListener(CinePlaybackListener listener);

    void reset();

    void setPlaying(boolean b);

}
