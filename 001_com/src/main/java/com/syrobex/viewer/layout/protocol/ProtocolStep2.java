package com.syrobex.viewer.layout.protocol;

/**
 * Represents tags for image display protocol steps.
 */
public interface ProtocolStep2 {
	int getIndex();
	int getPriority();

	/**
	 * Steps are compared by value; ImageStep overrides both hashCode and equals.
	 */
	@Override
	int hashCode();
	@Override
	boolean equals(Object obj);
}
