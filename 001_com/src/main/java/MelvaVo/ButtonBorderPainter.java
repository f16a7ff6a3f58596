/*
 * Static helpers that paint a button's background shape in two passes: a flat gray shadow, then a
 * diagonal gradient highlight over it. The shape comes from a ShapePainter strategy (oval, circle
 * or rounded rectangle). Pressed variants move the shadow to the full bounds and the highlight one
 * pixel down and right, with a darker gradient.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import javax.swing.JComponent;

final class ButtonBorderPainter {
	
	/**
	 * Private constructor; only the static methods are meant to be used.
	 */
	private ButtonBorderPainter() {
	}

	static void paintOval(JComponent button, Graphics2D graphics2D) {
		paintShape(OvalShapePainter.INSTANCE, button, graphics2D, false);
	}
	
	static void paintOvalPressed(JComponent button, Graphics2D graphics2D) {
		paintShape(OvalShapePainter.INSTANCE, button, graphics2D, true);
	}

	static void paintCircle(JComponent button, Graphics2D graphics2D) {
		paintShape(CircleShapePainter.INSTANCE, button, graphics2D, false);
	}
	
	static void paintCirclePressed(JComponent button, Graphics2D graphics2D) {
		paintShape(CircleShapePainter.INSTANCE, button, graphics2D, true);
	}

	static void paintRoundRect(JComponent button, Graphics2D graphics2D) {
		paintShape(RoundRectShapePainter.INSTANCE, button, graphics2D, false);
	}
	
	static void paintRoundRectPressed(JComponent button, Graphics2D graphics2D) {
		paintShape(RoundRectShapePainter.INSTANCE, button, graphics2D, true);
	}

	//
	// Private static methods
	//
	private static void paintShape(final ShapePainter shapePainter, 
					 			   final JComponent component,
					 			   final Graphics2D g2d, final boolean isForPressedButton) {
		// The shadow must be painted first so the highlight covers all of it except a one-pixel
		// rim.
		paintShadow(shapePainter, component, g2d, isForPressedButton);
		paintHighlight(shapePainter, component, g2d, isForPressedButton);
	}

	private static void paintShadow(final ShapePainter shapePainter, 
								    final JComponent component,
								    final Graphics2D g2d, final boolean isForPressedButton) {
		// For a 40x20 button, the normal shadow is at (1,1) size 39x19 and the highlight at (0,0)
		// size 39x19, leaving a gray rim at right and bottom. When pressed, the shadow fills 0..40
		// by 0..20 and the highlight starts at (1,1), so the rim moves to top and left.
		int x = BORDER_WIDTH;
		int y = BORDER_WIDTH;
		int width = component.getWidth() - BORDER_WIDTH;
		int height = component.getHeight() - BORDER_WIDTH;
		if (isForPressedButton) {
			x = 0;
			y = 0;
			width = component.getWidth();
			height = component.getHeight();
		}
		g2d.setColor(GRAY);
		shapePainter.paintShape(component, g2d, x, y, width, height);
	}

	private static void paintHighlight(final ShapePainter shapePainter, 
									   final JComponent component,
									   final Graphics2D g2d, final boolean isForPressedButton) {
		  
		int width = component.getWidth() - BORDER_WIDTH;
		int height = component.getHeight() - BORDER_WIDTH;
		int x = 0;
		int y = 0;
		Color beginColor = WHITE;
		Color endColor = DARK_GRAY;
		if (isForPressedButton) {
			beginColor = MEDIUM_GRAY;
			endColor = LIGHT_GRAY;
			x = 1;
			y = 1;
		}
		
		// The gradient runs from the top-left corner of the highlight box to its bottom-right,
		// e.g. (0,0) to (39,19) for a 40x20 button.
		g2d.setPaint(createGradient(x, y, 
		             				beginColor, endColor, 
		             				width, height));

		shapePainter.paintShape(component, g2d, x, y, width, height);
	}

	private static GradientPaint createGradient(final int x, final int y, 
										   final Color beginColor, final Color endColor,
										   final int width, final int height) {
		return  new GradientPaint(x, y, beginColor,
								  x + width, y + height, endColor);
	}

	//
	// Public static attributes (static data members)
	//
	public static final int BORDER_WIDTH = 1;

	//
	// Private static attributes
	//
	private static final Color WHITE = Color.white;
	private static final Color DARK_GRAY = Color.darkGray;
	/**
	 * Custom mid gray used to start the pressed-state gradient.
	 */
	private static final Color MEDIUM_GRAY = new Color(0xA0, 0xA0, 0xA0);
	private static final Color LIGHT_GRAY = Color.lightGray;
	private static final Color GRAY = Color.gray;

}
