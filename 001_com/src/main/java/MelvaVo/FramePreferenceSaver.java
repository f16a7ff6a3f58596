/*
 * Listens for changes to a viewing frame's bounds and maximized state and writes them under the
 * "Extension" key into the preference node of the frame's session.
 */
package MelvaVo;

import GuiUtilities.Util.FrameLocationUtils;
import GuiUtilities.Util.FrameStateTracker.FramePreferenceListener;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Rectangle;

final class FramePreferenceSaver implements FramePreferenceListener {
		
		final Viewer.Gui.Mainframe.ViewingFrame frame;

		FramePreferenceSaver(Viewer.Gui.Mainframe.ViewingFrame v) {
			frame = v;
		}
		@Override public void viewingFrameChanges(Rectangle bounds, boolean maximized) {
			PreferenceNodeInterface pni = frame.getSession().getPreferences().getPreferenceNode();
			// Bounds are saved only when supplied, but the maximized flag is saved on every
			// change, so a null bounds update keeps the last stored position.
			if (bounds != null) {
				FrameLocationUtils.saveWindowBounds("Extension", pni, bounds);				
			}
			FrameLocationUtils.saveWindowMaximized("Extension", pni, maximized);
		}
	}
