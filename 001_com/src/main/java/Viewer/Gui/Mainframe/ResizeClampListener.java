package Viewer.Gui.Mainframe;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Reapplies the height-dependent clamp after a resize.
 */
final class ResizeClampListener extends ComponentAdapter {
	final PreviewSplitPane owner;

	ResizeClampListener(PreviewSplitPane owner) {
		this.owner = owner;
	}
	@Override
	public void componentResized(ComponentEvent event) {
		// Reclamp the divider, since maximum divider location depends on the size of
		// the container.
		int currentLocation =
			owner.getUI().getDividerLocation(owner);

		int clampedLocation = owner.clampDividerLocation(currentLocation);

		// Only sets the location when it actually changed, avoiding redundant property-change
		// events.
		if (clampedLocation != currentLocation) {
			owner.setDividerLocation(clampedLocation);
		}
	}
}
