/*
 * Draws a filterable column header as a title with a sort arrow, above a FilterTextField showing
 * the column's current filter text converted from its value list. Columns the FilterHeader reports
 * as not filterable get the SwingX default header renderer instead. One panel is reused for all
 * columns. Each call resets the label's border and, for FilterHeaderValue inputs, its title and
 * field text before returning itself.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import com.syrobex.lib.guiutilities.table.EnhancedColumnHeaderRenderer;
import com.syrobex.lib.guiutilities.table.EnhancedJXTable;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTableHeader;
import org.jdesktop.swingx.border.IconBorder;
import org.jdesktop.swingx.decorator.SortOrder;
import org.jdesktop.swingx.icon.SortArrowIcon;

public class TextFieldFilterHeaderRenderer extends JPanel implements FilterHeaderCellRenderer {

	private static final Icon DOWN_ICON = new SortArrowIcon(false);
	private static final Icon UP_ICON = new SortArrowIcon(true);
	
	private TableCellRenderer mStandardRenderer;
	private JLabel mRendererTitleLabel = new JLabel();
	private JTextField mRendererFilterTextField;
	private IconBorder mIconBorder = new IconBorder();
	private final FilterValueConverter mFilterValueConverter;

	public TextFieldFilterHeaderRenderer(FilterValueConverter filterValueConverter) {
		mFilterValueConverter = filterValueConverter;
		mStandardRenderer = new JXTableHeader().getDefaultRenderer();
		setLayout(new GridLayout(2, 1)); 
		// The default FilterTextField shows a hint while empty and changes its background while
		// text is present.
		mRendererFilterTextField = new FilterTextField();
		mRendererTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		add(mRendererTitleLabel);
		add(mRendererFilterTextField);
		
		setBorder(BorderFactory.createLineBorder(new JTable().getGridColor(), 1));
	}
	
	/**
	 * Gives the text field's area so an editor can be placed exactly over it; the bounds are
	 * meaningful only after the panel is laid out.
	 */
	public Rectangle getPreferredEditorBounds() {
	  return mRendererFilterTextField.getBounds();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
	 * java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	  // Casts the header to FilterHeader and, below, the table to EnhancedJXTable, so this
	  // renderer works only with those types.
	  if (!((FilterHeader)(table.getTableHeader()))
	      .isFilterable(column))
	    return mStandardRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	  
	  if (value instanceof FilterHeaderValue) {
	    FilterHeaderValue headerValue = (FilterHeaderValue)value;
	    mRendererTitleLabel.setText(headerValue.getHeaderTitle());
	    // The field's document listener recomputes hint and background on this setText, so each
	    // painted cell shows whether its column has a filter.
	    mRendererFilterTextField.setText(mFilterValueConverter.convertToString(headerValue.getFilterValues()));
	  }
	  
	  // Update sort indicator
	  SortOrder sortOrder = EnhancedColumnHeaderRenderer.getPrimarySortOrder((EnhancedJXTable)table,
	      column);
	  // Ascending shows the up arrow and descending the down arrow; when unsorted, the border is
	  // removed so no icon space remains.
	  if (sortOrder.isSorted()) {
		  mIconBorder.setIcon(sortOrder.isAscending()?UP_ICON:DOWN_ICON);
		  mRendererTitleLabel.setBorder(mIconBorder);
	  } else {
	      mRendererTitleLabel.setBorder(null);
	  }
	  
	  return this;
	}

}
