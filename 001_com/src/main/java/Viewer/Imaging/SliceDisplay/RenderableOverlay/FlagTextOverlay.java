/*
 * Draws its text through CharacterOverlay only when the currently shown image has a given flag
 * set. Applicability takes the view model's current series image id, gets that image's buffer from
 * the active dataset view and checks the buffer's flags for the stored flag type.
 */
package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import Viewer.Imaging.Dataset.ImageFlags;
import Viewer.Imaging.SliceDisplay.Overlay;
import Viewer.Imaging.SliceDisplay.SliceViewport;

import com.syrobex.lib.imaging.ImageId;

import java.awt.Graphics2D;

/**
 * Displays text on top of the image if a certain image flag is set
 */
public class FlagTextOverlay extends CharacterOverlay {

    private final ImageFlags.FlagType flagType;

    public FlagTextOverlay(ImageFlags.FlagType flagType, String text) {
        // CharacterOverlay asserts a length of one, so with assertions enabled the text must be a
        // single character.
        super(text);
        this.flagType = flagType;
    }

    @Override
    public void paint(Overlay overlay, Graphics2D gr, double x, double y) {
        super.paint(overlay, gr, x, y);
    }

	@Override
	public boolean isApplicable(Overlay overlay) {
		return isFlagSet(overlay);
	}
	
	private boolean isFlagSet(Overlay overlay) {
		SliceViewport viewModel = overlay.getViewModel();
        ImageId imageId = viewModel.getCurrentSeriesImageId();
        return viewModel.getActiveDatasetView().getImageBuffer(imageId).getFlags().isFlagSet(flagType);
	}

}
