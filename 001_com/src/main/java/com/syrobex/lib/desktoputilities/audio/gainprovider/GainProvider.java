/*
 * Holds a gain fraction and reports whether it may be changed.
 */
package com.syrobex.lib.desktoputilities.audio.gainprovider;

public interface GainProvider {
	
	boolean isMutable();

	float getGain();

	void setGain(float gain);
	
}
