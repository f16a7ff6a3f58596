/*
 * Shape strategy that fills an ellipse inside the given box, through one shared instance with a
 * private constructor.
 */
package MelvaVo;

import java.awt.Graphics2D;

import javax.swing.JComponent;

class OvalShapePainter implements ShapePainter {

	private OvalShapePainter() {
	}

	@Override
	public void paintShape(final JComponent component, final Graphics2D g2d, 
						   final int x, final int y, final int width, final int height) {
		g2d.fillOval(x, y, width, height);
	}

	public static OvalShapePainter INSTANCE = new OvalShapePainter();
}
