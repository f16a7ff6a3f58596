/*
 * Maps each ImageDirection ordinal to a small case number: Posterior to 1, Anterior to 2, and any
 * other constant to the array default of 0.
 */
package MelvaVo;

import com.syrobex.datamodels.dicom.ImageDirection;

// Ordinal lookup table for switches over ImageDirection
class ImageDirectionSwitchMap {

    static final int[] $SwitchMap$com$syrobex$datamodels$dicom$ImageDirection = new int[ImageDirection.values().length];

    static {
        // Each entry is guarded on its own, so a constant absent from the enum at run time leaves
        // only its slot at 0.
        try {
            $SwitchMap$com$syrobex$datamodels$dicom$ImageDirection[ImageDirection.Posterior.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$syrobex$datamodels$dicom$ImageDirection[ImageDirection.Anterior.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }

}
