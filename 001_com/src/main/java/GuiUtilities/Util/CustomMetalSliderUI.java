/*
 * Exposes the Metal slider's protected track length and track bounds so a mouse listener can map
 * clicks to values.
 */
package GuiUtilities.Util;

import java.awt.Rectangle;

import javax.swing.plaf.metal.MetalSliderUI;

class CustomMetalSliderUI extends MetalSliderUI {

    @Override
    public int getTrackLength() {
        return super.getTrackLength();
    }

    public Rectangle getTrackRectangle() {
        return (Rectangle) trackRect.clone();
    }
}
