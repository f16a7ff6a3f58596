/*
 * Callback given a changed protocol item with its ProtocolItemRepositoryEvent;
 * ProtocolItemRepositoryNotifier invokes it.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.viewer.layout.protocol.ProtocolItem;

public interface ProtocolItemRepositoryListener {
	
	public void onProtocolItemChanged(ProtocolItem item, ProtocolItemRepositoryEvent event);
}
