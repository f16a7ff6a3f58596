/*
 * Draws a two-row header cell for a filterable column that has no filter input. The title with a
 * sort arrow sits on top, and an empty panel bordered like a text field sits below. Columns the
 * FilterHeader reports as not filterable fall back to the SwingX default header renderer. One
 * panel instance is reused for every column, so each call overwrites the label's border before
 * returning itself.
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

public class NoFilterHeaderRenderer extends JPanel implements FilterHeaderCellRenderer {

	private static final Icon DOWN_ICON = new SortArrowIcon(false);
	private static final Icon UP_ICON = new SortArrowIcon(true);
	
	private TableCellRenderer mStandardRenderer;
	private JPanel mRemdererNoFilterPanel;
	private JLabel mRendererTitleLabel = new JLabel();
	private IconBorder mIconBorder = new IconBorder();
	
	public NoFilterHeaderRenderer() {
		mStandardRenderer = new JXTableHeader().getDefaultRenderer();
		// Two equal rows: the title on top and the placeholder panel below, matching the
		// text-field renderer's layout.
		setLayout(new GridLayout(2, 1));  
		
		mRemdererNoFilterPanel = new JPanel() {
		    public void updateUI() {
		        super.updateUI();
		        setBorder(new JTextField().getBorder());  // force update of border when "look and feel" changes
		    }
		};
		
		mRendererTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		add(mRendererTitleLabel);
		add(mRemdererNoFilterPanel);
		
		// The outline takes the grid colour of a fresh JTable, so it follows that default rather
		// than the host table's own setting.
		setBorder(BorderFactory.createLineBorder(new JTable().getGridColor(), 1));
	}
	
	/**
	 * Exposes where the lower row lies so an editor can be placed over it; the bounds are
	 * meaningful only after layout.
	 */
	public Rectangle getPreferredEditorBounds() {
	  return mRemdererNoFilterPanel.getBounds();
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
	  
	  // For other value types, the title from the previous call stays in place, because the label
	  // is shared.
	  if (value instanceof FilterHeaderValue) {
	    FilterHeaderValue headerValue = (FilterHeaderValue)value;
	    mRendererTitleLabel.setText(headerValue.getHeaderTitle());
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
