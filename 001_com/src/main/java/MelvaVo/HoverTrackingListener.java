/*
 * Forwards every mouse move over the tree to ArrowTreeView.relayMouseMove, which updates the
 * hovered row and repaints when it changes.
 */
package MelvaVo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoverTrackingListener
    extends MouseAdapter
{
    final ArrowTreeView tree;

    HoverTrackingListener( ArrowTreeView tree )
    {
        super();
        this.tree = tree;
    }
    
    @Override
    public void mouseMoved( MouseEvent e )
    {
        ArrowTreeView.relayMouseMove( tree, e.getPoint() );
    }
}
