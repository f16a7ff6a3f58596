/*
 * Maps step definitions to UI answers. Named steps give their name as the label and count as
 * default, simple steps give an empty label, and null gives an empty label and counts as default.
 */
package Viewer.Layout;

import com.syrobex.viewer.layout.protocol.definition.NamedStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.SimpleStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.ui.DefinitionAccessor;

public class StepDefinitionAdapter implements DefinitionAccessor {

	@Override
	public String getLabel(StepDefinition stepDefinition) {
		if (stepDefinition == null) {
			return "";
		}
		if (stepDefinition instanceof SimpleStepDefinition) {
			return "";
		}
		if (stepDefinition instanceof NamedStepDefinition) {
			return ((NamedStepDefinition) stepDefinition).getName();
		}
		// Any other subtype throws, so a new definition type needs a branch here.
		throw new IllegalArgumentException("Unsupported step definition type: " + stepDefinition.getClass());
	}

	@Override
	public boolean isSupported(StepDefinition stepDefinition) {
		return false;
	}

	@Override
	public boolean isDefault(StepDefinition stepDefinition) {
		if (stepDefinition == null) {
			return true;
		}
		return stepDefinition instanceof NamedStepDefinition;
	}
}
