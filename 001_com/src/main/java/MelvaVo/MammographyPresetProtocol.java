/*
 * Preset protocol for mammography: applying protocols rebuilds the preset definition from its type
 * and the applied set, and isLoaded reports true.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyPresetDefinition;
import com.syrobex.viewer.layout.protocol.ui.AbstractLayoutProtocol;

import java.util.Set;

public class MammographyPresetProtocol extends AbstractLayoutProtocol {
	public MammographyPresetProtocol(MammographyPresetDefinition preset) {
		super(preset);
	}

	protected MammographyPresetDefinition computeDefinition(MammographyPresetDefinition preset, Set appliedProtocols) {
		return MammographyPresetDefinition.create(preset.getType(), appliedProtocols);
	}

	@Override
	public boolean isLoaded() {
		return true;
	}

	/**
	 * Any definition that is not a MammographyPresetDefinition fails the cast with
	 * ClassCastException.
	 */
	@Override
	protected StepDefinition computeDefinition(StepDefinition definition, Set appliedProtocols) {
		return computeDefinition((MammographyPresetDefinition)definition, appliedProtocols);  
	}

}
