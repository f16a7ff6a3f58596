/*
 * Callback for a step definition being replaced or cleared.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

public interface ProtocolDefinitionListener {
	void onDefinitionChanged(StepDefinition definition);

    void onCleared();
}
