package com.syrobex.rwl.multimethodreporting;

/**
 * Provides access to the dictation state and allows state transitions.
 */
public interface DictationStateManager
{
	DictationState getCurrentState();

	void transitionToLoadingState();

	/**
	 * Transitions to the loaded state; only valid while the current state is a {@link LoadingDictationState}.
	 */
	void transitionToLoadedState(LoadingDictationState.LoadingDictationStateData loadedData);

	void transitionToClosedState();
}
