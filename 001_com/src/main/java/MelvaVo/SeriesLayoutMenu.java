/*
 * Popup menu of grid layouts from 1 x 1 to 4 x 4, built once at construction. The static populate
 * and createLayoutItem methods take the command name as a parameter, which lets ImageLayoutMenu
 * reuse them for image layouts. Each item shows an icon rendered from its grid and runs a
 * LayoutCommandAction for that frame and grid.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class SeriesLayoutMenu
    extends JPopupMenu
{
    private static final String label = ViewerLocalization.getLocalizedString( "SeriesLayoutMenu.SeriesLayout.Menu.Label" );

    public SeriesLayoutMenu( final ViewingFrame frame )
    {
        super( label );

        removeAll();
        setBorder( BorderFactory.createTitledBorder( label ) );

        populate( "CHANGE-SERIES-LAYOUT", this, frame );
    }

    public static void populate( final String command, final JComponent component,
            final ViewingFrame frame )
    {
        // Rows vary in the outer loop, so the sixteen items run row by row: 1 x 1, 1 x 2, 1 x 3, 1
        // x 4, 2 x 1, and so on up to 4 x 4.
        for ( int rows = 1; rows <= 4; rows++ )
        {
            for ( int columns = 1; columns <= 4; columns++ )
            {
                // The label puts rows first, so new Grid(2, 3) is shown as "2 x 3".
                component.add( createLayoutItem( command, new Grid( rows, columns ), rows + " x " + columns,
                        frame ) );
            }
        }
    }

    public static ScalableMenuItem createLayoutItem( final String command,
            final Grid grid, final String label,
            final ViewingFrame frame )
    {
        return new ScalableMenuItem( command,
                label,
                createIcon( grid ),
                KeyEvent.VK_UNDEFINED, new LayoutCommandAction( frame, grid ) );
    }

    private static ImageIcon createIcon( final Grid grid )
    {
        // Renders the grid black on white at the small menu icon size for both width and height,
        // so the icon previews the layout.
        return new ImageIcon( GridUtils.render( grid, BaseMenuBar.smallIconSize, BaseMenuBar.smallIconSize, Color.BLACK,
                Color.WHITE ) );
    }

    @Override
    public void show( final Component component, final int x, final int y )
    {
        SwingUtilities.updateComponentTreeUI( this );
        super.show( component, x, y );
    }
}
