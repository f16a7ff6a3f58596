/*
 * Keeps the ordered list of ProtocolRow objects behind the protocol table and forwards checkbox
 * changes to an optional ProtocolSelectionListener. setProtocols rebuilds the list from two
 * collections, one made into non-public rows and one into public rows. It then checks the rows
 * whose definitions match a third collection by UUID. Lookups go by UUID, but removal goes by
 * equals, which also compares the checked and public flags.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import DataStructures.CollectionUtilities;

import Viewer.Util.Log;

import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.viewer.layout.protocol.ProtocolDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This model holds the protocol rows. It acts as a bridge between Swing's TableModel and
 * the client's own model. Listeners will get notify to update their selectable list on selection changes.
 */
public class ProtocolRowModel implements GenericModel {
	private List rows;

	/**
	 * May stay null, in which case checkbox changes are made without notification.
	 */
	private ProtocolSelectionListener listener;

	public ProtocolRowModel() {
		this.rows = new ArrayList();
		this.listener = null;
	}

	public void clearRows() {
		rows.clear();
	}

	void setListener( ProtocolSelectionListener listener ) {
		this.listener = listener;
	}

	public List getUnmodifiableRows() {
		return CollectionUtilities.finalList( rows );
	}

	public void setProtocols( Collection idsNotChecked, Collection idsChecked, Collection selected ) {
		clearRows();

		// The second constructor argument is the public flag, so rows from the first collection
		// are non-public and rows from the second are public; all start unchecked.
		for( Iterator iter = idsNotChecked.iterator(); iter.hasNext(); ) {
			ProtocolDefinition definition = (ProtocolDefinition) iter.next();
			rows.add( new ProtocolRow( definition, false ) );
		}

		for( Iterator iter = idsChecked.iterator(); iter.hasNext(); ) {
			ProtocolDefinition definition = (ProtocolDefinition) iter.next();
			rows.add( new ProtocolRow( definition, true ) );
		}

		// A selected definition with no row of the same UUID is only logged; no row is created for
		// it.
		for( Iterator iter = selected.iterator(); iter.hasNext(); ) {
			ProtocolDefinition definition = (ProtocolDefinition) iter.next();
			ProtocolRow rowFound = findRow( definition );
			if( rowFound != null ) {
				rowFound.setChecked( true );
			} else {
				Log.warning( "Cannot find Protocol \'" + definition.getName() + "\'" );
			}
		}
	}

	public ProtocolRow getRow( int rowIndex ) {
		return (ProtocolRow) rows.get( rowIndex );
	}

	public int size() {
		return rows.size();
	}

	public void setChecked( ProtocolRow row, Boolean checked ) {
		// The Boolean is unboxed, so a null value fails before the listener is called.
		row.setChecked( checked );

		if( this.listener != null ) {
			this.listener.onSelectionChanged( row.getProtocol(), checked );
		}
	}

	public void addProtocol( ProtocolDefinition definition ) {
		// New rows are appended as non-public and unchecked.
		rows.add( new ProtocolRow( definition, false ) );
	}

	public void replaceProtocol( ProtocolRow oldProtocolRow, ProtocolDefinition newDefinition ) {
		replaceProtocol( oldProtocolRow, newDefinition, true );
	}

	public void removeRow( ProtocolRow toRemove ) {
        if( !rows.remove( toRemove ) ) {
            throw new IllegalArgumentException( "ProtocolRow does not exist in the model." );
        }
    }

	public void replaceProtocol( ProtocolRow oldProtocolRow, ProtocolDefinition newDefinition, boolean add ) {
		if( !rows.contains( oldProtocolRow ) ) {
			throw new IllegalArgumentException( "ProtocolRow does not exist in the model." );
		}

		// The replacement goes to the end of the list, so the row's index changes; only the
		// checked state is carried over, and add becomes the new row's public flag.
		rows.remove( oldProtocolRow );
		ProtocolRow row = new ProtocolRow( newDefinition, add );
		row.setChecked( oldProtocolRow.isChecked() );

		rows.add( row );
	}

	public ProtocolRow findRow( ProtocolDefinition protocolDefinition ) {
        for( Iterator rowIter = rows.iterator(); rowIter.hasNext(); ) {
            ProtocolRow row = (ProtocolRow) rowIter.next();
            // The first row with an equal UUID wins; null is returned when none matches.
            if( row.getProtocol().getUuid().equals( protocolDefinition.getUuid() ) ) {
                return row;
            }
        }
        return null;
    }

}
