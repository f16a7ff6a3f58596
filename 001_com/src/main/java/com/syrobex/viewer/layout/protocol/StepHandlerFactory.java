package com.syrobex.viewer.layout.protocol;

/**
 * Interface for a step handler factory. The factory creates step handlers based on step properties.
 *
 */
public interface StepHandlerFactory {

	/**
	 * A no-operation (NO_OP) handler.
	 */
	StepViewHandler NO_OP_HANDLER = new NoOpStepHandler();

	/**
	 * A no-operation (NO_OP) factory.
	 */
	StepHandlerFactory NO_OP_FACTORY = new NoOpStepHandlerFactory();

	/**
	 * Creates a step handler based on step properties.
	 *
	 * @param option The step option.
	 * @return A StepViewHandler.
	 */
	StepViewHandler createHandler(StepOption option);
}
