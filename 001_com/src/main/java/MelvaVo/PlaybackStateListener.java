/*
 * Links playback state to the frame-duration poller. PLAY starts polling; any other state clears
 * the slider's below-threshold flag and stops polling.
 */
package MelvaVo;

final class PlaybackStateListener extends CinePlaybackAdapter {
    final FrameDurationPoller cinePlayer;
    final FrameRateSlider playingListener;

    PlaybackStateListener(FrameDurationPoller cinePlayer, FrameRateSlider playingListener) {
        this.cinePlayer = cinePlayer;
        this.playingListener = playingListener;
    }

    @Override
    public void onStateChanged(PlaybackState state) {
        if (state.equals(PlaybackState.PLAY)) {
            cinePlayer.start();
        } else {
            // Cleared here because a stopped poller no longer ticks, so the flag from the last
            // tick would otherwise remain set.
            this.playingListener.setBelowThreshold(false);
            cinePlayer.stop();
        }
    }
}
