/*
 * Swing tree model built once from a ShortcutModel. The root node holds the root category, and
 * each category node lists its action bindings first and then its subcategories, recursively.
 * Editing a leaf sends the new key sequence to ShortcutModel.addShortcut, which stores it as that
 * binding's saved keys.
 */
package MelvaVo;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ShortcutTreeModel extends DefaultTreeModel {

    private final ShortcutModel shortcutModel;

    public ShortcutTreeModel(ShortcutModel shortcutModel) {
        super(buildRoot(Preconditions.checkNotNull(shortcutModel)));
        this.shortcutModel = shortcutModel;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        // A null value changes nothing. Any other value that is not a ShortcutKeysSequence throws
        // IllegalArgumentException.
        if (newValue == null) {
            return;
        }
        Preconditions.checkArgument(newValue instanceof ShortcutKeysSequence);
        // The edited path must end at a binding node; a category node throws
        // IllegalArgumentException in getEntryAt.
        ShortcutBinding entry = getEntryAt(path);
        shortcutModel.addShortcut(entry.getActionDescriptor().getActionId(), (ShortcutKeysSequence) newValue);
    }

    private static TreeNode buildRoot(ShortcutModel model) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(model.getRootCategory());
        addChildren(model, root);
        return root;
    }

    /**
     * Bindings are added before subcategories, so the actions come first under each category.
     */
    private static void addChildren(ShortcutModel shortcutModel, DefaultMutableTreeNode parent) {
        Preconditions.checkArgument(parent.getUserObject() instanceof ActionCategory);
        ActionCategory parentCategory = (ActionCategory) parent.getUserObject();
        addEntries(shortcutModel, parent, parentCategory);
        addSubcategories(shortcutModel, parent, parentCategory);
    }

    private static void addSubcategories(ShortcutModel shortcutModel, DefaultMutableTreeNode parent, ActionCategory parentCategory) {
        // Recurses once per subcategory, so the node depth follows the category tree.
        Iterator iterator = shortcutModel.getChildren(parentCategory).iterator();
        while (iterator.hasNext()) {
            ActionCategory subcategory = (ActionCategory) iterator.next();
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(subcategory);
            parent.add(child);
            addChildren(shortcutModel, child);
        }
    }

    private static void addEntries(ShortcutModel shortcutModel, DefaultMutableTreeNode parent, ActionCategory parentCategory) {
        Iterator iterator = shortcutModel.getActionsIn(parentCategory).iterator();
        while (iterator.hasNext()) {
            ShortcutBinding shortcutEntry = (ShortcutBinding) iterator.next();
            DefaultMutableTreeNode entryNode = new DefaultMutableTreeNode(shortcutEntry);
            parent.add(entryNode);
        }
    }

    private ShortcutBinding getEntryAt(TreePath path) {
        // Takes the last component of the path, which is the node being edited.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getPathComponent(path.getPathCount() - 1);
        Object value = node.getUserObject();
        Preconditions.checkArgument(value instanceof ShortcutBinding);
        return (ShortcutBinding) value;
    }
}
