/*
 * A value that pairs an image ID with an offset within the stack; shift and withoutOffset return
 * new instances and leave the receiver unchanged.
 */
package MelvaVo;

import com.syrobex.lib.imaging.series.PersistentImageId;

/**
 * An image identifier together with an offset from that image within the stack.
 */
public class StackPosition {

    private final PersistentImageId imageId;
    private final int offset;

    public StackPosition(PersistentImageId imageId, int offset) {
        this.imageId = imageId;
        this.offset = offset;
    }

    public PersistentImageId getImageId() {
        return imageId;
    }

    public int getOffset() {
        return offset;
    }

    public StackPosition shift(int off) {
        // Offsets add up: offset 2 shifted by -3 gives -1. The sum is not bounded here; ReadyState
        // clamps it later.
        return new StackPosition(imageId, offset + off);
    }

    public StackPosition withoutOffset() {
        return new StackPosition(imageId, 0);
    }

    @Override
    public String toString() {
        return imageId + ":" + offset;
    }
}
