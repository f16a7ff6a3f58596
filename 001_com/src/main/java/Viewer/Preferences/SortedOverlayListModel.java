/*
 * List model whose insertItem ignores the requested index and keeps elements ascending by
 * compareTo, while swap does nothing, so items cannot be reordered within it.
 */
package Viewer.Preferences;

import GuiUtilities.Util.DnDListModel;

import Viewer.Imaging.SliceDisplay.OverlayDescriptor;

class SortedOverlayListModel extends DnDListModel {
    private final TextOverlayPane owner;

    SortedOverlayListModel ( TextOverlayPane owner ) {
        super ( );
        this.owner = owner;
    }

    public void insertItem ( int i, Object item ) {
        OverlayDescriptor descriptor = ( OverlayDescriptor ) item;
        for ( int j = 0; j < getSize( ); j++ ) {
            // Inserts before the first element it compares less than or equal to: with [A, C] and
            // B, B > A but B <= C, so B goes to index 1; anything larger than all is appended.
            if ( descriptor.compareTo( getElementAt( j ) ) <= 0 ) {
                add( j, item );
                fireContentsChanged( this, 0, getSize( ) - 1 );
                return;
            }
        }
        addElement( item );
        fireContentsChanged( this, 0, getSize( ) - 1 );
    }

    public void swap ( int i1, int i2 ) {
        // suppress movement of list items within this list
    }
}
