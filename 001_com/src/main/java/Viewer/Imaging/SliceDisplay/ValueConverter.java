package Viewer.Imaging.SliceDisplay;

public abstract class ValueConverter {

    private FrameSource scale;

    public ValueConverter(FrameSource s) {
        setScale(s);
    }

    public void setScale(FrameSource s) {
        this.scale = s;
    }

    protected FrameSource getScale() {
        return scale;
    }

    public abstract ValueConverter copy();

    public abstract StackPosition getMode();

    /**
     * Converts by the distance from the current mode to the target; the result is discarded.
     */
    public final void applyMode(StackPosition targetMode) {
        double value = targetMode.distanceTo(getMode());
        convert(value, true);
    }

    public abstract double convert(double value, boolean success);

    public abstract double convertValue(double value);
}
