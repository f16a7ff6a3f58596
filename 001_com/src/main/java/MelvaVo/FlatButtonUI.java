/*
 * Button look that one shared instance supplies to every button. It sets padding as an empty
 * border and paints a rounded-rectangle background before the normal text and icon. When the
 * button is pressed, the pressed background is painted on top.
 */
package MelvaVo;

import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;

class FlatButtonUI extends BasicButtonUI {
	private FlatButtonUI() {
	}

	public static ComponentUI createUI(final JComponent component) {
		// The UI keeps no per-button fields, so one instance serves all buttons.
		return INSTANCE;
	}

	//
	// Abstract class implementations
	//
	@Override
	protected void installDefaults(AbstractButton button) {
		super.installDefaults(button);
        // Bottom padding gets the one-pixel text shift added, 2 + 1 = 3, so there is room when
        // pressed text moves down.
        int textShiftOffset = getTextShiftOffset();
		button.setBorder(BorderFactory.createEmptyBorder(
				TOP_PADDING,
				LEFT_PADDING,
				BOTTOM_PADDING + textShiftOffset,
				RIGHT_PADDING));
	}

	/**
	 * Shifts the text by one pixel when the button is pressed.
	 */
	@Override
	protected int getTextShiftOffset() {
		return 1;
	}

	@Override
	public void paint(Graphics g2, final JComponent component) {
		final Graphics2D g2d = (Graphics2D) g2;
		RenderingUtils.setAntialiasing(g2d, true);
		ButtonBorderPainter.paintRoundRect(component, g2d);
		// BasicButtonUI.paint draws the text and icon and calls paintButtonPressed while the
		// button is armed and pressed. So the pressed shape is drawn over the normal background.
		super.paint(g2, component);
	}

	@Override
	protected void paintButtonPressed(Graphics g2, final AbstractButton button) {
		final Graphics2D g2d = (Graphics2D) g2;
		ButtonBorderPainter.paintRoundRectPressed(button,g2d);
	}

	//
	// Private static attributes
	//
	private static final FlatButtonUI INSTANCE = new FlatButtonUI();

	// Spacing information
	private static final int TOP_PADDING = 2;
	private static final int BOTTOM_PADDING = 2;
	private static final int LEFT_PADDING = 10;
	private static final int RIGHT_PADDING = 10;
}
