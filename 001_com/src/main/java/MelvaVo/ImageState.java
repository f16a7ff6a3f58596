/*
 * Describes the state of one image slot; EMPTY is a shared instance for an empty slot.
 */
package MelvaVo;

import com.syrobex.lib.imaging.ImageId;

interface ImageState {

    ImageState EMPTY = new EmptyImageState();

    String getLabel();

    ImageId getImageId();

    boolean isSelected();

    boolean isRoiComplete();

}
