/*
 * Drives cine playback by stepping a slice navigator on every timer tick. The constructor
 * registers a CineStepAction as the tick source's callback. stepFrame moves one slice in the
 * current direction, wraps or reverses at the ends according to the loop mode, and offers the next
 * few slices for prefetch. setState starts the timer on PLAY and halts it on STOP, and setState,
 * setLoopMode, setRate and setFrameIndex report changes to registered listeners. The rate exists
 * only as the timer's delay in milliseconds, while the measured rate comes from a RateMeter fed by
 * setFrameDuration.
 */
package MelvaVo;

import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Util.ConfigurableValue;
import Viewer.Util.RateMeter;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

public class CinePlayer implements CinePlaybackModel {
    /**
     * Share of the timer delay that adjustForFrameRate compares the recorded frame time against; a
     * 40 ms delay gives a 36 ms threshold.
     */
    private static final double FRAME_TIME_FACTOR = 0.9D;
    private static final int LOOKAHEAD_SLICES = 3;

    private final CineSliceNavigator sliceNavigator;
    private final boolean loopable;
    private final boolean timed;
    private final CineTickSource timer;
    private PlaybackState playState = PlaybackState.STOP;
    private LoopMode loopMode = LoopMode.LOOP;
    private boolean enabled = true;
    private boolean forward = true;
    private List listeners = new ArrayList();
    /**
     * Steps counted by stepFrame while a previous slice exists; zeroed when playback starts and
     * reported by getFrameDuration.
     */
    private long loopCount;
    private final RateMeter elapsed = new RateMeter();
    /**
     * First frame duration in ms since the last restart, e.g. 33,000,000 ns becomes 33.0; -1 means
     * none yet, and setFrameDuration fills it only in that case.
     */
    private double frameTimeMs = -1.0D;
    public static final long NANOS_PER_MILLI = 1000000L;

    CinePlayer(CineSliceNavigator sliceNavigator, boolean loopable, boolean timed, CineTickSource timer) {
        this.sliceNavigator = sliceNavigator;
        this.loopable = loopable;
        this.timed = timed;
        this.timer = timer;
        this.timer.addCallback(createStepAction());

        registerDisplayOptions();
    }

    @Override
    public void setFrameDuration(long durationNs) {
        elapsed.addSample(System.currentTimeMillis());

        if (frameTimeMs < 0) {
            frameTimeMs = durationNs / (double)NANOS_PER_MILLI;
        }
    }

    private void registerDisplayOptions() {
        ConfigurableValue source = new CineElapsedSource(this);
        sliceNavigator.setDisplayOptions(source);
    }

    /**
     * When the recorded frame time is below 90% of the delay the navigator goes back one slice,
     * otherwise forward; e.g. 30 ms against a 40 ms delay (threshold 36) goes back. While
     * frameTimeMs is -1, any positive delay sends it back.
     */
    private void adjustForFrameRate() {
        if (frameTimeMs < timer.getCurrentIndex()*FRAME_TIME_FACTOR) {
            sliceNavigator.previousSlice();
        } else {
            sliceNavigator.nextSlice();
        }
    }

    /**
     * Tick handler; ticks outside PLAY are ignored, and when the navigator has no next slice
     * playback is paused without moving.
     */
    final void stepFrame() {
        if (!isInState(PlaybackState.PLAY)) {
            return;
        }

        if (!sliceNavigator.hasNext()) {
            pausePlayback();
            return;
        }
        setPlaying(timed);
        // When a previous slice exists, a player built without loopable returns here without
        // moving; a loopable one counts the step and carries on.
        if (sliceNavigator.hasPrevious()) {
            if (!loopable) {
                return;
            }
            loopCount++;
        }

        adjustForFrameRate();
        StackPosition step = forward
                ? sliceNavigator.getCurrentSlice().offsetBy(+1)
                : sliceNavigator.getCurrentSlice().offsetBy(-1);

        if (sliceNavigator.containsSlice(step)) {
            sliceNavigator.setCurrentSlice(step);
        } else {
            advanceLoopMode();
        }
        prefetchSlices(sliceNavigator.getCurrentSlice());
    }

    /**
     * Offers positions at offsets 1 to 3 in the playing direction (negative when backward), keeps
     * only those containsSlice accepts, and replaces the navigator's slice list with them, which
     * can leave it empty at the stack ends.
     */
    private void prefetchSlices(StackPosition current) {
        List nextSlices = Lists.newArrayList();
        int direction = forward ? +1 : -1;
        for (int i = 1; i <= LOOKAHEAD_SLICES; i++) {
            StackPosition prefetch = current.offsetBy(direction*i);
            if (sliceNavigator.containsSlice(prefetch)) {
                nextSlices.add(prefetch);
            }
        }
        sliceNavigator.setSlices(nextSlices);
    }

    /**
     * Runs when the next step leaves the stack. LOOP jumps to index 0 going forward or to count -
     * 1 going backward. BOUNCE reverses direction and moves one index from the current slice, e.g.
     * forward at 9 turns backward to 8. Any other mode throws.
     */
    private void advanceLoopMode() {
        if (loopMode == LoopMode.LOOP) {
            if (forward) {
                setSliceIndex(0);
            } else {
                setSliceIndex(sliceNavigator.getSliceCount() - 1);
            }
        } else if (loopMode == LoopMode.BOUNCE) {
            forward = !forward;
            int sign = forward ? +1 : -1;
            StackPosition curImage = sliceNavigator.getCurrentSlice();
            setSliceIndex(curImage.getIndex()+sign);
        } else {
            throw new IllegalStateException("Illegal cine loop mode");
        }
    }

    private void setSliceIndex(int i) {
        StackPosition nextImage = new StackPosition(i);
        sliceNavigator.setCurrentSlice(nextImage);
    }

    @Override
    public boolean isInState(PlaybackState testState) {
        return playState == testState;
    }

    @Override
    public PlaybackState getState() {
        return playState;
    }

    @Override
    public void setState(PlaybackState playState) {
        if (playState == this.playState) {
            return;
        }
        this.playState = playState;
        if (this.playState == PlaybackState.PLAY) {
            resetPlayback();
        } else if (this.playState == PlaybackState.STOP) {
            pausePlayback();
        }
        notifyPlayState(playState);
    }

    @Override
    public boolean isLooping() {
        return enabled;
    }

    /**
     * One value sets both the looping flag and the direction, so passing false also makes
     * stepFrame run backward.
     */
    @Override
    public void setLooping(boolean looping) {
        this.enabled = this.forward = looping;
    }

    @Override
    public LoopMode getLoopMode() {
        return loopMode;
    }

    @Override
    public void setLoopMode(LoopMode mode) {
        if (loopMode == mode) {
            return;
        }
        loopMode = mode;
        notifyLoopMode(mode);
    }

    /**
     * 1000 is divided by the int delay before widening, so a 30 ms delay reports 33.0.
     */
    @Override
    public double getRate() {
        return 1000 / timer.getCurrentIndex();
    }

    /**
     * 25 fps gives a 40 ms delay and 30 fps gives 33. A rate of 0 yields infinity, which the int
     * cast clamps to Integer.MAX_VALUE. Listeners hear the rate even when the delay is unchanged.
     */
    @Override
    public void setRate(double r) {
        int delay = (int)(1000.0 / r);
        if (delay != timer.getCurrentIndex()) {
            timer.setDelay(delay);
        }
        notifyFrameRate(r);
    }

    @Override
    public int getFrameIndex() {
        return sliceNavigator.getCurrentSlice().getIndex();
    }

    @Override
    public void setFrameIndex(int currentIndex) {
        seekTo(currentIndex);
        notifyIndex(currentIndex);
    }

    @Override
    public long getFrameDuration() {
    	return loopCount;
    }

    @Override
    public double getAverageRate() {
        return elapsed.getRate();
    }

    @Override
    public boolean isPlaying() {
        return loopable;
    }

    private CineTickCallback createStepAction() {
        return new CineStepAction(this);
    }

    /**
     * stopTimer resets frameTimeMs to -1 first, so the following adjustForFrameRate steps back for
     * any positive delay. The meter and counter are cleared before timer.tick(), so the first tick
     * measures afresh.
     */
    private void resetPlayback() {
        stopTimer();

        adjustForFrameRate();
        elapsed.reset();
        loopCount = 0;
        timer.tick();
        sliceNavigator.play();
    }

    private void stopTimer() {
        frameTimeMs = -1.0D;
        sliceNavigator.previousSlice();
        sliceNavigator.first();
    }

    /**
     * Also called from stepFrame at the end of the stack, where the play state stays PLAY while
     * the timer is halted.
     */
    private void pausePlayback() {
        timer.halt();
        sliceNavigator.setEnabled(false);
        sliceNavigator.previousSlice();
        sliceNavigator.last();
        sliceNavigator.pause();
    }

    private void seekTo(int i) {
        if (i == sliceNavigator.getCurrentSlice().getIndex()) {
            return;
        }
        StackPosition nextImage = new StackPosition(i);
        if (sliceNavigator.containsSlice(nextImage)) {
            sliceNavigator.setCurrentSlice(nextImage);
        }
    }

    @Override
    public void reset() {
        setState(PlaybackState.STOP);
        sliceNavigator.setDisplayOptions(null);
        sliceNavigator.clear();
    }

    @Override
    public void addListener(CinePlaybackListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(CinePlaybackListener listener) {
        listeners.remove(listener);
    }

    private void notifyPlayState(PlaybackState playState) {
        for (Object item0 : new ArrayList(listeners)) {
            CinePlaybackListener item = (CinePlaybackListener)item0;
            item.onStateChanged(playState);
        }
    }

    private void notifyFrameRate(double rate) {
        for (Object item0 : new ArrayList(listeners)) {
            CinePlaybackListener item = (CinePlaybackListener)item0;
            item.onRateChanged(rate);
        }
    }

    private void notifyLoopMode(LoopMode mode) {
        for (Object item0 : new ArrayList(listeners)) {
            CinePlaybackListener item = (CinePlaybackListener)item0;
            item.onLoopModeChanged(mode);
        }
    }

    private void notifyIndex(int index) {
        for (Object item0 : new ArrayList(listeners)) {
            CinePlaybackListener item = (CinePlaybackListener)item0;
            item.onFrameChanged(index);
        }
    }

    @Override
    public String toString() {
        return "CinePlayer - " +
                "Playstate=[" + playState + "] " +
                "Framerate=[" + getRate() + "] " +
                "LoopMode=[" + getLoopMode() + "]";
    }

    @Override
    public void setPlaying(boolean playing) {
        sliceNavigator.setEnabled(playing);
    }
}
