package com.syrobex.viewer.layout.protocol;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

/**
 * Factory to create a corresponding step.
 *
 */
public interface StepProtocolFactory {

	/**
	 * Based on the information in a StepDefinition, the factory will determine if it can support the step.
	 *
	 * @param stepDefinition The information in a step definition.
	 * @return True if this factory can handle the step, stated in the step definition. otherwise false.
	 */
	boolean supports(StepDefinition stepDefinition);

	/**
	 * Create a step with information in a step definition, an anatomical orientation and an order.
	 *
	 * @param stepDefinition The definition of the step as provided in the ProtocolDefinition.
	 * @param anatomicalOrientations The anatomicalOrientations that will be used.
	 * @param order The order given to the step.
	 * @return The created step.
	 */
	ProtocolStep2 createStep(StepDefinition stepDefinition, AnatomicalOrientation anatomicalOrientations, int order);
}
