/*
 * Adapts a ProtocolRowModel to a GenericTableModel. Each mutating call delegates to the row model
 * and then fires fireTableDataChanged, so attached tables redraw every row. Rows are found by
 * protocol UUID for lookups and addressed by model index for display, and only the active column
 * accepts edits.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.viewer.layout.protocol.ProtocolDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ProtocolTableModel extends GenericTableModel {

	public ProtocolTableModel( ProtocolLibraryTableStructure context ) {
		super( new ProtocolRowModel(), context );
	}

	protected ProtocolRow getProtocolRow( int rowIndex ) {
		return (( ProtocolRowModel)getModel() ).getRow( rowIndex );
	}

	@Override
	public int getRowCount() {
		return (( ProtocolRowModel)getModel() ).size();
	}

	@Override
	public boolean isCellEditable( int row, int col) {
		// The active column's index comes from the table structure on each call; every other
		// column, including the icon and text columns, is read-only.
		return getStructure().getColumnIndex( ProtocolLibraryColumns.activeColumn ) == col;
	}

	/**
	 * Resets the table content to match the passed in argument.
	 *
	 * @param selected The selected ProtocolDefinitions.
	 */
	public void setProtocols( Collection idsNotChecked, Collection idsChecked,  Collection selected ) {
		// clearRows fires its own change event, so a reset notifies listeners twice, first with an
		// empty table.
		clearRows();

		/* Add the rows for all protocols, either selected or not */
		(( ProtocolRowModel)getModel()).setProtocols( idsNotChecked, idsChecked, selected );
		fireTableDataChanged();
	}

	public ProtocolRow findRow( ProtocolDefinition protocol ) {
		for( Iterator rowIter = getRows().iterator(); rowIter.hasNext(); ) {
			ProtocolRow row  = (ProtocolRow) rowIter.next();
            if( row.getProtocol().getUuid().equals( protocol.getUuid() ) ) {
				return row;
            }
		}
		
		return null;
	}

	public void addProtocol( ProtocolDefinition protocol ) {
		( ( ProtocolRowModel ) getModel() ).addProtocol( protocol );
		fireTableDataChanged();
	}

	public void replaceProtocol( ProtocolRow oldProtocolRow, ProtocolDefinition newProtocol, boolean add ) {
		( ( ProtocolRowModel ) getModel() ).replaceProtocol( oldProtocolRow, newProtocol, add );
		fireTableDataChanged();
	}

	public void replaceProtocol( ProtocolRow oldProtocolRow, ProtocolDefinition newProtocol ) {
		( ( ProtocolRowModel ) getModel() ).replaceProtocol( oldProtocolRow, newProtocol );
		fireTableDataChanged();
	}

	public void setRowChecked( ProtocolRow row, boolean status ) {
		( ( ProtocolRowModel ) getModel() ).setChecked( row, Boolean.valueOf( status ) );
		fireTableDataChanged();
	}

	public void removeRow( ProtocolRow toRemove ) {
	    ( ( ProtocolRowModel) getModel() ).removeRow( toRemove );
	    fireTableDataChanged();
	}

	public int indexOfProtocol( ProtocolDefinition target ) {
        // Scans in model order and returns the model index, or -1 when no row has the target's
        // UUID; ProtocolExplorerTable.selectRow ignores -1.
        for ( int i=0; i< getRowCount() ; i++ ) {
            if ( getProtocolRow( i ).getProtocol().getUuid().equals( target.getUuid() ) ) {
                return i;
            }
        }
        return -1;
    }

	public void clearRows() {
		(( ProtocolRowModel)getModel()).clearRows();
		fireTableDataChanged();
	}

	/**
	 * Unlike the mutators, this fires no table event, since the rows do not change.
	 */
	void setSelectionListener( ProtocolSelectionListener listener ) {
		(( ProtocolRowModel)getModel()).setListener( listener );
	}

	public List getProtocolNames() {
		List protocolNames = new ArrayList();
		
		for( Iterator rowIter = getRows().iterator(); rowIter.hasNext(); ) {
			ProtocolRow row = (ProtocolRow) rowIter.next();
			// Uses the row labels, the same values ProtocolImportExport collects when checking
			// name clashes.
			protocolNames.add( row.getLabel() );
		}
		
		return protocolNames;
	}

	@Override
	public List getRows() {
		return (( ProtocolRowModel)getModel()).getUnmodifiableRows();
	}

	@Override
	protected Object getRow(int index)  {
		return getProtocolRow(index);
	}

}
