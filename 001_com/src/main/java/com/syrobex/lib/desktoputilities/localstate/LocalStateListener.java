/*
 * Callback that receives a LocalStateEvent after each tracked state change.
 */
package com.syrobex.lib.desktoputilities.localstate;

public interface LocalStateListener
{
    void stateChanged(LocalStateEvent localStateEvent);
}
