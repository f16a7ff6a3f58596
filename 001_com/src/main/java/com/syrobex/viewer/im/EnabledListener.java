/*
 * Callback that receives a component's new enabled state.
 */
package com.syrobex.viewer.im;

interface EnabledListener
{
    void onEnabledChanged(boolean enabled);
}
