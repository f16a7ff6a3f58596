package MelvaVo;

import java.awt.Graphics2D;

import javax.swing.JComponent;

class CircleShapePainter implements ShapePainter {

	private CircleShapePainter() {
	}

	@Override
	public void paintShape(final JComponent component, final Graphics2D g2d, 
						   int x, int y, int width, int height) {
		// The circle uses the width as its diameter; if the height differs,
		// shift the y position down to center it vertically.
		if (Math.abs(width - height) > 1) {
			// The circle's diameter is width. If height is larger by more than 1, y moves down by
			// half the difference; for w=20 and h=30 that is 5. A taller width than height gives
			// no shift.
			y += (Math.max(height / 2 - width / 2, 0));
		}
		g2d.fillOval(x, y, width, width);
	}

	public static CircleShapePainter INSTANCE = new CircleShapePainter();
}
