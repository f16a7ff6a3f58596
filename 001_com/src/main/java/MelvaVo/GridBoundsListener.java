/*
 * Forwards each ancestor-moved event to the owning grid manager so it can rebuild its grid for the
 * new position.
 */
package MelvaVo;

import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

class GridBoundsListener extends HierarchyBoundsAdapter
{
	final GridViewManager owner;

	GridBoundsListener(GridViewManager owner){
		this.owner = owner;
	}

	@Override
	public void ancestorMoved(final HierarchyEvent e)
	{
		owner.refresh();
    }
    
    
}
