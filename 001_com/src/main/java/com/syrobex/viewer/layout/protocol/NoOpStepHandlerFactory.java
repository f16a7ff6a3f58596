package com.syrobex.viewer.layout.protocol;

/**
 * No-operation (NO_OP) step handler factory.
 *
 */
final class NoOpStepHandlerFactory implements StepHandlerFactory {

	@Override
	public StepViewHandler createHandler(StepOption option) {
		// Returns the same shared handler for every option, including null.
		return NO_OP_HANDLER;
	}
}
