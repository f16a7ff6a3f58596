/*
 * Strategy that fills one shape into a box on a Graphics2D.
 */
package MelvaVo;

import java.awt.Graphics2D;

import javax.swing.JComponent;

interface ShapePainter {
	void paintShape(JComponent component, Graphics2D g2d, 
				    int x, int y, int width, int height);
}
