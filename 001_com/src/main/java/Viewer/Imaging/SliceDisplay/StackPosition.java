package Viewer.Imaging.SliceDisplay;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Represents the absolute position within an image stack given an
 * immutable integer value.
 */
public class StackPosition {

    private final int index;

    public StackPosition(final int index) {
        this.index = index;
    }

    /**
     * Copies only the index, so the new position is equal to the original but not the same object.
     */
    public StackPosition(final StackPosition other) {
        this(other.index);
    }

    /**
     * Returns the index of this position.
     */
    public int getIndex() {
        return this.index;
    }

    /** Same as {@link #getIndex()}. */
    public int getCurrentValue() {
        return getIndex();
    }

    /** Same as {@link #getIndex()}. */
    public int getCurrentIndex() {
        return getIndex();
    }

    /** Same as {@link #getIndex()}. */
    public int getSliceIndex() {
        return getIndex();
    }

    /** Same as {@link #offsetBy(int)}. */
    public StackPosition offset(final int offset) {
        return offsetBy(offset);
    }

    /**
     * Returns a new {@link StackPosition} object offset from the original by
     * the given value.
     */
    public StackPosition offsetBy(final int offset) {
        // No range check: the result may be negative or past the end of the stack, and int
        // overflow wraps silently.
        return new StackPosition(this.index + offset);
    }

    /**
     * Returns the distance in number of slices between this position and the
     * given one.  This may be a negative number.
     */
    public int distanceTo(final StackPosition other) {
        // Positive when this position is after the other, for example index 7 to index 4 gives 3.
        return this.index - other.index;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof StackPosition)) {
            return false;
        }

        final StackPosition stackPos = (StackPosition) obj;
        return (this.index == stackPos.index);
    }

    @Override
    public int hashCode() {
        // Must stay consistent with equals, which compares only the index.
        return new HashCodeBuilder(323, 75)
            .append(this.index)
            .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
            .append("StackPositionIndex", this.index)
            .toString();
    }

}
