/*
 * Matches bitmap overlay descriptors whose overlay number equals the one given at construction;
 * used to filter a descriptor list.
 */
package MelvaVo;

import com.syrobex.lib.imaging.BitmapOverlayDescriptor;

import org.apache.commons.collections.Predicate;

final class OverlayNumberPredicate implements Predicate {
    final int overlayNumber;

    OverlayNumberPredicate( int overlayNumber ) {
        this.overlayNumber = overlayNumber;
    }

    public boolean evaluate( Object element ) {
        return ( (BitmapOverlayDescriptor) element ).getOverlayNumber() == overlayNumber;
    }
}
