/*
 * Wraps a Swing Action as one slice of a pie menu, reading its label, command, tooltip and enabled
 * state from the action on every call, so later changes to the action show up on the next query.
 * Icons are the exception: they are captured once in the constructor. The mouse listener fires the
 * wrapped action when this item is released on. Two items are equal when their text and command
 * match, and sets and selection comparisons rely on this.
 */
package GuiUtilities.Util.RadialMenu;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * A menu item for a {@link PieMenu}.
 * 
 * 
 */
public class PieMenuItem implements PieMenuElement {
    /**
     * A {@link javax.swing.Action} may associate a icon when the action is
     * disabled.
     */
    public static final String DISABLE_ICON = "disable icon";

    /**
     * Captured once at construction, so replacing the action's SMALL_ICON later does not change
     * what is painted.
     */
    private final ImageIcon mIcon;
    /**
     * Taken from the action's DISABLE_ICON value when present, otherwise derived from mIcon by the
     * current look and feel.
     */
    private final ImageIcon mDisableIcon;

    private final Action mAction;
    /**
     * Stored only; nothing in this class reads it except isPrimary.
     */
    private boolean mIsPrimary = false;
    private PieMenu mParent;

    public PieMenuItem ( Action a ) {

        if ( a.getValue ( Action.SMALL_ICON ) != null )
            mIcon = ( ImageIcon ) a.getValue ( Action.SMALL_ICON );
        else
            mIcon = null;

        if ( a.getValue ( DISABLE_ICON ) != null )
            mDisableIcon = ( ImageIcon ) a.getValue ( DISABLE_ICON );
        else
            mDisableIcon = ( ImageIcon ) UIManager.getLookAndFeel ( )
                .getDisabledIcon ( null, mIcon );

        mAction = a;
    }

    public void fireActionPerformed ( ActionEvent evt ) {
        mAction.actionPerformed ( evt );
    }

    public String getElementCommand ( ) {
        return ( String ) mAction.getValue ( Action.ACTION_COMMAND_KEY );
    }

    public boolean isEnabled ( ) {
        return mAction.isEnabled ( );
    }

    /**
     * The choice is made on every call, so enabling or disabling the action switches the painted
     * icon without rebuilding the item.
     */
    public ImageIcon getElementIcon ( ) {

        if ( mAction.isEnabled ( ) ) {
            return mIcon;
        }

        return mDisableIcon;
    }

    public String getElementText ( ) {
        return ( String ) mAction.getValue ( Action.NAME );
    }

    public String getElementTooltipText ( ) {
        return ( String ) mAction.getValue ( Action.SHORT_DESCRIPTION );
    }

    public boolean isPieMenu ( ) {
        return false;
    }

    public boolean isPrimary ( ) {
        return mIsPrimary;
    }

    /**
     * @param primary
     *            The isPrimary to set.
     */
    public void setPrimary ( boolean primary ) {
        mIsPrimary = primary;
    }

    /**
     * A plain item always fills exactly one slice and is its own only primary item.
     */
    public int getSubSliceCount ( ) {
        return 1;
    }

    public List getPrimaryItems ( ) {
        return Collections.singletonList ( this );
    }

    public PieMenu getParentMenu ( ) {
        return mParent;
    }

    public void setParentMenu ( PieMenu pm ) {
        mParent = pm;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode ( ) {
        final int prime = 31;
        // Example: with null text and null command, result is 31 * (31 * 1 + 0) + 0 = 961.
        int result = 1;
        result = prime
            * result
            + ( ( getElementText ( ) == null )
                ? 0
                : getElementText ( ).hashCode ( ) );
        result = prime
            * result
            + ( ( getElementCommand ( ) == null )
                ? 0
                : getElementCommand ( ).hashCode ( ) );
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals ( Object obj ) {
        // Equality uses only text and command, matching hashCode, so two items built from
        // different actions with the same name and command compare equal.
        if ( this == obj )
            return true;
        if ( obj == null )
            return false;
        if ( ! ( obj instanceof PieMenuItem ) )
            return false;
        final PieMenuItem other = ( PieMenuItem ) obj;

        if ( getElementText ( ) == null ) {
            if ( other.getElementText ( ) != null )
                return false;
        }
        else if ( ! this.getElementText ( ).equals ( other.getElementText ( ) ) )
            return false;

        if ( getElementCommand ( ) == null ) {
            if ( other.getElementCommand ( ) != null )
                return false;
        }
        else if ( ! this.getElementCommand ( )
            .equals ( other.getElementCommand ( ) ) ) return false;

        return true;
    }

    public String toString ( ) {
        return getElementText ( );
    }

}
