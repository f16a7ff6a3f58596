/*
 * Builds a Swing tree model from a CategoryActionMap. The root category becomes the root node, and
 * each category node gets its actions as leaf children, followed by one child node per subcategory
 * that is filled recursively. The whole tree is built once in the constructor, so later changes to
 * the map do not show in it.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import java.util.Collection;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class ActionTreeModel extends DefaultTreeModel {

	public ActionTreeModel(CategoryActionMap categoryActionMap) {
		super(createRoot(categoryActionMap));
	}

	private static TreeNode createRoot(CategoryActionMap categoryActionMap) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(categoryActionMap.getRootCategory());
		populateNode(categoryActionMap, root);
		return root;
	}

	private static void populateNode(CategoryActionMap categoryActionMap, DefaultMutableTreeNode node) {
		// Every node passed here must hold an ActionCategory; action nodes are never populated,
		// which is what keeps them leaves.
		Preconditions.checkArgument(node.getUserObject() instanceof ActionCategory);
		ActionCategory category = (ActionCategory) node.getUserObject();
		addActionNodes(categoryActionMap, node, category);
		// Actions are added before subcategories, so within a category its tools are listed above
		// its subcategories.
		addSubcategories(categoryActionMap, node, category);
	}

	private static void addSubcategories(CategoryActionMap categoryActionMap,
			DefaultMutableTreeNode node,
			ActionCategory category) {
		for (ActionCategory actionCategory : (List<ActionCategory>) categoryActionMap.getChildren(category)) {
			DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(actionCategory);
			node.add(childNode);
			populateNode(categoryActionMap, childNode);
		}
	}

	private static void addActionNodes(CategoryActionMap categoryActionMap,
			DefaultMutableTreeNode node,
			ActionCategory category) {
		for (ActionDescriptor actionDescriptor : (Collection<ActionDescriptor>) categoryActionMap.getActions(category)) {
			node.add(new DefaultMutableTreeNode(actionDescriptor));
		}
	}
}
