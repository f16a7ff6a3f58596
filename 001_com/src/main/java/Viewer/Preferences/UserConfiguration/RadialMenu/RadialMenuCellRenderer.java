/*
 * Draws the radial menu tool tree. A leaf holds an ActionDescriptor and is drawn as a padded label
 * showing the action's label and its icon scaled to 20 by 20. Any other node holds an
 * ActionCategory and is drawn as a bold category name. A leaf's background shows either selection
 * or mouse hover, and hover is read from the tree, which must be a ToolList.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import GuiUtilities.Icon.ScaledImageIcon;

import MelvaVo.ArrowTreeView;
import MelvaVo.TreeUtilities;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class RadialMenuCellRenderer extends DefaultTreeCellRenderer {
    private static final int iconWidth = 20;
    private static final int iconHeight = 20;

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object node, boolean selected, boolean expanded, boolean isLeaf, int row, boolean hasFocus) {
        // Every node is cast to DefaultMutableTreeNode, so the tree model must be built from that
        // node type.
        Object userObject = ((DefaultMutableTreeNode) node).getUserObject();
        if (isLeaf) {
            // A leaf must carry an action that has an icon; otherwise checkArgument throws
            // IllegalArgumentException and the cell is not drawn.
            Preconditions.checkArgument(userObject instanceof ActionDescriptor);
            ActionDescriptor action = (ActionDescriptor) userObject;
            Optional<ImageIcon> actionIcon = action.getIcon();
            Preconditions.checkArgument(actionIcon.isPresent());
            ScaledImageIcon descriptorIcon = new ScaledImageIcon(actionIcon.get(), iconWidth, iconHeight);
            JLabel nodeLabelContainer = new JLabel(action.getLabel(), descriptorIcon, SwingConstants.LEFT);
            nodeLabelContainer.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
            // The label must be opaque, or the background set by applyBackground would not be
            // painted.
            nodeLabelContainer.setOpaque(true);
            // A fresh JLabel is built on every call instead of reusing this renderer's own
            // component.
            applyBackground(nodeLabelContainer, tree, selected, row);
            return nodeLabelContainer;
        } else {
            Preconditions.checkArgument(userObject instanceof ActionCategory);
            ActionCategory actionCategory = (ActionCategory) userObject;
            return TreeUtilities.createBoldLabel(actionCategory.getCategoryName());
        }
    }

    /**
     * Selection takes precedence over hover, and a row that is neither keeps the label's default
     * background. The cast throws ClassCastException for any JTree that is not a ToolList.
     */
    private void applyBackground(JLabel nodeLabelContainer, JTree tree, boolean selected, int row) {
        if (selected) {
            nodeLabelContainer.setBackground(ArrowTreeView.TREE_SELECTION_COLOR);
        } else if (((ToolList) tree).isHoverRow(row)) {
            nodeLabelContainer.setBackground(ArrowTreeView.SELECTION_COLOR);
        }
    }

}
