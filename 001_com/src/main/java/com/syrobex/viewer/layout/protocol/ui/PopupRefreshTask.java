/*
 * Wraps a call to the owning ProtocolStep's refreshPopup as a Runnable.
 */
package com.syrobex.viewer.layout.protocol.ui;

class PopupRefreshTask implements Runnable
{
    final ProtocolStep owner;

    PopupRefreshTask(ProtocolStep protocolComboPopup)
    {
        owner = protocolComboPopup;
    }

    @Override
    public void run()
    {
        owner.refreshPopup();
    }
}
