/*
 * Guava predicate that accepts a protocol item exactly when its isValid method returns true;
 * ProtocolItemUtils.satisfiedPredicate returns it.
 */
package com.syrobex.viewer.layout.protocol;

import com.google.common.base.Predicate;

final class SatisfiedItemPredicate implements Predicate<ProtocolItem2> {
	public boolean isSatisfied(ProtocolItem2 item) {
		return item.isValid();
	}

	@Override
	public boolean apply(ProtocolItem2 protocolItem) {
		return this.isSatisfied(protocolItem);
	}
}
