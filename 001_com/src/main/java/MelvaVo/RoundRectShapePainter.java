/*
 * Fills a rounded rectangle whose corner arcs scale with the box size.
 */
package MelvaVo;

import java.awt.Graphics2D;

import javax.swing.JComponent;

class RoundRectShapePainter implements ShapePainter {

	private RoundRectShapePainter() {
	}

	@Override
	public void paintShape(final JComponent component, final Graphics2D g2d, 
						   int x, int y, int width, int height) {
		final double ROUND_RECT_MULTIPLIER = 0.2;
		// Arcs are 20% of each side, truncated: a 50x20 box gets arcs of 10 by 4.
		g2d.fillRoundRect(x, y, width, height, 
				 		  (int) (width * ROUND_RECT_MULTIPLIER), 
				 		  (int) (height * ROUND_RECT_MULTIPLIER));
	}

	public static RoundRectShapePainter INSTANCE = new RoundRectShapePainter();
}
