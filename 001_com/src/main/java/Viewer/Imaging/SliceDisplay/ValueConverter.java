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

    /** Same as {@link #getMode()}: the stack position the converter is at. */
    public StackPosition getPosition() {
        return getMode();
    }

    /** Same as {@link #getMode()}. */
    public StackPosition getStackPosition() {
        return getMode();
    }

    /** Same as {@link #getMode()}. */
    public StackPosition getStackPositions() {
        return getMode();
    }

    /** Same as {@link #applyMode(StackPosition)}: moves to the given position. */
    public void setPosition(StackPosition position) {
        applyMode(position);
    }

    /** Same as {@link #applyMode(StackPosition)}. */
    public void setStackPosition(StackPosition position) {
        applyMode(position);
    }

    /** Same as {@link #convert(double, boolean)}: moves by the given number of slices. */
    public double seek(double value, boolean allowsFractionalValues) {
        return convert(value, allowsFractionalValues);
    }

    public abstract double convert(double value, boolean success);

    public abstract double convertValue(double value);
}
