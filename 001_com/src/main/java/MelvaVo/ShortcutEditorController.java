/*
 * Owns the editable shortcut tree and the ShortcutModel behind it, and applies edits to the model,
 * the action registry and the key repository. Rows call computeConflicts to find other actions
 * that share any key sequence. applyShortcut records the new keys and the conflict resolutions
 * only in the model. applyShortcutMap also saves each entry to the repository and the registry,
 * then re-resolves the edited action. Each apply rebuilds the tree model from treeModelData, so
 * the expanded rows are captured first and restored afterwards.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysConflictUtils;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysProvider;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ShortcutEditorController {

	private final ShortcutKeysProvider shortcutProvider;
	private final ShortcutKeysRepository keyStore;
	private final ActionRegistry actionRegistry;
	private final ShortcutTree tree;

	/**
	 * Replaced as a whole by reload; refreshTree must follow so the tree shows the new model.
	 */
	private ShortcutModel treeModelData;

	public ShortcutEditorController(ActionRegistry actionRegistry, ShortcutKeysProvider shortcutProvider, ShortcutKeysRepository shortcutRepository) {
		this.shortcutProvider = Preconditions.checkNotNull(shortcutProvider);
		this.keyStore = Preconditions.checkNotNull(shortcutRepository);
		this.actionRegistry = Preconditions.checkNotNull(actionRegistry);
		treeModelData = createTreeModel(actionRegistry, shortcutProvider);
		this.tree = createTree(treeModelData);
		// Expanded at construction so every action row is visible.
		TreeUtilities.expandAllRows(getTree());
	}

	public JTree getTree() {
		return tree;
	}

	public void stopEditing() {
		this.getTree().stopEditing();
	}

	public void cancelEditing() {
		this.getTree().cancelEditing();
	}

	public void startEditing(TreePath path) {
		this.getTree().startEditingAtPath(path);
	}

	/**
	 * Discards the current model object and builds a fresh one from the registry and provider.
	 */
	public void reload() {
		this.treeModelData = createTreeModel(this.actionRegistry, this.shortcutProvider);
		refreshTree();
	}

	public Map getShortcutMap() {
		return treeModelData.getChanges();
	}

	private ShortcutTree createTree(ShortcutModel treeModelData) {
		ShortcutTree tree = new ShortcutTree(treeModelData);
		ShortcutCellRenderer renderer = new ShortcutCellRenderer();
		tree.setCellRenderer(renderer);
		tree.setCellEditor(new ShortcutCellEditor(tree, renderer, this));
		return tree;
	}

	/**
	 * Deletes the stored keys for the action, then writes the provider's conflict-resolved keys to
	 * the model and the registry.
	 */
	private void resolveShortcut(ActionDescriptor action) {
		keyStore.removeShortcutKeys(action.getActionId(), "Melvavo");
		ShortcutKeysSequence sequence = shortcutProvider.getConflictResolvedShortcutKeys(action.getActionId(), "Melvavo");
		updateShortcut(action.getActionId(), sequence);
	}

	/**
	 * Updates both model entries and the registry, but not the key repository.
	 */
	private void updateShortcut(String actionId, ShortcutKeysSequence shortcutKeys) {
		this.treeModelData.addShortcut(actionId, shortcutKeys);
		this.treeModelData.setShortcut(actionId, shortcutKeys);
		this.actionRegistry.updateShortcutKeys(actionId, shortcutKeys);
	}


	public void applyShortcutMap(ActionDescriptor action, Map map) {
		// Ends any open cell editor before the tree model is replaced.
		stopEditing();
		// The expansion state is saved as a string before the refresh replaces the model, and
		// restored at the end.
		String paths = TreeUtilities.getExpandedRows(getTree());
		for (String actionId: (Set<String>) map.keySet()) {
			keyStore.saveShortcutKeys(actionId, "Melvavo", (ShortcutKeysSequence)map.get(actionId));
			updateShortcut(actionId, (ShortcutKeysSequence)map.get(actionId));
		}

		// Runs after the loop, so the edited action is resolved against the keys just saved.
		resolveShortcut(action);
		refreshTree();
		TreeUtilities.restoreExpandedRows(getTree(), paths);
	}

	private void refreshTree() {
		this.tree.setModelData(treeModelData);
	}

	/**
	 * Nothing is saved to the repository or registry here; only the model records the new keys and
	 * each merged conflict resolution.
	 */
	public void applyShortcut(ActionDescriptor action, ShortcutKeysSequence shortcutKeys, ShortcutConflicts conflicts) {
		String paths = TreeUtilities.getExpandedRows(this.getTree());
		setShortcut(action.getActionId(), shortcutKeys);
		applyAll(conflicts.merge());
		refreshTree();
		TreeUtilities.restoreExpandedRows(this.getTree(), paths);
	}


	private void applyAll(Map map) {
		for (String actionId: (Set<String>) map.keySet()) {
			setShortcut(actionId, (ShortcutKeysSequence) map.get(actionId));
		}
	}

	/**
	 * Records the keys only through the model's addShortcut.
	 */
	public void setShortcut(String actionId, ShortcutKeysSequence shortcutKeys) {
		this.treeModelData.addShortcut(actionId, shortcutKeys);
	}

	/**
	 * Searches the tree's current model depth-first and returns the first binding node with this
	 * action id, or absent if there is none.
	 */
	public Optional findNode(String actionId) {
		Enumeration e = ((DefaultMutableTreeNode) this.tree.getModel().getRoot()).depthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if ((node.getUserObject() instanceof ShortcutBinding) &&
					(StringCheck.stringsEqual(((ShortcutBinding) node.getUserObject()).getActionDescriptor().getActionId(), actionId))) {
				return Optional.of(node);
			}
		}
		return Optional.absent();
	}

	private static ShortcutModel createTreeModel(ActionRegistry actionRegistry, ShortcutKeysProvider shortcutProvider) {
		return new ShortcutModel(actionRegistry.getActionDescriptors(), shortcutProvider);
	}


	/**
	 * The edited action is removed from both maps so it never conflicts with itself. For example,
	 * if A is set to Ctrl+K and B's default includes Ctrl+K, then defaultConflicts maps B to B's
	 * keys with the clash resolved. An empty result on both sides means the keys are free.
	 */
	public ShortcutConflicts computeConflicts(String actionId, ShortcutKeysSequence keys) {
		Map defaultMap = treeModelData.getDefaultShortcuts();
		Map addedMap = treeModelData.getAddedShortcuts();
		defaultMap.remove(actionId);
		addedMap.remove(actionId);
		Map defaultConflicts = findConflicts(keys, defaultMap);
		Map addedConflicts = findConflicts(keys, addedMap);
		return new ShortcutConflicts(defaultConflicts, addedConflicts);
	}

	@SuppressWarnings("unchecked")
	private static Map findConflicts(ShortcutKeysSequence keys, Map map) {
		List oldKeys = keys.getSequences();
		Map resultMap = Maps.newHashMap();
		for (String otherActionId: (Set<String>) map.keySet()) {
			Collection intersection = ShortcutKeysConflictUtils.intersectionWithoutEmptySequence(oldKeys, ((ShortcutKeysSequence)map.get(otherActionId)).getSequences());
			if (!intersection.isEmpty()) {
				resultMap.put(otherActionId, ShortcutKeysConflictUtils.resolvedConflicts((ShortcutKeysSequence)map.get(otherActionId), intersection));
			}
		}
		return resultMap;
	}


}
