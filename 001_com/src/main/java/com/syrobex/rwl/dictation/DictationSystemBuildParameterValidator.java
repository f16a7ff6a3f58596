package com.syrobex.rwl.dictation;

/**
 * Utility class to allow type-safe initialization-parameter checks for dictation system builders.
 */
public interface DictationSystemBuildParameterValidator<T> {
	/**
	 * Throws DictationSystemInitializationException when the parameter is not acceptable for
	 * building a dictation system.
	 */
	public void validateBuildParameter(final T parameter)
		throws DictationSystemFactory.DictationSystemInitializationException;
	
	/**
	 * Does not perform any validation.
	 */
	public static class AlwaysValidParameterValidator implements DictationSystemBuildParameterValidator {
		@Override
		public void validateBuildParameter(final Object parameter)
			throws DictationSystemFactory.DictationSystemInitializationException {
			//specifically left empty
		}
	}
}
