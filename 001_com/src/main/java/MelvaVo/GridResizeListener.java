/*
 * Triggers a grid refresh whenever the managed panel is shown, resized or moved; hidden events
 * fall to the adapter's empty default. Refresh itself returns early while the panel is not
 * showing.
 */
package MelvaVo;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class GridResizeListener extends ComponentAdapter 
{
	final GridViewManager owner;	
      GridResizeListener(GridViewManager owner){
      
         super();
         this.owner = owner;
      }

		@Override
		public void componentShown(final ComponentEvent e)
		{
			owner.refresh();
        }

		@Override
		public void componentResized(final ComponentEvent e)
		{
			owner.refresh();
        }

		@Override
		public void componentMoved(final ComponentEvent e)
		{
			owner.refresh();
		}
    
    
}
