/*
 * Kinds of change that ProtocolItemRepository queues for listeners: activity, creation, change,
 * deletion and promotion.
 */
package com.syrobex.viewer.layout.protocol.persistence;

public enum ProtocolItemRepositoryEvent {
	ITEM_IS_ACTIVE, ITEM_IS_INACTIVE, NEW_PRIVATE_ITEM, PRIVATE_ITEM_CHANGED, PRIVATE_ITEM_DELETED, PRIVATE_ITEM_PROMOTED, NEW_PUBLIC_ITEM, PUBLIC_ITEM_CHANGED, PUBLIC_ITEM_DELETED;

	private ProtocolItemRepositoryEvent() {
	}
}
