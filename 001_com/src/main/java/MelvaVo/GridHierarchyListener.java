/*
 * Calls the grid manager's refresh on every hierarchy change, such as the panel gaining a parent
 * or being shown.
 */
package MelvaVo;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

class GridHierarchyListener implements HierarchyListener 
{
	final GridViewManager owner;

	GridHierarchyListener(GridViewManager owner){	
		this.owner = owner;
	}

	@Override
	public void hierarchyChanged(final HierarchyEvent e)
	{
		owner.refresh();
    }
    
}
