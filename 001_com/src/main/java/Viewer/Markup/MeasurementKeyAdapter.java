/*
 * Handles the keys for measurement tools. Delete removes the selected tool. Holding Control
 * refreshes the measurement, and releasing Control refreshes the selection. Each key acts only
 * while the frame's stacking session reports an active interaction.
 */
package Viewer.Markup;

import Viewer.Handler.MeasurementHandler;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class MeasurementKeyAdapter extends KeyAdapter {
	final MeasurementToolHandler handler;

	MeasurementKeyAdapter(MeasurementToolHandler handler) {
		this.handler = handler;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		MeasurementHandler handler = (MeasurementHandler) this.handler.getHandler();
		// If no markup handler exists yet, no key does anything.
		if (handler == null) {
			return;
		}

		if (this.handler.isToolsEnabled()) {
			// Delete and Control act only when tools are enabled and a tool interaction is active.
			if (e.getKeyCode() == KeyEvent.VK_DELETE && this.handler.frame.getStackingSession().isInteractionActive()) {
				handler.deleteSelectedTool();
			} else if (e.getKeyCode() == KeyEvent.VK_CONTROL && this.handler.frame.getStackingSession().isInteractionActive()) {
				handler.updateMeasurement();
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		MeasurementHandler handler = (MeasurementHandler) this.handler.getHandler();
		if (handler == null) {
			return;
		}

		// Releasing Control does not check isToolsEnabled, unlike keyPressed, so the selection
		// update runs whenever an interaction is active.
		if (e.getKeyCode() == KeyEvent.VK_CONTROL && this.handler.frame.getStackingSession().isInteractionActive()) {
			handler.updateSelection();
		}
	}
}
