/*
 * Carries the element under the pointer between selector, mouse listener and renderer. Two shared
 * constants both hold a null element and are told apart only by identity, marking "nothing
 * selected" and "close the menu". sameSelection lets the listener skip work when the pointer stays
 * on the same element.
 */
package GuiUtilities.Util.RadialMenu;

import java.awt.Point;

/**
 * The selection to be rendered by an {@link PieMenuRenderer}
 * 
 * 
 */
public class PieMenuSelection {

    /**
     * Identity, not content, separates this from CLOSE_SELECTED, so callers must compare against
     * these constants with ==.
     */
    public static final PieMenuSelection NO_SELECTION = new PieMenuSelection (
        null );

    public static final PieMenuSelection CLOSE_SELECTED = new PieMenuSelection (
        null );

    private final PieMenuElement mSelectedElement;

    public PieMenuSelection ( PieMenuElement pme ) {
        mSelectedElement = pme;
    }

    public PieMenuElement getSelectedItem ( ) {
        return mSelectedElement;
    }

    /**
     * True only for a non-null element that reports itself as a pie menu, which is the condition
     * for opening a submenu.
     */
    public boolean isOpenSubmenuSelected ( ) {
        return ( getSelectedItem ( ) != null )
            && getSelectedItem ( ).isPieMenu ( );
    }

    public String toString ( ) {
        if ( this == NO_SELECTION ) return "NO_SELECTION";
        if ( this == CLOSE_SELECTED ) return "CLOSE_SELECTED";
        return getSelectedItem ( ).toString ( );
    }

    public static boolean sameSelection ( PieMenuSelection sel1,
        PieMenuSelection sel2 ) {

        if ( sel1 == null ) return ( sel2 == null );

        // Sentinels match only themselves, even though each wraps a null element.
        if ( sel1 == NO_SELECTION ) return ( sel2 == NO_SELECTION );

        if ( sel1 == CLOSE_SELECTED ) return ( sel2 == CLOSE_SELECTED );

        if ( sel1.getSelectedItem ( ) == null )
            return ( sel2.getSelectedItem ( ) == null );

        // Delegates to the element's equals, so for plain items two selections match when text and
        // command are equal.
        return sel1.getSelectedItem ( ).equals ( sel2.getSelectedItem ( ) );
    }

    /**
     * Selects a {@link PieMenuElement} at a given point, e.g. on mouse events.
     * 
     * 
     */
    public interface PieMenuSelector {

        /**
         * @param mousePoint
         *            the component-local coordinates where to select an item.
         */
        public PieMenuSelection selectionAtPoint ( Point mousePoint );

    }

}
