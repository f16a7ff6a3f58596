/*
 * Shows protocol rows in a GenericTable backed by a ProtocolTableModel, with several rows
 * selectable at once. Callers select rows by model index, which is converted to the view index
 * before selecting and scrolling, so sorting or filtering cannot shift the selection. Three show
 * methods and a show-all method switch which of the study description, uniform study descriptor
 * and procedure code columns are visible, and record the matching rule in effect. The
 * suppressEvents flag is only stored here for other code to read.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.studyclassifiermatchingrules.MatchingRuleType;

import java.util.List;
import java.util.Set;

import javax.swing.ListSelectionModel;

public class ProtocolExplorerTable extends GenericTable {
	private static final String TABLE_TITLE = "Protocol Explorer Table";

	private boolean suppressEvents;

	/**
	 * Starts as ALL and afterwards names whichever show method ran last; the actual column
	 * visibility is not consulted when it is read.
	 */
	private MatchingRuleType matchingRule = MatchingRuleType.ALL;

	public ProtocolExplorerTable(
			final ProtocolLibraryTableStructure context,
			final PreferenceNodeInterface node ) {
		super( new ProtocolTableModel( context ), context, node, TABLE_TITLE, ProtocolLibraryColumns.class );
		this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	@Override
	protected Set getAlwaysVisibleColumns() {
		// The matching rule column and the three rule columns toggled by the show methods are
		// handed to GenericTable as one fixed set.
		return CollectionUtilities.finalSet(new GenericTableColumn[] { ProtocolLibraryColumns.matchingRuleColumn,
				ProtocolLibraryColumns.studyDescriptionColumn, ProtocolLibraryColumns.procedureCodeColumn, ProtocolLibraryColumns.uniformStudyDescriptorColumn });
	}

	/**
	 * Only the first selected item is returned when several rows are selected; null means nothing
	 * is selected.
	 */
	public ProtocolRow getSelectedProtocolRow() {
		List selectedItems = getSelectedItems();
		if( selectedItems.isEmpty() ) {
			return null;
		}
		return ( ProtocolRow ) selectedItems.get( 0 );	
	}

	public void selectRow( int selection ) {
		if( selection < 0 )	{
		    return;
		}

	    // convertRowIndexToView returns -1 for a model row hidden by a filter, so such a row is
	    // skipped rather than selecting the wrong view row. A -1 from
	    // ProtocolTableModel.indexOfProtocol is already stopped by the check above.
	    int viewRow = convertRowIndexToView( selection );
	    if( viewRow < 0 )	{
		    return;
		}

		// Replaces any existing selection, unlike addRowToSelection, which extends it.
		this.setRowSelectionInterval( viewRow, viewRow );
		
		//scroll to visible
		this.scrollCellToVisible(viewRow, 0);
	}
	
	public void addRowToSelection(int selection){
		
		if( selection < 0 )	{
			return;
		}
		
		int viewRow = convertRowIndexToView( selection );
		if( viewRow < 0 ) {
			return;
		}
		
		this.addRowSelectionInterval( viewRow, viewRow );
		
		//scroll to visible
		this.scrollCellToVisible( viewRow, 0 );
	}

	public void setSuppressEvents( boolean status ) {
		this.suppressEvents = status;
	}

	public boolean isSuppressEvents() {
		return suppressEvents;
	}

	/**
	 * Each show method sets all three rule columns, so the result does not depend on which one ran
	 * before.
	 */
	public void showUsdRuleColumns() {
		getColumnExt(ProtocolLibraryColumns.studyDescriptionColumn).setVisible(false);
		getColumnExt(ProtocolLibraryColumns.uniformStudyDescriptorColumn).setVisible(true);
		getColumnExt(ProtocolLibraryColumns.procedureCodeColumn).setVisible(false);
		matchingRule = MatchingRuleType.USD;
	}

	public void showProcedureCodeColumns() {
		getColumnExt(ProtocolLibraryColumns.studyDescriptionColumn).setVisible(false);
		getColumnExt(ProtocolLibraryColumns.uniformStudyDescriptorColumn).setVisible(false);
		getColumnExt(ProtocolLibraryColumns.procedureCodeColumn).setVisible(true);
		matchingRule = MatchingRuleType.PROCEDURE_CODE;
	}

	public void showStudyDescriptionColumns() {
		getColumnExt(ProtocolLibraryColumns.studyDescriptionColumn).setVisible(true);
		getColumnExt(ProtocolLibraryColumns.uniformStudyDescriptorColumn).setVisible(false);
		getColumnExt(ProtocolLibraryColumns.procedureCodeColumn).setVisible(false);
		matchingRule = MatchingRuleType.STUDY_DESCRIPTION;
	}

	public void showAllRuleColumns() {
		getColumnExt(ProtocolLibraryColumns.studyDescriptionColumn).setVisible(true);
		getColumnExt(ProtocolLibraryColumns.uniformStudyDescriptorColumn).setVisible(true);
		getColumnExt(ProtocolLibraryColumns.procedureCodeColumn).setVisible(true);
		matchingRule = MatchingRuleType.ALL;
	}

	public MatchingRuleType getMatchingRule() {
		return matchingRule;
	}

}
