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

    /** Same as {@link #applyMode(StackPosition)}. */
    public void navigateTo(StackPosition position) {
        applyMode(position);
    }

    /** Same as {@link #applyMode(StackPosition)}. */
    public void scrollToPosition(StackPosition position) {
        applyMode(position);
    }

    /**
     * Moves by the given number of slices. A move past either end of the stack wraps round to
     * the other end when loop is set, and stops at the end otherwise.
     */
    public void scrollToOffset(double offset, boolean loop) {
        int size = getScale().getFrame().getSize();
        // With one slice or none there is nowhere to move to.
        if (size <= 1) {
            return;
        }
        int target = getMode().getIndex() + (int) Math.round(offset);
        if (loop && (target < 0 || target >= size)) {
            applyMode(new StackPosition(Math.floorMod(target, size)));
        } else {
            // convertValue leaves the converter where the move by offset lands inside the stack.
            convertValue(offset);
            convert(offset, true);
        }
    }

    public abstract double convert(double value, boolean success);

    public abstract double convertValue(double value);
}
