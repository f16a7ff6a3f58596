/*
 * Draws one character with its baseline one pixel above the bottom of a cell as tall as the line
 * spacing, e.g. spacing 14 at y 10 puts the baseline at 23. It always applies and has no label.
 */
package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import Viewer.Imaging.SliceDisplay.Overlay;

import java.awt.Graphics2D;

public class CharacterOverlay implements OverlayRenderable {

    private final String character;

    public CharacterOverlay(String character) {
        assert character.length() == 1;
        this.character = character;
    }

    public void paint(Overlay overlay, Graphics2D gr, double x, double y) {
        double size = overlay.getLineSpacing();
        gr.drawString(character, (float) x, (float) (y + size - 1));
    }
    
	@Override
	public boolean isApplicable(Overlay overlay) {
		return true;
	}
	
	@Override
	public String getLabel() {
		return null;
	}
}
