/*
 * Lets tab content veto closing and be told when its tab's close button is pressed.
 */
package com.syrobex.lib.guiutilities.tab;

public interface CloseableTab {
    boolean isClosingAllowed();

    void tabCloseButtonPressed();
}
