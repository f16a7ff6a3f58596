/*
 * Swing ListModel over a caller-supplied List of LayoutProtocol entries, which it wraps without
 * copying, so edits made here change that list and getItems hands back the same list. Mutators
 * change the list first and then notify every registered ListDataListener through contentsChanged,
 * whatever the event type. Lookups go by position, by indexOf (which uses equals) or by label.
 */
package Viewer.Preferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import Viewer.Layout.LayoutProtocol;

class LayoutItemListModel implements ListModel {
    private List items;
    private List listeners;
    final LayoutProtocolsPane owner;

    public LayoutItemListModel ( LayoutProtocolsPane owner, List items ) {
        super( );
        this.owner = owner;
        this.listeners = new ArrayList( );
        this.items = items;
    }

    public void addListDataListener( ListDataListener listener ) {
        listeners.add( listener );
    }

    public void removeListDataListener( ListDataListener listener ) {
        listeners.remove( listener );
    }

    public Object getElementAt( int row ) {
        return items.get( row );
    }

    public int getSize( ) {
        return items.size( );
    }

    /**
     * Labels in list order, one per entry.
     */
    public List getNames( ) {
        List names = new ArrayList( );
        for ( Iterator i = items.iterator( ); i.hasNext( ); ) {
            LayoutProtocol item = ( LayoutProtocol ) i.next( );
            names.add( item.getLabel( ) );
        }
        return names;
    }

    public int indexOfItem( LayoutProtocol item ) {
        return items.indexOf( item );
    }

    public LayoutProtocol getItemAt( int index ) {
        return ( LayoutProtocol ) getElementAt( index );
    }

    /**
     * Returns the first entry whose label equals name, or null when none matches.
     */
    public LayoutProtocol findByName( String name ) {
        for ( Iterator i = items.iterator( ); i.hasNext( ); ) {
            LayoutProtocol item = ( LayoutProtocol ) i.next( );
            if ( item.getLabel( ).equals( name ) ) return item;
        }
        return null;
    }

    public List getItems( ) {
        return items;
    }

    public void removeItem( LayoutProtocol item ) {
        int index = items.indexOf( item );
        // Removes only when present; an absent item leaves both the list and the listeners
        // untouched.
        if ( index > -1 ) {
            items.remove( item );
            fireContentsChanged( new ListDataEvent( this, ListDataEvent.INTERVAL_REMOVED, index, index ) );
        }
    }

    public void replaceItem( LayoutProtocol oldItem, LayoutProtocol newItem ) {
        // oldItem must be in the list: a missing one gives index -1, and set then throws
        // IndexOutOfBoundsException before any event fires.
        int selectedIndex = items.indexOf( oldItem );
        items.set( selectedIndex, newItem );
        fireContentsChanged( new ListDataEvent( owner.protocolModel, ListDataEvent.CONTENTS_CHANGED, selectedIndex,
                selectedIndex ) );
    }

    public int insertItemAfter( int selectedIndex, LayoutProtocol item ) {
        int newIndex = -1;
        // -1 (no selection) or the last index appends; otherwise the item goes right after
        // selectedIndex. With 3 items and selectedIndex 1, it lands at 2 and the event spans 2 to
        // 3, since the later rows shift down.
        if ( selectedIndex == -1 || selectedIndex == getSize( ) - 1 ) {
            items.add( item );
            newIndex = items.size( ) - 1;
        } else {
            items.add( selectedIndex + 1, item );
            newIndex = selectedIndex + 1;
        }

        fireContentsChanged( new ListDataEvent( this, ListDataEvent.INTERVAL_ADDED, newIndex, items.size( ) - 1 ) );

        return newIndex;
    }

    public int addItem( LayoutProtocol item ) {
        return insertItemAfter( -1, item );
    }

    /**
     * Replaces in place without notifying listeners, so open views are not told of the change.
     */
    public int setItemAt( int index, LayoutProtocol protocol ) {
        items.set( index, protocol );
        return index;
    }

    public void swapItems( int index1, int index2 ) {
        if ( index2 < index1 ) swapItems( index2, index2 );
        LayoutProtocol protocol1 = getItemAt( index1 );
        LayoutProtocol protocol2 = getItemAt( index2 );
        items.set( index1, protocol2 );
        items.set( index2, protocol1 );
        fireContentsChanged( new ListDataEvent( this, ListDataEvent.CONTENTS_CHANGED, index1, index2 ) );
    }

    /**
     * Delivers every event through contentsChanged, to the listeners in the order they were added.
     */
    private void fireContentsChanged( ListDataEvent e ) {
        for ( Iterator i = listeners.iterator( ); i.hasNext( ); ) {
            ListDataListener listener = ( ListDataListener ) i.next( );
            listener.contentsChanged( e );
        }
    }
}
