/*
 * Swing editor for one action's shortcut, with a label, a key-capturing field and a reset button.
 * Edits go from the key field through ShortcutEditorListener to handleShortcutChange. That method
 * asks the controller for conflicts and, if any are found, opens a conflict dialog. The dialog's
 * callback applies the change, cancels it, or jumps to the conflicting row. The row holds one
 * popup reference, which closePopup disposes before the shown paths open another. The static
 * createRowComponent draws a read-only version of a row for cells that are not being edited.
 */
package MelvaVo;

import GuiUtilities.Icon.ScaledImageIcon;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ShortcutEditorRow extends JPanel {

	private static final Insets buttonMargin = new Insets(2, 2, 2, 2);
	private static final int gap = 10;
	private static final String resetLabel = "Reset to Default";
	private static final int iconWidth = 20;
	private static final int iconHeight = 20;
	private static final int labelWidth = 300;
	/**
	 * Used when the action has no icon; scaled to the same 20x20 size as action icons.
	 */
	private static final Icon defaultIcon = IconLoader.loadScaledIcon("generic_configurator_icon.png", iconWidth, iconHeight);

	final ShortcutBinding rowData;
	final ShortcutEditorController manager;
	final ShortcutKeyField keyField;
	private final JButton resetButton;
	private final JLabel label;
	private final DefaultMutableTreeNode treeNode;
	/**
	 * The currently shown dialog, or null. closePopup disposes it and resets the field, and
	 * repositionPopup skips the work while it is null.
	 */
	private AbstractShortcutDialog popup = null;

	public ShortcutEditorRow(DefaultMutableTreeNode node, ShortcutBinding rowData, ShortcutEditorController manager) {
		super(new BorderLayout());
		this.treeNode = Preconditions.checkNotNull(node);
		this.rowData = Preconditions.checkNotNull(rowData);
		this.manager = Preconditions.checkNotNull(manager);
		this.resetButton = createResetButton(rowData);
		this.keyField = createKeyField(rowData);
		this.label = createLabel(rowData, true);
		addBoundsListener();
		buildLayout();
	}

	/**
	 * Returns true when the current keys are reserved or conflict with at least one other action.
	 * It also detaches the key field's global listener either way.
	 */
	public boolean apply() {
		closePopup();
		ShortcutConflicts conflicts = manager.computeConflicts(rowData.getActionDescriptor().getActionId(), getShortcutKeys());
		keyField.removeGlobalListener();
		return (ReservedShortcutDialog.isReserved(getShortcutKeys()) || !conflicts.isEmpty());
	}

	public ShortcutKeysSequence getShortcutKeys() {
		return keyField.getSequence();
	}

	/**
	 * Shows the saved keys, not the keys being edited. When the row is selected, the label
	 * background and key field border take the selection colour.
	 */
	public static JComponent createRowComponent(ShortcutBinding rowData, boolean selected) {

		JPanel panel = new JPanel(new BorderLayout(0, 0));

		JLabel label = createLabel(rowData, false);
		label.setPreferredSize(new Dimension(labelWidth, measureButtonHeight()));

		JTextField keyField = ShortcutKeyField.createDisplayField(rowData.getSavedShortcutKeys());

		if (selected) {
			label.setBackground(ActionTree.SELECTION_COLOR);
			keyField.setBorder(BorderFactory.createLineBorder(ActionTree.SELECTION_COLOR));
		}

		panel.add(label, BorderLayout.WEST);
		panel.add(keyField, BorderLayout.CENTER);

		return panel;
	}

	private void addBoundsListener() {
		addHierarchyBoundsListener(new ShortcutRowBoundsListener(this));
	}

	final void repositionPopup() {
		if (popup == null) {
			return;
		}
		// The popup is hidden while the key field is scrolled out of view, then shown and moved
		// again once it is visible. This is called whenever an ancestor moves or is resized.
		if (keyField.getVisibleRect().isEmpty()) {
			popup.setVisible(false);
		} else {
			popup.setVisible(true);
			popup.setLocation(computePopupLocation());
		}
	}

	private static int measureButtonHeight() {
		// Height of a button with the row's margin, so the label lines up with the key field.
		JButton button = new JButton("test");
		button.setMargin(buttonMargin);
		return button.getPreferredSize().height;
	}

	private DialogOptions createAssignCallback(final ShortcutConflicts conflicts) {
		return new ShortcutRowAssignCallback(this, conflicts);
	}

	/**
	 * Returning true tells the caller to skip the conflict check, because the reserved-key dialog
	 * is already open.
	 */
	boolean showConflictPopup(ShortcutKeysSequence keys) {
		if (ReservedShortcutDialog.isReserved(keys)) {
			popup = new ReservedShortcutDialog(SwingUtilities.getWindowAncestor(this));
			showPopup();
			return true;
		}
		return false;
	}

	private DialogOptions createRemoveCallback(final ShortcutConflicts conflicts) {
		return new ShortcutRowRemoveCallback(this, conflicts);
	}

	/**
	 * Cancels the current edit and then restarts editing at this row's node, so the tree's editor
	 * opens on it again.
	 */
	final void cancelEdit() {
		keyField.removeGlobalListener();
		manager.cancelEditing();
		TreePath path = new TreePath(this.treeNode.getPath());
		manager.startEditing(path);
	}

	private void buildLayout() {
		// The label takes the reset button's height so the two line up.
		label.setPreferredSize(new Dimension(labelWidth, resetButton.getPreferredSize().height));
		add(label, BorderLayout.WEST);
		JPanel panel = new JPanel(new BorderLayout(gap, 0));
		panel.add(keyField, BorderLayout.CENTER);
		panel.add(resetButton, BorderLayout.EAST);
		add(panel, BorderLayout.CENTER);
	}

	private static JLabel createLabel(ShortcutBinding rowData, boolean active) {
		Optional icon = rowData.getActionDescriptor().getIcon();
		// The descriptor's icon is used when present, scaled to 20x20; otherwise the default icon
		// is used.
		Icon labelIcon = icon.isPresent() ? new ScaledImageIcon((ImageIcon) icon.get(), iconWidth, iconHeight) : defaultIcon;
		JLabel label = new JLabel(rowData.getActionDescriptor().getLabel(), labelIcon, SwingConstants.LEFT);
		label.setOpaque(true);
		if (active) {
			label.setBackground(ActionTree.TREE_SELECTION_COLOR);
		}
		return label;
	}

	private ShortcutKeyField createKeyField(ShortcutBinding rowData) {
		ShortcutKeyField keyField = new ShortcutKeyField(rowData.getActionDescriptor(), rowData.getSavedShortcutKeys(), createEditListener());
		keyField.selectAll();
		return keyField;
	}

	private Action createResetAction() {
		return new ResetToDefaultAction(this, ShortcutEditorRow.resetLabel);
	}

	private JButton createResetButton(ShortcutBinding rowData) {
		JButton button = new JButton(createResetAction());
		button.setMargin(buttonMargin);
		// Shown only for customized bindings. When the defaults are non-blank, the text gets them
		// appended in parentheses and the tooltip repeats them.
		button.setVisible(rowData.isCustomized());
		if (rowData.isCustomized()) {
			String defaultKeys = rowData.getDefaultShortcutKeys().asString(", ", "+");
			RollOverUtilities.enableRollOverEffect(button);
			if (!StringCheck.isStringBlank(defaultKeys)) {
				button.setToolTipText(defaultKeys);
				button.setText(ShortcutEditorRow.resetLabel + " (" + defaultKeys + ")");
			} else {
				button.setText(ShortcutEditorRow.resetLabel);
			}
		}
		return button;
	}

	/**
	 * Checks the default keys against the other actions. With no conflicts a confirmation dialog
	 * opens; otherwise the conflict dialog opens in reset mode. Both use the remove callback,
	 * whose apply saves through applyShortcutMap.
	 */
	final void resetToDefault() {
		closePopup();
		ShortcutConflicts conflicts = manager.computeConflicts(this.rowData.getActionDescriptor().getActionId(), this.rowData.getDefaultShortcutKeys());
		if (conflicts.isEmpty()) {
			popup = new ResetShortcutDialog(SwingUtilities.getWindowAncestor(this), rowData.getActionDescriptor(), createRemoveCallback(conflicts));
			showPopup();
		} else {
			showEditDialog(this.rowData.getActionDescriptor().getActionId(), this.rowData.getDefaultShortcutKeys(), createRemoveCallback(conflicts), true, conflicts);
		}
	}

	private void showEditDialog(String actionId, ShortcutKeysSequence keys, DialogOptions callback, boolean isReset, ShortcutConflicts conflicts) {
		popup = new ShortcutConflictDialog(SwingUtilities.getWindowAncestor(this), keys.toString(), conflicts, actionId, isReset, callback);
		showPopup();
	}

	/**
	 * The popup goes below the reset button when it is visible, otherwise at the key field's right
	 * edge. For example, a field at (100,50) that is 200 wide puts the popup at (300,50).
	 */
	private Point computePopupLocation() {
		if (resetButton.isVisible()) {
			Rectangle bounds = resetButton.getVisibleRect();
			Point location = resetButton.getLocationOnScreen();
			return new Point(location.x, location.y + bounds.height);
		} else {
			Rectangle bounds = keyField.getVisibleRect();
			Point location = keyField.getLocationOnScreen();
			return new Point(location.x + bounds.width, location.y);
		}
	}

	final void closePopup() {
		if (popup != null) {
			popup.dispose();
			popup = null;
		}
	}

	private void showPopup() {
		popup.setLocation(computePopupLocation());
		popup.setVisible(true);
		// Focus returns to the key field with its text selected, so the next combination typed
		// replaces it.
		keyField.requestFocusInWindow();
		keyField.selectAll();
	}

	/**
	 * With no conflicts, the tree editor is stopped only when isStop is true; otherwise editing
	 * continues.
	 */
	final void handleShortcutChange(ActionDescriptor actionDescriptor, ShortcutKeysSequence keys, boolean isStop) {
		ShortcutConflicts conflicts = manager.computeConflicts(actionDescriptor.getActionId(), keys);
		if (!conflicts.isEmpty()) {
			showEditDialog(actionDescriptor.getActionId(), keys, createAssignCallback(conflicts), false, conflicts);
		} else  {
			if (isStop) {
				manager.stopEditing();
			}
		}
	}



	/**
	 * Takes the first action id of the merged conflicts, so the order depends on the map. It
	 * throws IllegalArgumentException if there are no conflicts or no node matches.
	 */
	protected void selectConflictRow(ShortcutConflicts conflicts) {
		Iterator it = conflicts.merge().keySet().iterator();
		Preconditions.checkArgument(it.hasNext());
		String actionId = (String) it.next();
		Optional match = manager.findNode(actionId);
		Preconditions.checkArgument(match.isPresent());
		final TreePath treePath = new TreePath(((DefaultMutableTreeNode) match.get()).getPath());
		manager.startEditing(treePath);
	}

	private ShortcutEditListener createEditListener() {
		return new ShortcutEditorListener(this);
	}

}
