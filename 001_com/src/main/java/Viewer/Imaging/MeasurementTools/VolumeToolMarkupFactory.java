/*
 * Builds a VolumeToolControlPanel for an image view, handing over the previous handler only when
 * it is also a volume panel. It accepts only image-view and markup-tool-selection events.
 */
package Viewer.Imaging.MeasurementTools;

import Viewer.Event.ImageViewEvent;
import Viewer.Event.MarkupToolSelectionEvent;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Markup.MarkupHandler;
import Viewer.Markup.MarkupHandlerFactory;

import java.util.EventObject;

final class VolumeToolMarkupFactory implements MarkupHandlerFactory {
	VolumeToolMarkupFactory() {
	}

	@Override
	public MarkupHandler createHandler(ImageView parent, MarkupHandler previous) {
		// instanceof is false for null, so the first handler for a view is built with a null
		// previous panel.
		return (MarkupHandler) (previous instanceof VolumeToolControlPanel ? new VolumeToolControlPanel(parent, (VolumeToolControlPanel) previous) : new VolumeToolControlPanel(parent, null));
	}

	@Override
	public boolean accepts(EventObject ev) {
		return ev instanceof ImageViewEvent || ev instanceof MarkupToolSelectionEvent;
	}
}
