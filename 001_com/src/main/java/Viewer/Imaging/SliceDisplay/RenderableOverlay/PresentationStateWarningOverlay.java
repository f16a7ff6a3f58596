/*
 * Shows the warning image when a presentation resolver is configured, enabled and holding a
 * presentation. It also builds an HTML label that says which display constraints were not
 * followed. This work happens inside isApplicable, which mutates the inherited image name and
 * label, so later painting and labeling reflect the most recent applicability check.
 */
package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import Viewer.Imaging.SliceDisplay.Overlay;
import Viewer.Util.ConfigurableValue;

import com.syrobex.lib.rendering.dicompr.DicomPresentationStateParser;
import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints;
import com.syrobex.viewer.presentation.ViewPresentationResolver;

/**
 * Draws a warning icon and string describing the issue when a presentation state can't be precisely followed.
 */
public class PresentationStateWarningOverlay extends WarningImageOverlay {

    /**
     * Replaces the default warning image when a non-square pixel aspect ratio could not be
     * applied.
     */
    private static final String squareWarningImage = "warning-square.png";

    @Override
	public boolean isApplicable(Overlay overlay) {
		// The configured value is looked up with this class as the key, and its value is cast to a
		// ViewPresentationResolver.
		ConfigurableValue stateService = overlay.getValue(PresentationStateWarningOverlay.class);

		if (stateService != null && stateService.isEnabled()) {
            ViewPresentationResolver resolver = (ViewPresentationResolver)stateService.getValue();
            if (!resolver.hasPresentation()) {
                return false;
            }
            DisplayParametersConstraints constraints = resolver.getDisplayConstraints();
            if (constraints.getNonSquarePixelAspectRatio().isPresent()) {
                // Nothing in this class sets the name back, so later checks keep showing this
                // image.
                setImageName(squareWarningImage);
            }
            setLabel(buildMessage(constraints));
			return true;
		}
		return false;
	}

    private static String buildMessage(DisplayParametersConstraints constraints) {
        StringBuilder builder = new StringBuilder();
        builder.append("<html><body>");

        // Any one of the three exceptions selects the "with exceptions" heading; with none of them
        // the plain heading is used.
        if (constraints.isModalityLutIgnored() || constraints.isForcedScaleToFit() || constraints.getNonSquarePixelAspectRatio().isPresent()) {
            builder.append("Third-party presentation states imported with exceptions.");
        } else {
            builder.append("Third-party presentation states imported.");
        }

        if (constraints.getNonSquarePixelAspectRatio().isPresent()) {
            DicomPresentationStateParser.PixelAspectRatio pixelAspectRatio = constraints.getNonSquarePixelAspectRatio().get();
            // Written vertical first, e.g. vertical 2 and horizontal 1 gives "Pixel aspect ratio
            // of 2:1 is not applied."
            builder.append("<br>Pixel aspect ratio of ")
                    .append(pixelAspectRatio.getAspectRatioVertical())
                    .append(":")
                    .append(pixelAspectRatio.getAspectRatioHorizontal())
                    .append(" is not applied.");
        }

        // With both LUT ignored and forced fit, the broad message is used. With the LUT ignored
        // alone, it asks only for window leveling. Every other case, including forced fit alone,
        // gets the generic line.
        if (constraints.isModalityLutIgnored() && constraints.isForcedScaleToFit()) {
            builder.append("<br>Manual window leveling and other adjustments may be required.");
        } else if (constraints.isModalityLutIgnored()) {
            builder.append("<br>Manual window leveling may be required.");
        } else {
            builder.append("<br>Manual adjustments may be required.");
        }

        builder.append("</body></html>");

        return builder.toString();
    }
}
