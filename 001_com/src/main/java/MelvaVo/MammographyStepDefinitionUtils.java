/*
 * Decides whether a step definition counts as custom. A preset is custom when the smart step
 * registry has no entry for its type, and a layout definition is custom when its isValid returns
 * true. Any other type raises IllegalArgumentException, and a null argument fails with
 * NullPointerException when the message calls getClass.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyPresetDefinition;

public class MammographyStepDefinitionUtils {

    public static boolean isCustomStep(StepDefinition stepDefinition) {
        if (stepDefinition instanceof MammographyPresetDefinition) {
            return SmartStepRegistry.isUnregistered((MammographyPresetDefinition) stepDefinition);
        } else if (stepDefinition instanceof MammographyLayoutDefinition) {
            return ((MammographyLayoutDefinition) stepDefinition).isValid();
        }
        throw new IllegalArgumentException(
                "Argument must be a Smart of Simple step definition but was a: " + stepDefinition.getClass().getName());

    }
}
