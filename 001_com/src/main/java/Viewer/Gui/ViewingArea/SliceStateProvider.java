/*
 * Computes the marker drawn for one slider position. It resolves the position to an image id in
 * the sorted stack, then reads that image's buffer flags, ROI statistics and viewed status to
 * build a SliceMarker(difference, hasROI, viewed). hasSelection mirrors whether the panel's
 * hanging protocol applies.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.Dataset.ImageFlags;
import Viewer.Imaging.Dataset.ImageFlags.FlagType;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Imaging.SliceDisplay.ImageStack;
import Viewer.Imaging.SliceDisplay.StackPosition;

import com.syrobex.lib.imaging.ImageId;

class SliceStateProvider implements MarkerProvider {

    final SliceScrollPanel panel;

    SliceStateProvider(SliceScrollPanel panel) {
        this.panel = panel;
    }

    @Override
    public SliceMarker getMarker(int position) {
        ImageStack stack = panel.imageView.getSliceLayout().getSortedImages();
        StackPosition stackPos = new StackPosition(position);
        // Positions outside the stack yield null, so no marker is drawn there.
        if (!stack.isValidPosition(stackPos)) {
            return null;
        }
        ImageId imageId = stack.getImage(stackPos);
        VolumeImageBuffer buffer = panel.imageView.getDataset().getImageBuffer(imageId);
        ImageFlags flags = buffer.getFlags();
        // hasROI is true when the buffer's statistics are valid.
        boolean hasROI = buffer.getStatistics().isValid();
        boolean viewed = panel.imageView.getSliceLayout().getViewedStatusManager().isViewed(imageId);
        // The difference flag comes straight from the VIEWED_STATUS image flag, independent of the
        // viewed status manager.
        boolean difference = flags.isFlagSet(FlagType.VIEWED_STATUS);
        boolean isKeyImage = flags.isFlagSet(FlagType.KEY_IMAGE);
        boolean isPC = flags.isFlagSet(FlagType.PRINT_COMPOSER);
        boolean isTeachingCase = flags.isFlagSet(FlagType.TEACHING_CASE);
        // For example, an unviewed key image is still marked as viewed.
        if (isKeyImage || isPC || isTeachingCase) {
            // key images, print composer and teaching case images count as viewed
            viewed = true;
        }
        return new SliceMarker(difference, hasROI, viewed);
    }

    @Override
    public boolean hasSelection() {
        return panel.labelProvider.isApplicable();
    }
}
