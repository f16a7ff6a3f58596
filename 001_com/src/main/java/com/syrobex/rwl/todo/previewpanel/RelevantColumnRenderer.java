/*
 * Renders each cell of the relevant column. Rows whose order is the active or a linked order get
 * an empty opaque label. Every other row gets one shared checkbox showing the Boolean cell value,
 * enabled only when the table is editable. Whether an order is active or linked is looked up
 * through the PatientOrdersModel wrapped by the table model. A custom Metal UI installs an icon
 * that, when disabled, draws only the check, in a theme color.
 */
package com.syrobex.rwl.todo.previewpanel;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.plaf.metal.MetalCheckBoxIcon;
import javax.swing.plaf.metal.MetalCheckBoxUI;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the relevant column as a checkbox reflecting the relevancy of the study, or as an empty label for the active and
 * linked orders.
 */
class RelevantColumnRenderer implements TableCellRenderer {

	/**
	 * One checkbox is reused for every cell, so each render call must reset all of its state.
	 */
	private final RelevantCheckBox mCheckBox;

	RelevantColumnRenderer() {
		mCheckBox = new RelevantCheckBox();
	}

	@Override
	public Component getTableCellRendererComponent(JTable jTable, Object cellValue, boolean isSelected, boolean hasFocus, int rowUi, int columnView) {
		PatientOrderTable table = (PatientOrderTable) jTable;
		// The view index can differ from the model index after sorting or filtering, so the order
		// id is read from the model row.
		int rowModel = jTable.convertRowIndexToModel(rowUi);

		PatientOrderTableModel model = (PatientOrderTableModel) table.getModel();
		OrderId orderId = WorklistOrderUtils.extractOrderId(model.getRow(rowModel));

		if (isActiveOrder(table, orderId) || isLinkedOrder(table, orderId)) {
			return renderIconLabel(new JLabel(), isSelected, table);
		}

		// Reached only for rows that are neither active nor linked; the unboxing throws if such a
		// row holds null.
		boolean isRelevant = (Boolean) cellValue;

		return renderCheckbox(isRelevant, isSelected, table);
	}

	private JComponent renderCheckbox(boolean relevancy, boolean isSelected, PatientOrderTable table) {
		mCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
		// A disabled checkbox sends painting into the icon's disabled branch.
		mCheckBox.setEnabled(table.isEditable());

		mCheckBox.setCellHighlighted(isSelected);
		mCheckBox.setSelected(relevancy);
		GuiUtilities.setCellColors(mCheckBox, table, isSelected);

		return mCheckBox;
	}

	private JComponent renderIconLabel(JLabel label, boolean isSelected, JTable table) {
		label.setOpaque(true);
		label.setHorizontalAlignment(SwingConstants.CENTER);

		GuiUtilities.setCellColors(label, table, isSelected);
		return label;
	}

	private boolean isActiveOrder(PatientOrderTable table, OrderId orderId) {
		return ((PatientOrdersModel) ((PatientOrderTableModel) table.getModel()).getModel()).isActiveOrder(orderId);
	}

	private boolean isLinkedOrder(PatientOrderTable table, OrderId orderId) {
		return ((PatientOrdersModel) ((PatientOrderTableModel) table.getModel()).getModel()).isLinkedOrder(orderId);
	}

	private static class RelevantCheckBox extends JCheckBox {

		private boolean mIsCellHighlighted;

		@Override
		public void updateUI() {
			// JCheckBox calls updateUI on construction and on look-and-feel changes, so the custom
			// UI is always the one in place.
			setUI(new RelevantCheckBoxUI());
		}

		public void setCellHighlighted(boolean isCellHighlighted) {
			mIsCellHighlighted = isCellHighlighted;
		}

		public boolean isCellHighlighted() {
			return mIsCellHighlighted;
		}

	}

	private static class RelevantCheckBoxUI extends MetalCheckBoxUI {
		@Override
		public void installDefaults(AbstractButton b) {
			super.installDefaults(b);

			// Overwrites the icon that super.installDefaults loaded, which is why it runs after
			// the superclass call.
			icon = new RelevantCheckBoxIcon();
		}
	}

	private static class RelevantCheckBoxIcon extends MetalCheckBoxIcon {
		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			RelevantCheckBox checkBox = (RelevantCheckBox) c;

			ButtonModel model = checkBox.getModel();
			if (model.isEnabled()) {
				super.paintIcon(c, g, x, y);
			} else {
				// When disabled, no box is painted; the color set here is used for the check.
				// Calling darker twice scales each RGB channel by 0.7 twice, for example 200 → 140
				// → 98.
				Color color = SyrobexTheme.getRelevantCheckboxIconDisabledColor();

				if (checkBox.isCellHighlighted()) {
					color = color.darker().darker();
				}

				g.setColor(color);
			}

			if (model.isSelected()) {
				drawCheck(c, g, x, y);
			}
		}
	}
}
