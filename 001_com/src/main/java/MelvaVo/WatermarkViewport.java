/*
 * Viewport that, after normal painting, draws the owning panel's status message centered in black,
 * so the message stays over the table until it is cleared.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JViewport;

class WatermarkViewport extends JViewport {
		
		final TemplateScrollPane scrollPane;
		WatermarkViewport(TemplateScrollPane ref) {
			super();
			scrollPane = ref;			
		}
		@Override
		public void paintComponent(final Graphics graphics2) {

			super.paintComponent(graphics2);

	
			if (scrollPane.owner.getStatusMessage() != null) {
				paintWatermark(graphics2);

			}
		}

		private void paintWatermark(final Graphics g) {
			// The message is checked again here, so this method does nothing even if called
			// directly with no message.
			if (scrollPane.owner.getStatusMessage() != null) {
				scrollPane.owner.fontMetrics.drawCentered(scrollPane.owner.getStatusMessage(), g, getWidth(), getHeight(), Color.black);
			}
		}
	}
