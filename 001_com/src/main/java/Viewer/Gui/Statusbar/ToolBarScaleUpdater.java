/*
 * Resolution-manager callback that reapplies font and icon size to every button of one toolbar
 * when the scale changes; the component argument is not used, only the toolbar's own button list.
 */
package Viewer.Gui.Statusbar;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

class ToolBarScaleUpdater implements ResolutionManagerComponentUpdater
{
	final ToolBarButtons toolBar;
	
	ToolBarScaleUpdater(ToolBarButtons toolBar)
	{
		this.toolBar = toolBar;
	}
	
	public void updateComponent(JComponent component, ScaleFactor factor)
	{
		Iterator i = toolBar.buttons.iterator();
		while (i.hasNext())
		{
			AbstractButton btn = (AbstractButton)i.next();
			ResolutionManager.setFontAndIconSize(btn, factor);
		}
	}
	
	public Object getUpdaterId()
	{
		// Every instance returns the same id.
		return ToolBarButtons.class;
	}
}
