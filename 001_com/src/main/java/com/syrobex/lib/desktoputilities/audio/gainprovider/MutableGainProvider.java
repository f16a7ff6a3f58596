/*
 * Stores a changeable gain fraction that defaults to 0.5. The field is volatile, so a gain written
 * on one thread is visible to readers on other threads.
 */
package com.syrobex.lib.desktoputilities.audio.gainprovider;

class MutableGainProvider implements GainProvider {
	private volatile float mGain;

	public MutableGainProvider() {
		this(GainProviderUtilities.DEFAULT_MICROPHONE_GAIN);
	}
	
	public MutableGainProvider(float gain) {
		mGain = gain;
	}

	@Override
	public boolean isMutable() {
		return true;
	}
	
	@Override
	public float getGain() {
		return mGain;
	}

	@Override
	public void setGain(float gain) {
		mGain = gain;
	}

}
