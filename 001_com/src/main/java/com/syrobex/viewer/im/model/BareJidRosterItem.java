/*
 * Roster item for an address without a resource part: the constructor rejects any JID that
 * XmppAddressUtil does not treat as bare, and the item always reports itself active, ignoring
 * setActive.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.XmppAddressUtil;

class BareJidRosterItem extends ChannelRegistryImpl {

    public BareJidRosterItem(Jid primaryJid) {
        super(primaryJid);
        if (!XmppAddressUtil.isBareAddress(primaryJid.getAddress())) {
            throw new IllegalArgumentException("Expected no resource JID. Got: " + primaryJid);
        }
    }

    @Override
    public void setActive(boolean active) {
        // no-op
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
