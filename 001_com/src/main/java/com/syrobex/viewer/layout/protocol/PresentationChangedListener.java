package com.syrobex.viewer.layout.protocol;

/**
 * The no-operation step view state: it watches nothing, so its step counts as complete, it never
 * takes interaction, and starting, stopping, pausing, resuming and finishing change nothing.
 */
public class PresentationChangedListener implements StepViewState {

	@Override
	public boolean isComplete() {
		return true;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void finish() {
	}
}
