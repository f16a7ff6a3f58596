/*
 * Contract for the UI side of a step: a descriptor, a layout node built from raw entries plus a
 * priors flag, an applicability test, and a Swing component for a StepDefinition.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.Map;

import javax.swing.JComponent;

public interface StepComponentFactory {

    StepDescriptor createStepInfo(StepDefinition stepDefinition);

    LayoutNode createStepDefinition(Map entries, boolean includesPriors);

    boolean isApplicable(StepDefinition stepDefinition);

    JComponent createComponent(StepDefinition stepDefinition);

}
