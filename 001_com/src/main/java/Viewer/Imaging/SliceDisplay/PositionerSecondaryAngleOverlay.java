package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

/**
 * The positioner's the secondary angle, CRA (cranial) for positive angles and CAU (caudal) for negative ones, for example "CRA 30".
 */
final class PositionerSecondaryAngleOverlay extends OverlayTextElement {

    PositionerSecondaryAngleOverlay(String name, int tag) {
        super(name, tag);
    }

    @Override
    public String getText(Overlay overlay, ImageDataset dataset, ImageId imageId, ImageDataset imageDataset,
            ImageId imageImageId) {
        Object value = readValue(imageDataset.getSeriesHeader().getValueAccessor(imageImageId));
        Double angle = toAngle(value);
        if (angle == null) {
            return overlay.isLogicalModalityEnabled() ? "" : "-";
        }
        return (angle.doubleValue() < 0 ? "CAU " : "CRA ") + Math.round(Math.abs(angle.doubleValue()));
    }

    private static Double toAngle(Object value) {
        if (value instanceof Object[]) {
            value = ((Object[]) value).length == 0 ? null : ((Object[]) value)[0];
        }
        if (value instanceof Number) {
            return Double.valueOf(((Number) value).doubleValue());
        }
        try {
            return value == null ? null : Double.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
