/*
 * Provides a tree view with arrow expand/collapse icons, no connecting lines, a hidden root and
 * single-click toggling, and tracks which row the mouse is over. Two listeners feed that tracking:
 * mouse motion goes through relayMouseMove into updateHoverRow, which repaints only when the row
 * changes, and leaving the tree resets the row to -1. Renderers can call isHoverRow while painting
 * to highlight that row.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ArrowTreeView
    extends JTree
{
    public static final Color SELECTION_COLOR = SyrobexTheme.getComboBoxSelectionBackgroundColor();
    public static final Color TREE_SELECTION_COLOR = SyrobexTheme.getTreeSelectionBackground();
    
    private static final int LEFT_CHILD_INDENT = 10;
    private static final int RIGHT_CHILD_INDENT = 2;
    
    private static ImageIcon EXPANDED_ICON = IconLoader.loadIcon( "expanded_arrow_11.png" );
    private static ImageIcon COLLAPSED_ICON = IconLoader.loadIcon( "collapsed_arrow_11.png" );
    
    /**
     * Row under the mouse, or -1 when the pointer is outside every row; the exit listener writes
     * it directly.
     */
    int hoverRow = -1;
    
    public ArrowTreeView( TreeModel model )
    {
        super(model);
        setBackground( new JPanel().getBackground() );
        // One click, rather than the default two, expands or collapses a node.
        setToggleClickCount( 1 );
        putClientProperty( "terminateEditOnFocusLost", true);
        setShowsRootHandles( true );
        setRootVisible(false);
        // Interrupting an edit, for example by selecting another node, commits the edited value
        // instead of discarding it.
        setInvokesStopCellEditing( true );
        putClientProperty( "JTree.lineStyle", "None" );
        installMouseListeners();
    }
    
    @Override
    public void updateUI()
    {
        super.updateUI();
        // The installed look and feel must supply a BasicTreeUI or this cast throws; the icons and
        // indents are reapplied here because each look-and-feel change replaces the UI.
        BasicTreeUI ui = (BasicTreeUI) super.getUI();
        ui.setCollapsedIcon( COLLAPSED_ICON );
        ui.setExpandedIcon( EXPANDED_ICON );
        
        ui.setRightChildIndent( RIGHT_CHILD_INDENT );
        ui.setLeftChildIndent( LEFT_CHILD_INDENT );
    }
    
    /**
     * @param point in coordinates relative to the tree's upper-left corner.
     * @return the user object of the leaf node at the point, or null if the point is within the bounds
     * of a non-leaf node, or not within the bounds of any node.
     */
    public Object getLeafObjectAt( Point point )
    {
        TreePath path = getPathForLocation( point.x, point.y );
        if( path == null ) {
            return null;
        }
        
        // Nodes must be DefaultMutableTreeNode instances for this cast to succeed.
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getPathComponent( path.getPathCount() - 1 );
        return treeNode.isLeaf() ? getLeafObject( treeNode ) : null;
    }
    
    public Object getLeafObject( DefaultMutableTreeNode node )
    {
        Preconditions.checkArgument( node.isLeaf() );
        return node.getUserObject();
    }
    
    public boolean isHoverRow( int row )
    {
        return hoverRow == row;
    }

    private void updateHoverRow( final Point point )
    {
        int lastHoverRow = hoverRow;
        hoverRow = getRowForLocation( point.x, point.y );
        if( lastHoverRow != hoverRow ) {
            repaint();
        }
    }
    
    private void installMouseListeners()
    {
        addMouseMotionListener( new HoverTrackingListener( this ) );
        addMouseListener( new HoverExitListener( this ) );
    }
    
    // Lets the mouse motion listener update the private hover state.
    static void relayMouseMove( ArrowTreeView tree, Point point )
    {
        tree.updateHoverRow( point );
    }
    
}
