/*
 * A gain provider fixed at its construction value: isMutable returns false and every setGain call
 * throws UnsupportedOperationException.
 */
package com.syrobex.lib.desktoputilities.audio.gainprovider;

class ImmutableGainProvider extends MutableGainProvider {

	public ImmutableGainProvider(float gain) {
		super(gain);
	}
	
	@Override
	public boolean isMutable() {
		return false;
	}
	
	@Override
	public void setGain(float gain) throws UnsupportedOperationException{
		throw new UnsupportedOperationException("Attempt made to modify the gain of an immutable gain provider");
	}

}
