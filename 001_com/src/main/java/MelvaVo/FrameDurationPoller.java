/*
 * A repeating one-second Swing timer drives tick. tick compares the player's frame duration with
 * the value from the previous tick. Any change sets the slider's below-threshold flag; no change
 * clears it. start resets the stored value to 0, so the first tick after start sets the flag
 * unless the duration is 0.
 */
package MelvaVo;

import javax.swing.Timer;

class FrameDurationPoller {
    
    public FrameDurationPoller(CinePlaybackModel player, FrameRateSlider playingListener) {
        this.player = player;
        this.playingListener = playingListener;
        timer = new Timer(timerDelay, new CineTimerListener(this));
        timer.setRepeats(true);
    }

    final void tick() {
        long tempLastTime = lastTime;
        lastTime = player.getFrameDuration();

        // Example: after start lastTime is 0; a duration of 33 sets the flag. If the next tick
        // also reads 33, the flag is cleared.
        if (tempLastTime - lastTime != 0) {
            playingListener.setBelowThreshold(true);
        }
        else {
            playingListener.setBelowThreshold(false);
        }
    }
    
    private void resetTime() {
        lastTime = 0;
    }
    
    public void start() {
        // Stopping first avoids restarting a running timer with the old baseline.
        stop();
	    resetTime();
	    timer.start();
    }
    
    public void stop() {
        timer.stop();
    }
    
	private long lastTime;
    private static final int timerDelay = 1000;
    private final Timer timer;
    private final FrameRateSlider playingListener;
    private final CinePlaybackModel player;
}
