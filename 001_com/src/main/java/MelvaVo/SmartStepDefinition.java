/*
 * Immutable holder that pairs a smart step's display name and description with its layout
 * StepDefinition and a flag telling whether the step shows priors. The registry builds one per
 * layout key, and the getters return the stored values unchanged.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

public class SmartStepDefinition {

    private final String name;
    private final String description;
    private final StepDefinition layout;
    private final boolean priors;

    public SmartStepDefinition(String name, String description, StepDefinition layout, boolean priors) {
        this.name = name;
        this.description = description;
        this.priors = priors;
        this.layout = layout;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isPriors() {
        return priors;
    }

    public StepDefinition getLayout() {
        return layout;
    }

}
