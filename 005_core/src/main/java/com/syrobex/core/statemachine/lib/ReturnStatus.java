package com.syrobex.core.statemachine.lib;

/**
 * Handler results that do not change the state.
 */
public enum ReturnStatus implements EventStatus {
	HANDLED, DEFER_TO_PARENT, DEFER_EVENT;

	@Override
	public boolean isTransition() {
		return false;
	}
}
