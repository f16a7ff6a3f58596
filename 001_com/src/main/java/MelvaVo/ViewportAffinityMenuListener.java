/*
 * Enables or disables a blocked study entry when viewport affinity bypass changes: a submenu and
 * its scalable items, or a single item, are enabled exactly while bypassing is true. Each instance
 * holds only the one its constructor set.
 */
package MelvaVo;

import com.syrobex.viewer.viewportaffinity.ViewportAffinityListener;

import java.awt.Component;

import javax.swing.JMenu;

class ViewportAffinityMenuListener implements ViewportAffinityListener {

	JMenu menu = null;
	ScalableMenuItem menuItem = null;

	ViewportAffinityMenuListener(final JMenu studyMenu) {
		menu = studyMenu;
	}

	ViewportAffinityMenuListener(final ScalableMenuItem item) {
		menuItem = item;
	}

	@Override
	public void onBypassChanged(final boolean bypassing) {
		if(menu != null){
			menu.setEnabled(bypassing);
			for (final Component comp : menu.getMenuComponents()) {
				if(comp instanceof ScalableMenuItem) {
					((ScalableMenuItem) comp).setEnabled(bypassing);
				}
			}
		} else if (menuItem != null) {
			menuItem.setEnabled(bypassing);
		}
	}

	@Override
	public void onEnabledChanged(final boolean viewportLocking) {
	}
}
