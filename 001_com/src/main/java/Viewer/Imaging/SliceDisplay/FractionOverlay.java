/*
 * Shows a configured value tied to this descriptor, but not for MG datasets; the same value turns
 * on an icon, which appears only when the value contains a slash.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.ConfigurableValue;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;

final class FractionOverlay extends OverlayDescriptor {
    FractionOverlay(String name) {
        super(name);
    }

    @Override
    public String getText(Overlay overlay, ImageDataset baseDataset, ImageId baseImageId, ImageDataset dataset, ImageId imageId) {
        if (baseDataset.getModality() == Modality.MG) {
            return "";
        }

        ConfigurableValue config = overlay.getValue(this);
        if (config == null) {
            // With no configured value, the result is empty under logical-modality mode and a dash
            // otherwise; a value that is present is cast to String, so it must hold one.
            return overlay.isLogicalModalityEnabled() ? "" : "-";
        }

        return (String) config.getValue();
    }

    @Override
    public boolean isActive(Overlay overlay) {
        if (overlay.getViewModel().getDatasetView().getModality() == Modality.MG) {
            return false;
        }

        ConfigurableValue value = overlay.getValue(this);
        return value != null && ((String)value.getValue()).contains("/");
    }

    @Override
    public String getTextForMode(Overlay overlay, boolean iconMode) {
        return isActive(overlay) ? "doubleArrow.png" : null;
    }
}
