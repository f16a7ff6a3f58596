/*
 * Repository listener that maps each repository event to one of the library's change hooks.
 * AbstractProtocolLibrary creates it in its constructor and registers it on its repository.
 */
package com.syrobex.viewer.layout.protocol.manager;

import com.syrobex.viewer.layout.protocol.ProtocolItem;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryEvent;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryListener;

final class ProtocolItemRepositoryEventHandler implements ProtocolItemRepositoryListener {

    final AbstractProtocolLibrary owner;
    
    ProtocolItemRepositoryEventHandler(AbstractProtocolLibrary owner) {
        this.owner = owner; 
    }

    @Override
    public void onProtocolItemChanged(ProtocolItem item, ProtocolItemRepositoryEvent event) {
        // The private and public variants of add, change and delete share one hook each. Promotion
        // appears only for private items and has its own hook. Any event value not named here is
        // ignored.
        switch (event) {
            case NEW_PRIVATE_ITEM:
            case NEW_PUBLIC_ITEM:
                owner.onItemAdded(item);
                break;
            case PRIVATE_ITEM_CHANGED:
            case PUBLIC_ITEM_CHANGED:
                owner.onItemChanged(item);
                break;
            case PRIVATE_ITEM_PROMOTED:
                owner.onItemPromoted(item);
                break;
            case PRIVATE_ITEM_DELETED:
            case PUBLIC_ITEM_DELETED:
                owner.onItemDeleted(item);
                break;
            default: 
                break;
        }
    }
}
