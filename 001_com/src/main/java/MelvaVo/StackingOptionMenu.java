/*
 * Popup menu for choosing how stacked images are sorted: the sort items from ToolsMenu, a
 * separator, then a reverse-sort check box. It is built once in the constructor.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import com.google.common.collect.Lists;

import java.awt.Component;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class StackingOptionMenu
        extends JPopupMenu
{
    /**
     * Raw list holding the sort items. It is cast to List<JMenuItem> when iterated, so any other
     * element type would fail in that loop.
     */
    private final List items = Lists.newArrayList();

    public StackingOptionMenu( BaseViewerFrame mainframe )
    {
        super(ViewerLocalization.getLocalizedString( "StackingOptionMenu.StackingMode.Menu.Label" ));
        populate( mainframe );
    }

    private void populate( BaseViewerFrame mainframe )
    {
        items.addAll( ToolsMenu.createSortItems( mainframe ) );

        for ( JMenuItem item : (List<JMenuItem>) items )
        {
            add( item );
        }

        addSeparator();

        JCheckBoxMenuItem reverseItem = new JCheckBoxMenuItem( mainframe.getOrCreateAction( "STACK-REVERSE-SORT" ) );
        add( reverseItem );

        // Passes the sort items and the reverse check box to ToolsMenu together, after both are in
        // the menu.
        ToolsMenu.addPopupListener( items, reverseItem );
    }

    @Override
    public void show( final Component component, final int x, final int y )
    {
        SwingUtilities.updateComponentTreeUI( this );
        super.show( component, x, y );
    }
}
