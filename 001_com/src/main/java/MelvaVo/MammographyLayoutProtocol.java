/*
 * Layout protocol for a mammography layout definition: applying protocols rebuilds the definition
 * from the same layout and items plus the applied set, and isLoaded reports false.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutDefinition;
import com.syrobex.viewer.layout.protocol.ui.AbstractLayoutProtocol;

import java.util.Set;

public class MammographyLayoutProtocol extends AbstractLayoutProtocol {
	public MammographyLayoutProtocol(MammographyLayoutDefinition layout) {
		super(layout);
	}

	protected MammographyLayoutDefinition computeDefinition(MammographyLayoutDefinition layout, Set appliedProtocols) {
		return MammographyLayoutDefinition.create(layout.getLayout(), layout.getItems(), appliedProtocols);
	}

	@Override
	public boolean isLoaded() {
		return false;
	}

	/**
	 * Accepts only MammographyLayoutDefinition instances; any other StepDefinition fails the cast
	 * with ClassCastException.
	 */
	@Override
	protected StepDefinition computeDefinition(StepDefinition definition, Set appliedProtocols) {
		return computeDefinition((MammographyLayoutDefinition)definition, appliedProtocols);
	}

	
}
