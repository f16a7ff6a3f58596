/*
 * Drops typed characters other than digits and '.', so the field only receives unsigned decimal
 * text.
 */
package com.syrobex.viewer.imageexport.movie;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DecimalKeyFilter extends KeyAdapter {
    @Override
    public void keyTyped(KeyEvent keyEvent) {
        if (!Character.isDigit(keyEvent.getKeyChar()) && keyEvent.getKeyChar() != '.') {
            keyEvent.consume();
        }
    }
}
