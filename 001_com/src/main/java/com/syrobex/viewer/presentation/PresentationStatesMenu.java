/*
 * Builds the Presentation States menu as a JMenu with a fixed title and mnemonic. Filling it is
 * left to the attached PresentationStateMenuListener.
 */
package com.syrobex.viewer.presentation;

import javax.swing.JMenu;

public class PresentationStatesMenu
{
    private static final String menuTitle = "Presentation States";
    private static final int menuMnemonic = 83;

    private static final String applyLabel = "Apply Presentation State to Selected Viewport";
    private static final int applyMnemonic = 65;

    private static final String clearLabel = "Clear Presentation State";
    private static final int clearMnemonic = 67;

    static JMenu createPresentationStatesMenu( PresentationStateManager manager )
    {
        // Menu-bar variant: the class's title and mnemonic, with the popup flag false.
        return createMenu( manager, menuTitle, menuMnemonic, false );

    }

    /**
     * Returns an empty menu. The PresentationStateMenuListener is attached to it and is given the manager and
     * the popup flag.
     */
    static JMenu createMenu( PresentationStateManager manager, String menuTitle, int menuMnemonic,
            boolean isPopupMenu )
    {
        JMenu presentationStatesMenu = new JMenu( menuTitle );
        presentationStatesMenu.setMnemonic( menuMnemonic );
        // The menu itself is also handed to its own listener.
        presentationStatesMenu.addMenuListener( new PresentationStateMenuListener( manager, isPopupMenu, presentationStatesMenu ) );
        return presentationStatesMenu;
    }


}
