/*
 * Callback that DefaultAwareTextField runs whenever its checkbox state or text changes.
 */
package com.syrobex.lib.guiutilities;

public interface DefaultAwareTextFieldListener {

    void onStateChange();

}
