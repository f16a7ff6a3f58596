/*
 * Keeps a Swing component enabled only while the dataset of the selected series view is neither
 * empty (per isEmpty2) nor computed. The state is recomputed on every event received.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventListener;

import Viewer.Imaging.Dataset.ImageDataset;

import java.util.EventObject;

import javax.swing.JComponent;

class EnableStateListener implements EventListener {
	final JComponent component;
	final ViewingFrame workflowContext;

	EnableStateListener( ViewingFrame workflowContext, JComponent component ) {
		this.workflowContext = workflowContext;
		this.component = component;
	}

	@Override
	public void eventReceived( EventObject eventObject ) {
		// Assumes a viewing area with a selected series view exists whenever an event arrives.
		final ImageDataset imageDataset = workflowContext.getViewingArea().getSelectedSeriesView().getDataset();
		component.setEnabled( !imageDataset.isEmpty2() && !imageDataset.isComputed() );
	}
}
