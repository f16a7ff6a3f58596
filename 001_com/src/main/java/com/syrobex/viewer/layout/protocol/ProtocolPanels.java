package com.syrobex.viewer.layout.protocol;

import MelvaVo.Painter;
import MelvaVo.PainterPanel;
import MelvaVo.StepDescriptor;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.ui.PriorStepImageRenderer;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Builds the detail panes of the step catalog: the step's painted preview under its name and
 * description.
 */
public final class ProtocolPanels {

    private ProtocolPanels() {
    }

    /**
     * The overlays are drawn over each view of a step preview; other painters are shown as they
     * are.
     */
    public static JComponent createPanel(StepDefinition step, StepDescriptor info, ImmutableList overlays) {
        Painter painter = info.getLayoutStep();
        if (painter instanceof PriorStepImageRenderer) {
            ((PriorStepImageRenderer) painter).setPriors(overlays);
        }
        return LabeledPanelFactory.createLabeledComponent(info.getName(), info.getDescription(), new PainterPanel(painter));
    }

    /** The pane of a step that has no detail to show. */
    public static JComponent createEmptyPanel() {
        return new JPanel();
    }
}
