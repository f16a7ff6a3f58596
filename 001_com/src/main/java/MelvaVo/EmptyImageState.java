/*
 * Null-object ImageState for slots with no image: the label is "Empty", there is no image id, and
 * both flags are false. ImageState.EMPTY holds one shared instance.
 */
package MelvaVo;

import com.syrobex.lib.imaging.ImageId;

final class EmptyImageState
        implements
        ImageState {

    @Override
    public String getLabel() {
        return "Empty";
    }

    @Override
    public ImageId getImageId() {
        // Callers must handle a null image id for an empty slot.
        return null;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public boolean isRoiComplete() {
        return false;
    }

    @Override
    public String toString() {
        return "Empty";
    }
}
