/*
 * Builds a fresh component for each node of a tree of DefaultMutableTreeNodes, picking the kind by
 * the leaf flag. The isSelected and hasFocus flags are not consulted; the only highlight comes
 * from the tree's hover row, so the tree passed in must be a ShortcutTree.
 */
package MelvaVo;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.actions.ActionCategory;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree cell renderer for the shortcut keys viewer.  Leaf nodes show a
 * shortcut row, other nodes show the category name.
 *
 * 
 */
public class ShortcutCellRenderer extends DefaultTreeCellRenderer
{
    @Override
    public Component getTreeCellRendererComponent(final JTree tree, 
                                                  final Object value,
                                                  final boolean isSelected, 
                                                  final boolean expanded, 
                                                  final boolean leaf, 
                                                  final int row, 
                                                  final boolean hasFocus)
    {
        // Any node type other than DefaultMutableTreeNode fails here with a ClassCastException.
        final DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        final Object userObject = node.getUserObject();
        
        if (leaf)
        {
            // A leaf whose user object is not a ShortcutBinding, null included, fails with
            // IllegalArgumentException.
            Preconditions.checkArgument(userObject instanceof ShortcutBinding);
            final ShortcutBinding binding = (ShortcutBinding)userObject;
            // The row under the mouse is drawn in the selection colour.
            final boolean showAlternate = ((ShortcutTree)tree).isHoverRow(row);
            return ShortcutEditorRow.createRowComponent(binding, showAlternate);
        }
        else
        {
            // Each non-leaf node must carry an ActionCategory; anything else throws
            // IllegalArgumentException.
            Preconditions.checkArgument(userObject instanceof ActionCategory);
            return TreeUtilities.createBoldLabel(((ActionCategory)userObject).getCategoryName());
        }
    }

}
