package com.syrobex.viewer.layout.protocol.persistence;

/**
 * ACTIVE is never a map; putItem rejects it.
 */
public enum ProtocolItemRepository$AccessType {
	PUBLIC, PRIVATE, ACTIVE;
}
