/*
 * Supplies labels and default or custom status for mammography step definitions. A custom step is
 * labeled "Unknown", a layout definition by its name, and a preset by the name registered for its
 * type. Any other class makes getLabel throw IllegalArgumentException.
 */
package Viewer.Layout;

import MelvaVo.MammographyStepDefinitionUtils;
import MelvaVo.SmartStepRegistry;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyPresetDefinition;
import com.syrobex.viewer.layout.protocol.ui.DefinitionAccessor;

public class StepDescriptionProvider implements DefinitionAccessor {

    @Override
    public String getLabel(StepDefinition definition) {
        // Custom steps are checked first, so a custom step that is also a layout or preset
        // definition still gets "Unknown".
        if (isSupported(definition)) {
            return "Unknown";
        } else if (definition instanceof MammographyLayoutDefinition) {
            return ((MammographyLayoutDefinition) definition).getName();
        } else if (definition instanceof MammographyPresetDefinition) {
            return SmartStepRegistry.getDefinition(((MammographyPresetDefinition) definition).getType()).getName();
        } else {
            throw new IllegalArgumentException("Unknown step definition class: " + definition.getClass());
        }
    }

    @Override
    public boolean isSupported(StepDefinition definition) {
        // Null is not supported here, yet isDefault treats null as default.
        if (definition == null) {
            return false;
        }
        return MammographyStepDefinitionUtils.isCustomStep(definition);
    }

    @Override
    public boolean isDefault(StepDefinition definition) {
        // Null and every preset count as default; layout definitions do not.
        return definition == null || definition instanceof MammographyPresetDefinition;
    }
}
