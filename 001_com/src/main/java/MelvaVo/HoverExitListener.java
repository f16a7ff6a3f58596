/*
 * Resets the tree's hover row to -1 when the mouse leaves the tree and repaints, so no row stays
 * highlighted.
 */
package MelvaVo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoverExitListener
    extends MouseAdapter
{
    final ArrowTreeView tree;

    HoverExitListener( ArrowTreeView tree )
    {
        super();
        this.tree = tree;
    }
    
    @Override
    public void mouseExited( MouseEvent e )
    {
        tree.hoverRow = -1;
        tree.repaint();
    }
}
