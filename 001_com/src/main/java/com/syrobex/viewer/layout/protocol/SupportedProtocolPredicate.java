package com.syrobex.viewer.layout.protocol;

import com.google.common.base.Predicate;

/**
 * Predicate class for determining if a protocol is supported.
 * 
 */
final class SupportedProtocolPredicate implements Predicate {

	/**
	 * Determines if all protocol steps are supported.
	 * 
	 * @param definition The definition.
	 * @return True if all supported, false otherwise
	 */
	public boolean isSupported(ProtocolDefinition definition) {
		return definition.hasSupportedSteps();
	}

	@Override
	public boolean apply(Object root) {
		// Any input that is not a ProtocolDefinition throws ClassCastException. A null input fails
		// when hasSupportedSteps is called.
		return isSupported((ProtocolDefinition) root);
	}
}
