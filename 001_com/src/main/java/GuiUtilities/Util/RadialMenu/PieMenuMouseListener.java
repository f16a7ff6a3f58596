/*
 * Drives a pie menu from mouse input: each move, drag or release asks the selector which element
 * lies under the pointer, updates the current selection and repaints through the menu. Releasing
 * closes the menu, fires a plain item's action, or opens a submenu at once. Hovering over a
 * submenu starts a ShowSubmenuTimer that opens it after a delay, and only one timer runs at a
 * time. When a submenu closes, its popup listener records it and sets a flag so the very next
 * pointer event over that same submenu does not reopen it.
 */
package GuiUtilities.Util.RadialMenu;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class PieMenuMouseListener implements MouseListener, MouseMotionListener {

    final PieMenu mPieMenu;
    private final PieMenuSelection.PieMenuSelector mSelector;

    /**
     * Starts as CLOSE_SELECTED, so a release before any move or drag is handled as a close.
     */
    PieMenuSelection mCurrentSelection = PieMenuSelection.CLOSE_SELECTED;
    private boolean mFlagJustClosedSubmenu;
    private ShowSubmenuTimer mSubmenuTimer;
    private PieMenu mSelectedSubmenu;

    /**
     * The submenu that was last closed; together with the flag it blocks an immediate reopen, and
     * it is cleared by any real change of selection.
     */
    protected PieMenu mPreviousSubmenu;

    PieMenuMouseListener ( PieMenu pm, PieMenuSelection.PieMenuSelector selector ) {
        mPieMenu = pm;
        mSelector = selector;
    }

    @Override
    public final void mousePressed ( MouseEvent e ) {
    }

    @Override
    public final void mouseReleased ( MouseEvent e ) {

        // The selection may be ignored inside changeSelection, so the branches below test
        // mCurrentSelection rather than the freshly computed value.
        changeSelection ( mSelector.selectionAtPoint ( e.getPoint ( ) ) );

        if ( mCurrentSelection == PieMenuSelection.CLOSE_SELECTED ) {

            if ( mPieMenu.isRootPieMenu ( ) )
                mPieMenu.hideAll ( );
            else
                mPieMenu.hide ( );

            // reset so a later selection is not treated as if a submenu
            // had just been closed
            mPreviousSubmenu = null;
        }
        else if ( mCurrentSelection.getSelectedItem ( ) instanceof PieMenuItem ) {
            executeMenuItemAction ( mCurrentSelection.getSelectedItem ( ) );
            // reset so a later selection is not treated as if a submenu
            // had just been closed
            mPreviousSubmenu = null;
        }
        else {
            // Reached for submenus and also for NO_SELECTION; in the latter case
            // maybeShowPieSubmenu returns false because no submenu is selected.
            maybeShowPieSubmenu ( e.getX ( ), e.getY ( ), true );
        }
    }

    private void executeMenuItemAction ( PieMenuElement pie ) {

        // Disabled items and submenus are not fired; the release then does nothing beyond the
        // selection update.
        if ( pie.isPieMenu ( ) || ! pie.isEnabled ( ) ) {
            return;
        }

        PieMenuItem pmi = ( PieMenuItem ) pie;

        // All menus are hidden before the action runs, so the action sees the menus already
        // closed.
        mPieMenu.hideAll ( );

        // The event source is the component the menu was opened on: the root's own invoker, or for
        // a submenu its parent menu's invoker.
        Component target = mPieMenu.isRootPieMenu ( ) ? mPieMenu.getInvoker ( )
            : mPieMenu.getParentMenu ( ).getInvoker ( );

        pmi.fireActionPerformed ( new ActionEvent ( target,
            ActionEvent.ACTION_PERFORMED, pmi.getElementCommand ( ) ) );
    }

    @Override
    public final void mouseDragged ( MouseEvent e ) {

        boolean changed = changeSelection ( mSelector.selectionAtPoint ( e
            .getPoint ( ) ) );

        Point location = mPieMenu.getLocation ( );
        // Converts the component-local point to the menu's coordinate space by adding the menu
        // location, so a pending submenu opens where the pointer is now rather than where hovering
        // began.
        updateShowLocation ( e.getX ( ) + location.x, e.getY ( ) + location.y );

        if ( ! changed )
            return;

        // The delayed path (immediate = false) is used only when the selection actually changed,
        // so resting over one slice does not restart the timer.
        maybeShowPieSubmenu ( e.getX ( ), e.getY ( ), false );
    }

    void updateShowLocation ( int x, int y ) {

        if ( getSubmenuTimer ( ) != null ) {
            getSubmenuTimer ( ).setShowLocation ( x, y );
        }
    }

    /**
     * Stops any pending open and forgets the submenu it was for; both fields are nulled so
     * maybeShowPieSubmenu can start a new timer.
     */
    private void abortSubmenu ( ) {

        if ( getSubmenuTimer ( ) != null )
            getSubmenuTimer ( ).abort ( );

        setSubmenuTimer ( null );
        setSelectedSubmenu ( null );
    }

    private boolean changeSelection ( PieMenuSelection sel ) {

        // ignore selecting the submenu that has just been closed again
        if ( isFlagJustClosedSubmenu ( )
            && ( sel.getSelectedItem ( ) == mPreviousSubmenu )
            && sel.isOpenSubmenuSelected ( ) ) return false;

        setFlagJustClosedSubmenu ( false );

        if ( PieMenuSelection.sameSelection ( sel, mCurrentSelection ) )
            return false;

        mPreviousSubmenu = null;

        // Any pending submenu open belongs to the old selection and is cancelled before the new
        // one is stored.
        abortSubmenu ( );
        mCurrentSelection = sel;
        mPieMenu.changeSelection ( sel );

        return true;
    }

    @Override
    public final void mouseMoved ( MouseEvent e ) {

        mouseDragged ( e );
    }

    @Override
    public final void mouseExited ( MouseEvent e ) {

        // While the selected submenu is visible, leaving this menu is expected and the current
        // selection is kept.
        if ( mSelectedSubmenu != null && mSelectedSubmenu.isShowing ( ) ) {
            return;
        }

        if ( mSelectedSubmenu != null && ! mSelectedSubmenu.isShowing ( ) ) {
            abortSubmenu ( );
        }

        mPreviousSubmenu = null;
        mCurrentSelection = PieMenuSelection.NO_SELECTION;
        mPieMenu.changeSelection ( PieMenuSelection.NO_SELECTION );

    }

    private boolean maybeShowPieSubmenu ( int x, int y, boolean immediate ) {
        if ( ! mCurrentSelection.isOpenSubmenuSelected ( ) )
            return false;

        // A running timer means a submenu open is already pending, so no second timer is created.
        if ( getSubmenuTimer ( ) != null ) {
            return false;
        }

        PieMenuElement selItem = mCurrentSelection.getSelectedItem ( );

        if ( selItem == null || ! selItem.isPieMenu ( ) )
            return false;

        PieMenu submenu = ( PieMenu ) selItem;

        if ( submenu.isShowing ( ) ) {
            return false;
        }

        setSelectedSubmenu ( submenu );

        // Example: a release at (30, 40) on a menu located at (200, 100) schedules the submenu at
        // (230, 140).
        int xSubmenu = x + mPieMenu.getLocation ( ).x;
        int ySubmenu = y + mPieMenu.getLocation ( ).y;

        // The immediate path passes a delay of 0L; the other constructor supplies its own delay.
        if ( immediate )
            setSubmenuTimer ( new ShowSubmenuTimer ( submenu, xSubmenu,
                ySubmenu, 0L, createSubPieMenuListener ( ) ) );
        else
            setSubmenuTimer ( new ShowSubmenuTimer ( submenu, xSubmenu,
                ySubmenu, createSubPieMenuListener ( ) ) );

        getSubmenuTimer ( ).start ( );
        return true;
    }

    @Override
    public final void mouseEntered ( MouseEvent e ) {
    }

    @Override
    public final void mouseClicked ( MouseEvent e ) {
    }

    private PieMenuPopupListener createSubPieMenuListener ( ) {

        return new PieMenuPopupListener ( ) {

            public void pieMenuBecomesVisible ( PieMenu pm ) {
            }

            // Records the closed submenu and raises the flag so changeSelection ignores a reselect
            // of it, then clears timer and selection so a different slice can open fresh.
            public void pieMenuBecomesInvisible ( PieMenu pm ) {

                setFlagJustClosedSubmenu ( true );
                mPreviousSubmenu = getSelectedSubmenu ( );

                setSelectedSubmenu ( null );
                setSubmenuTimer ( null );

                mCurrentSelection = PieMenuSelection.NO_SELECTION;
                mPieMenu.changeSelection ( PieMenuSelection.NO_SELECTION );
            }

        };
    }

    // ================Getter/Setter==========================================

    private boolean isFlagJustClosedSubmenu ( ) {
        return mFlagJustClosedSubmenu;
    }

    final void setFlagJustClosedSubmenu ( boolean flagJustClosedSubmenu ) {
        mFlagJustClosedSubmenu = flagJustClosedSubmenu;
    }

    private ShowSubmenuTimer getSubmenuTimer ( ) {
        return mSubmenuTimer;
    }

    final void setSubmenuTimer ( ShowSubmenuTimer submenuTimer ) {
        mSubmenuTimer = submenuTimer;
    }

    final PieMenu getSelectedSubmenu ( ) {
        return mSelectedSubmenu;
    }

    final void setSelectedSubmenu ( PieMenu selectedSubmenu ) {
        mSelectedSubmenu = selectedSubmenu;
    }

}
