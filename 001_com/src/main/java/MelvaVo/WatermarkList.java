/*
 * List that paints an optional text watermark, centered over its contents in a darker light gray,
 * after the normal list painting.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.ListModel;

class WatermarkList extends JList {
	private String watermark;
	private CenteredTextRenderer painter;
	private Color watermarkColor = Color.lightGray.darker();

	public WatermarkList(ListModel listModel) {
		super(listModel);
		painter = new CenteredTextRenderer(getFont());
	}

	public void setWatermark(String newWatermark) {

		// A null value turns the watermark off. Nothing is repainted here, so the change shows at
		// the next paint.
		watermark = newWatermark;
	}

	@Override
	public void paintComponent(Graphics g) {

		super.paintComponent(g);

		if (watermark != null) {
			painter.drawCentered(watermark, g, getWidth(), getHeight(),
					watermarkColor);
		}
	}
}
