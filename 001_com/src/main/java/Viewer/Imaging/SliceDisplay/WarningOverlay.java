/*
 * Adds an accession-mismatch warning to an inherited text element: it shows an icon and a hover
 * message whenever the view model's dataset view series reports a mismatch. When the inherited
 * text is empty and a mismatch exists, the display-property prefix for this element's tag is
 * shown, so the warning still has visible text.
 */
package Viewer.Imaging.SliceDisplay;

import MelvaVo.Series2;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

import java.awt.Point;

final class WarningOverlay extends OverlayTextElement {
    WarningOverlay(String label, int code) {
        super(label, code);
    }

    @Override
    public String getText(Overlay overlay, ImageDataset baseDataset, ImageId baseImageId, ImageDataset dataset, ImageId imageId) {
        String text = super.getText(overlay, baseDataset, baseImageId, dataset, imageId);

        if (StringCheck.isStringEmpty(text) && hasAccessionMismatch(overlay)) {
            return DicomOverlayElementDisplayProperties.lookup(getTag()).getPrefix();
        }
        return text;
    }

    @Override
    public String getTextForMode(Overlay overlay, boolean iconMode) {
        return hasAccessionMismatch(overlay) ? "warningOverlay64trans.png" : null;
    }

    @Override
    public String getTextAtPoint(Overlay overlay, Point point) {
        if (hasAccessionMismatch(overlay)) {
            return OverlayRegistry.buildMismatchMessage(overlay.getViewModel().getDatasetView().getSeries(), false);
        }
        return null;
    }

    private boolean hasAccessionMismatch(Overlay overlay) {
        Series2 series = overlay.getViewModel().getDatasetView().getSeries();
        // A missing series counts as no mismatch, which also keeps the icon and hover message off.
        if (series == null) {
            return false;
        }
        return series.hasAccessionMismatch();
    }
}
