/*
 * Persists the main window's geometry whenever the frame reports a change in its bounds or
 * maximised state. The stored bounds are screen fractions taken from the frame's current size and
 * position, not from the rectangle that is passed in.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Util.FrameStateTracker.FramePreferenceListener;

import Viewer.Preferences.ViewerPreferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Rectangle;

final class FramePreferenceSaver implements FramePreferenceListener {
	final ViewingFrame frame;

	FramePreferenceSaver( ViewingFrame frame ) {
		this.frame = frame;
	}

	@Override
	public void viewingFrameChanges( Rectangle rectangle, boolean maximized ) {
		PreferenceNodeInterface node = frame.getPreferences().getPreferenceNode();
		// With a null rectangle only the maximised flag is written, and the previously stored
		// bounds are kept.
		if( rectangle != null ) {
			ViewerPreferences.setMainWindowBounds( node, AbstractColourCodingController.computeRelativeBounds( frame ) );
		}
		ViewerPreferences.setMainWindowMaximized( node, maximized );
	}
}
