/*
 * Paints filterable header cells as a bordered two-row panel, with the column title above a
 * read-only text field and arrow button that show the current filter. Non-filterable columns fall
 * back to the standard JXTableHeader renderer. One panel instance is reconfigured and returned for
 * every cell. Its text-field bounds are reported to the header as the preferred editor area. The
 * nested ValueChooserTextfieldPanel is also the component the editor shows while its popup is
 * open.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import StringUtilities.StringCheck;

import com.syrobex.lib.guiutilities.table.EnhancedColumnHeaderRenderer;
import com.syrobex.lib.guiutilities.table.EnhancedJXTable;
import com.syrobex.lib.logging.DebugManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTableHeader;
import org.jdesktop.swingx.border.IconBorder;
import org.jdesktop.swingx.decorator.SortOrder;
import org.jdesktop.swingx.icon.SortArrowIcon;

public class ValueChooserFilterHeaderRenderer extends JPanel implements FilterHeaderCellRenderer {
	private static final Icon DOWN_ICON = new SortArrowIcon(false);
	private static final Icon UP_ICON = new SortArrowIcon(true);

	private final IconBorder mIconBorder;
	private final Border mLineBorder;
	private final ValueChooserTextfieldPanel mTextfieldPanel;
	private final JLabel mRendererTitleLabel;
	private final FilterValueConverter mFilterValueConverter;
	private final TableCellRenderer mStandardRenderer;

	public ValueChooserFilterHeaderRenderer(FilterValueConverter filterValueConverter) {
		mIconBorder = new IconBorder();
		mRendererTitleLabel = new JLabel();
		// The line border takes a default JTable's grid colour, so header cells match the table's
		// grid lines.
		mLineBorder = BorderFactory.createLineBorder(new JTable().getGridColor(), 1);
		mFilterValueConverter = filterValueConverter;
		mStandardRenderer = new JXTableHeader().getDefaultRenderer();

		// Two equal rows: the title label on top and the text field panel below.
		this.setLayout(new GridLayout(2, 1));
		mRendererTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		mTextfieldPanel = new ValueChooserTextfieldPanel(false, true, true);
		this.add(mRendererTitleLabel);
		this.add(mTextfieldPanel);
		this.setBorder(mLineBorder);
	}

	@Override
	public Rectangle getPreferredEditorBounds() {
		// Bounds come from the renderer's last layout and are relative to this panel.
		return mTextfieldPanel.getBounds();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// The table's header must be a FilterHeader, and the table is cast to EnhancedJXTable
		// further down; other types raise ClassCastException.
		if (!((FilterHeader) table.getTableHeader()).isFilterable(column)) {
			return mStandardRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}

		// Because the panel is shared, values of any other type leave the previous cell's title
		// and text in place.
		if (value instanceof FilterHeaderValue) {
			FilterHeaderValue headerValue = (FilterHeaderValue) value;
			mRendererTitleLabel.setText(headerValue.getHeaderTitle());
			final String textFieldText = mFilterValueConverter.convertToString(headerValue.getFilterValues());
			// A blank conversion result is shown as an empty field, so whitespace-only text never
			// appears.
			if (!StringCheck.isStringBlank(textFieldText)) {
				mTextfieldPanel.getTextField().setText(textFieldText);
			} else {
				mTextfieldPanel.getTextField().setText("");
			}
		}

		// An ascending primary sort shows the up arrow and a descending one the down arrow;
		// unsorted columns get no border, which clears any icon left from an earlier cell.
		SortOrder sortOrder = EnhancedColumnHeaderRenderer.getPrimarySortOrder((EnhancedJXTable) table, column);
		if (sortOrder.isSorted()) {
			mIconBorder.setIcon(sortOrder.isAscending() ? UP_ICON : DOWN_ICON);
			mRendererTitleLabel.setBorder(mIconBorder);
		} else {
			mRendererTitleLabel.setBorder(null);
		}

		return this;
	}
	
	static class ValueChooserTextfieldPanel extends JPanel {
		private static final String VALUE_CHOOSER_ICON_PATH = "/GuiUtilities/Icons/downArrow.png";
		/**
		 * Loaded once per class; if the resource is missing, an error is logged and an empty icon
		 * is used so class initialisation still succeeds.
		 */
		private static final ImageIcon VALUE_CHOOSER_ICON = createArrowIcon();

		private final JButton mButton;
		private final JTextField mTextField;

		public ValueChooserTextfieldPanel(boolean editable, boolean optionOne, boolean optionTwo) {
			super();

			mButton = new JButton("", VALUE_CHOOSER_ICON);
			mButton.setFocusPainted(false);
			mButton.setHorizontalTextPosition(SwingConstants.LEFT);
			mButton.setMargin(new Insets(1, 1, 1, 1));
			// The button uses a 10-point plain font and the panel's foreground colour darkened
			// twice.
			mButton.setFont(mButton.getFont().deriveFont(10.0f).deriveFont(Font.PLAIN));
			mButton.setForeground(getForeground().darker().darker());

			// Both boolean options pass straight through to FilterTextField.
			mTextField = new FilterTextField(optionOne, optionTwo);

			this.setLayout(new BorderLayout());
			this.add(mButton, BorderLayout.EAST);
			this.add(mTextField, BorderLayout.CENTER);

			// A non-editable panel has an unfocusable text field and no button rollover, so it
			// serves only as a display.
			if (!editable) {
				makeNonEditable();
			}
		}

		private void makeNonEditable() {
			mTextField.setFocusable(false);
			mTextField.setCursor(null);
			mButton.setRolloverEnabled(false);
			mButton.setFocusPainted(false);
		}

		public JButton getButton() {
			return mButton;
		}

		public JTextField getTextField() {
			return mTextField;
		}

		private static ImageIcon createArrowIcon() {
			URL iconUrl = ValueChooserTextfieldPanel.class.getResource(VALUE_CHOOSER_ICON_PATH);
			if (iconUrl != null) {
				return new ImageIcon(iconUrl);
			} else {
				DebugManager.getDefault().printError(VALUE_CHOOSER_ICON_PATH
						+ " was not found while initializing "
						+ " the ValueChooserFilterHeaderRenderer.");
				return new ImageIcon();
			}
		}
	}
}
