/*
 * Check box menu item UI that takes its accelerator font from a scale factor and makes the
 * preferred width larger.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicCheckBoxMenuItemUI;

@SuppressWarnings("serial")
class ScaledCheckBoxMenuItemUI extends BasicCheckBoxMenuItemUI {

	/**
	 * Replaces the inherited accelerator font; the owning menu item calls this on every font
	 * change.
	 */
	void applyScale(ScaleFactor scale) {
		acceleratorFont = ScalableMenuItem.deriveAcceleratorFont(scale);
	}
	
	/**
	 * Adds 30 pixels of width to the preferred menu item size.
	 */	

	@Override
	protected Dimension getPreferredMenuItemSize(JComponent c, Icon checkIcon, Icon arrowIcon, int defaultTextIconGap) {		
		Dimension dim = super.getPreferredMenuItemSize(c, checkIcon, arrowIcon, defaultTextIconGap);
		// For example, a preferred width of 120 becomes 150, and the height is unchanged.
		return new Dimension(dim.width + 30, dim.height);

	}
}
