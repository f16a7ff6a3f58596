/*
 * Brings the extension frame to the front. The window is set always-on-top while the controller
 * shows the frame and moves it forward, then the flag is reset so it stays on top only briefly.
 */
package MelvaVo;

import com.syrobex.tools.lib.PlatformGuiUtilities;

import java.awt.Window;

import javax.swing.JFrame;

class FocusRunnable implements Runnable {
	final Window window;
	final boolean refresh;
	final ExtensionFocusListener owner;

	FocusRunnable(ExtensionFocusListener ref, Window w, boolean b) {
		owner = ref;
		window = w;
		refresh = b;
	}

	@Override
	public void run() {
		window.setAlwaysOnTop(true);
		owner.controller.showExtensionFrame(refresh);
		// The window must be a JFrame, or this cast throws ClassCastException.
		PlatformGuiUtilities.moveToFront((JFrame) window);
		window.setAlwaysOnTop(false);
	}
}
