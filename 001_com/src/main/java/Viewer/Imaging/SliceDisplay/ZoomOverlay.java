/*
 * Overlay entry that shows the overlay's data scale as a whole-number zoom percentage.
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.PrintfFormat;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

final class ZoomOverlay extends OverlayDescriptor {

    ZoomOverlay(String name) {
        super(name);
    }

    @Override
    public String getText(Overlay owner, ImageDataset displayedDataset, ImageId displayedImageId, ImageDataset dataset, ImageId imageId) {
        // "%.0f" rounds to no decimals; a data scale of 1.25 gives "Zoom: 125 %".
        PrintfFormat pf_zoom = new PrintfFormat("%.0f");
        return "Zoom: " + pf_zoom.sprintf(owner.getDataScale() * 100) + " %";
    }
}
