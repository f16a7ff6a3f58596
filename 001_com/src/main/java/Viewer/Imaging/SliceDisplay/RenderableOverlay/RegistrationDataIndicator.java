/*
 * Draws a black square with a blue outline and a crosshair with an open centre. It applies only
 * when the overlay holds a value under PROVIDER_KEY whose content is true.
 */
package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import Viewer.Imaging.SliceDisplay.Overlay;
import Viewer.Util.ConfigurableValue;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Display active state for 3d registration.
 */
public class RegistrationDataIndicator implements OverlayRenderable {

    public static final String PROVIDER_KEY = "RegistrationDataIndicatorProviderKey";

    @Override
    public void paint(Overlay overlay, Graphics2D gr, double x, double y) {
        // Truncated, not rounded, e.g. spacing 13.8 gives 13. drawRect then covers 14 pixels, one
        // more than the fill.
        int size = (int) overlay.getLineSpacing();
        gr.setColor(Color.BLACK);
        gr.fillRect((int) x, (int) y, size, size);
        gr.setColor(BoxIndicator.outlineColor);
        gr.drawRect((int) x, (int) y, size, size);
        drawCrosshair(gr, (int) x, (int) y, size);
    }

    @Override
    public boolean isApplicable(Overlay overlay) {
        ConfigurableValue value = overlay.getValue((Object) PROVIDER_KEY);
        if (value == null) {
            return false;
        }
        // The stored value must be a non-null Boolean, since it is cast and then unboxed in the
        // test.
        Boolean provider = (Boolean) value.getValue();
        if (provider) {
            return true;
        }
        return false;
    }

    public String getLabel() {
        // Returns an empty string rather than null.
        return "";
    }

    private void drawCrosshair(Graphics2D gr, int x, int y, int boxSize) {
        // For box size 13: centre is 6 and the arms reach 6 from the centre. The gap is max(2, 3)
        // = 3, so each arm covers offsets 3 to 6.
        int centre = (int) (boxSize / 2.0);
        int centerX = x + centre;
        int centerY = y + centre;

        int antenna = centre;
        int minAntenna = (int) (antenna / 2.0);
        // The gap never drops below 2 pixels, so small boxes still keep an open centre.
        minAntenna = Math.max(2, minAntenna);

        gr.drawLine(centerX - antenna, centerY, centerX - minAntenna, centerY); //left
        gr.drawLine(centerX + minAntenna, centerY, centerX + antenna, centerY); // right
        gr.drawLine(centerX, centerY - antenna, centerX, centerY - minAntenna); // up
        gr.drawLine(centerX, centerY + minAntenna, centerX, centerY + antenna); // down
    }
}
