/*
 * Popup menu offering image layouts as the sixteen 1 x 1 to 4 x 4 grid items from
 * SeriesLayoutMenu. It is built once, using the CHANGE-IMAGE-LAYOUT command.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ImageLayoutMenu extends JPopupMenu
{        
    /**
     * Read once at class load and used for both the menu label and its titled border.
     */
    private static final String label = ViewerLocalization.getLocalizedString("ImageLayoutMenu.ImageLayout.Menu.Label");
    public ImageLayoutMenu( final ViewingFrame frame )
	{
	    super( label );
        
	    removeAll();
	    setBorder( BorderFactory.createTitledBorder( label ) );
        
	    SeriesLayoutMenu.populate("CHANGE-IMAGE-LAYOUT", this, frame);
	}

    @Override
    public void show( final Component component, final int x, final int y )
    { 
  
    	// Only refreshes the look and feel; the items are never rebuilt after construction.
    	SwingUtilities.updateComponentTreeUI( this );
        super.show( component, x, y );
    }
}
