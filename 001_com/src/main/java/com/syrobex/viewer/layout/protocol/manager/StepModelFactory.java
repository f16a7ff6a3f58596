/*
 * Maps each kind of step definition to the UI step model that shows it: mammography layout,
 * mammography preset, simple and named steps.
 */
package com.syrobex.viewer.layout.protocol.manager;

import MelvaVo.MammographyLayoutProtocol;
import MelvaVo.MammographyPresetProtocol;

import com.syrobex.viewer.layout.protocol.definition.NamedStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.SimpleStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyPresetDefinition;
import com.syrobex.viewer.layout.protocol.ui.DefinitionStep;
import com.syrobex.viewer.layout.protocol.ui.DefinitionStepFactory;
import com.syrobex.viewer.layout.protocol.ui.FixedDefinitionPanel;
import com.syrobex.viewer.layout.protocol.ui.ProtocolCopier;

final class StepModelFactory implements DefinitionStepFactory {

	@Override
	public DefinitionStep createStep(StepDefinition s) {
		if (s instanceof MammographyLayoutDefinition) {
			return new MammographyLayoutProtocol((MammographyLayoutDefinition) s);
		} else if (s instanceof MammographyPresetDefinition) {
			return new MammographyPresetProtocol((MammographyPresetDefinition) s);
		} else if (s instanceof SimpleStepDefinition) {
			return new ProtocolCopier((SimpleStepDefinition) s);
		} else if (s instanceof NamedStepDefinition) {
			return new FixedDefinitionPanel((NamedStepDefinition) s);
		}
		throw new IllegalArgumentException("Don't know how to create a StepModel for " + s);
	}
}
