/*
 * Three fixed playback states; the private constructor means instances can be compared by
 * identity, and toString returns the label.
 */
package MelvaVo;

public final class PlaybackState {
    public static final PlaybackState PLAY = new PlaybackState("Play");
    public static final PlaybackState STOP = new PlaybackState("Stop");
    public static final PlaybackState PAUSE = new PlaybackState("Pause");

    private String label;

    private PlaybackState(String label)
    {
        this.label = label;
    }

    @Override
    public String toString() { return label; }

}
