/*
 * Paints a 13-pixel radio-button circle: white when enabled, gray when disabled, with a filled
 * inner dot when selected. The translation and antialiasing hint are restored afterwards.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JRadioButton;

/**
 * An Icon implementation that draws a radio button.
 */
public class RadioButtonIcon implements Serializable, Icon {

	@Override
	public void paintIcon(Component component, Graphics g, int x, int y) {
		Graphics2D g2d = (Graphics2D) g;
		Object oldAntialiasing = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The component must be a JRadioButton; any other component throws ClassCastException.
		JRadioButton button = (JRadioButton) component; 
		
		g2d.translate(x, y);
		g2d.setColor(button.isEnabled() ? Color.WHITE : Color.GRAY);
		g2d.drawOval(0, 0, ICON_SIZE, ICON_SIZE);
		if (button.isSelected()) {
			// Inner dot size is 13 - 2*2 - 1 = 8 pixels, starting at offset 3.
			g2d.fillOval(3, 3, ICON_SIZE - 2*MARGIN - 1, ICON_SIZE - 2*MARGIN - 1);
		}
		g2d.translate(-x, -y);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasing);
	}

	@Override
	public int getIconWidth() {
		return ICON_SIZE;
	}

	@Override
	public int getIconHeight() {
		return ICON_SIZE;
	}
	
	private static final int ICON_SIZE = 13;
	private static final int MARGIN = 2;
}
