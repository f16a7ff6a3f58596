/*
 * Contract for overlays that report their bounds and paint onto a Graphics2D using a
 * SliceDisplayContext.
 */
package Viewer.Imaging.SliceDisplay;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public interface OverlayPainter {

	Rectangle bounds(Graphics2D gr, SliceDisplayContext context);

	void paint (Graphics2D gr, SliceDisplayContext context);
}
