/*
 * Fixed-width spacer that repaints whenever its ObservableFlag reports a change and, while the
 * flag is complete, paints a gray bar inside itself.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.ui.SpacerComponent;

import java.awt.Color;
import java.awt.Graphics;

public class HighlightPanel extends SpacerComponent {

	private static final Color highlightColor = new Color(200, 200, 200);
	private final ObservableFlag stateModel;

	public HighlightPanel(int width, ObservableFlag stateModel) {
		super(width);
		this.stateModel = stateModel;
		this.stateModel.setListener(createRepaintListener());
	}

	public ObservableFlag getStateModel() {
		return stateModel;
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		if (this.stateModel.isComplete()) {
			graphics.setColor(highlightColor);
			// The bar is inset by a quarter of the width on each side and at top and bottom. For
			// width 20 and height 100, it fills from (5, 5) with size 10 by 90.
			graphics.fillRect(getWidth() / 4, getWidth() / 4, getWidth() / 2, getHeight() - getWidth() / 2);
		}
	}

	private StateListener createRepaintListener() {
		return new RepaintListener(this);
	}

}
