/*
 * Builds the DictationSystem for one enum type; the factory indexes builders by
 * getDictationSystemType and passes them shared and preference parameters.
 */
package com.syrobex.rwl.dictation;

public interface DictationSystemBuilder {
	public DictationSystemFactory.DictationSystemEnum getDictationSystemType();
	
	public DictationSystem buildDictationSystem(
			final DictationSystemFactory.DictationSystemParameters otherParameters,
			final DictationSystemPreferenceParameters dictationParameters
		) throws DictationSystemFactory.DictationSystemInitializationException;
}
