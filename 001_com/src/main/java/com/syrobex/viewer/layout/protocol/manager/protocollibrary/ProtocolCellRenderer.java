/*
 * Draws the icon columns and the name and description text columns of the protocol library table
 * with one reused label. Each call first lets the default renderer set colours and font. It then
 * reads the column's GenericTableColumn identifier and either shows or hides a fixed 16x16 icon
 * from a Boolean cell value, or writes the text with an HTML tooltip. Rows reported by the
 * injected RowPredicate get an italic font and a warning line in the tooltip.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ViewerIconLoader;
import MelvaVo.MammographyIconFactory;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.viewer.layout.protocol.StepOption;

import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p>
 * Renderer for the icon and text cells in the protocol table
 * </p>
 *
 */
public class ProtocolCellRenderer extends DefaultTableCellRenderer {
	/**
	 * Icons are scaled once when the class loads and shared by every renderer instance.
	 */
	private static final ImageIcon CAD_ICON;
	private static final ImageIcon MAGNIFICATION_ICON;
	private static final ImageIcon USERS_ICON;
	private static final int ICON_WIDTH = 16;
	private static final int ICON_HEIGHT = 16;

	/**
	 * Asked for each text cell whether the row holds unsupported steps; it receives the row index
	 * exactly as the table passes it.
	 */
	private final RowPredicate unsupportedStepChecker;

	static {
		CAD_ICON = MammographyIconFactory.getInstance().getScaledOptionIcon(
				StepOption.MAMMOGRAPHY_CAD, ICON_WIDTH, ICON_HEIGHT) ;
		MAGNIFICATION_ICON = MammographyIconFactory.getInstance().getScaledOptionIcon(
				StepOption.QUARTER_MAGNIFICATION, ICON_WIDTH, ICON_HEIGHT);
		USERS_ICON = ViewerIconLoader.loadScaledIcon( "users2.png", ICON_WIDTH, ICON_HEIGHT );
	}

	public ProtocolCellRenderer(RowPredicate unsupportedStepChecker) {
		this. unsupportedStepChecker = unsupportedStepChecker;
	}

	@Override
    public Component getTableCellRendererComponent( final JTable table, final Object value,
    		boolean isSelected, boolean hasFocus, final int row, final int column )  {
		// The default renderer resets colours and font to the table's on every call, so the italic
		// font set in setTextCell lasts for one cell only.
		super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );

		GenericTableColumn columnIdentifier =
			(GenericTableColumn) table.getColumnModel().getColumn( column ).getIdentifier();

		// Cells in the three icon columns must hold a non-null Boolean, because the value is cast
		// and unboxed.
		if( columnIdentifier.equals( ProtocolLibraryColumns.cadColumn ) ) {
			setIconCell( CAD_ICON, ((Boolean) value).booleanValue() );
		} else if( columnIdentifier.equals( ProtocolLibraryColumns.quadrantColumn ) ) {
			setIconCell( MAGNIFICATION_ICON, ((Boolean) value).booleanValue() );
		} else if( columnIdentifier.equals( ProtocolLibraryColumns.scopeColumn ) ) {
			setIconCell( USERS_ICON, ((Boolean) value).booleanValue() );
		} else if( columnIdentifier.equals( ProtocolLibraryColumns.nameColumn ) ||
				columnIdentifier.equals( ProtocolLibraryColumns.descriptionColumn ) ) {
			setTextCell( value, row );
		}

		return this;
	}

	private void setTextCell( Object value, int row ) {
		setHorizontalAlignment( SwingConstants.LEFT );
		setIcon( null );
		setValue( value );
		boolean hasUnsupportedSteps = unsupportedStepChecker.matches( row );
		// The value is cast to String, so the name and description columns must hold strings; the
		// result becomes the base of the tooltip.
		String tooltipStr = GuiUtilities.getStringWithBr( ( String ) value, 5 );
		if( hasUnsupportedSteps ) {
			tooltipStr +=  "<br><font color=\"rgb( 238, 221, 130 )\"" +
					"> Warning: This protocol contains unsupported steps " + "</font>";
			setFont( new FontUIResource( getFont() ).deriveFont( Font.ITALIC ) );
		}

		setToolTipText( "<html>" + tooltipStr + "</html>" );
	}

	private void setIconCell( final ImageIcon icon, boolean isVisible ) {
		// Clearing value and tooltip matters because this one label is reused for every cell, so
		// text or a tooltip from a previous text cell would otherwise remain.
		setValue( null );
		setToolTipText( null );
		setHorizontalAlignment( SwingConstants.CENTER );

		if( isVisible ) {
			setIcon( icon );
		} else {
			setIcon( null );
		}
	}
}
