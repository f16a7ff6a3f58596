/*
 * Supplies the step catalog's building blocks: the grouped tree of step definitions, the detail
 * panel for a selected step, and a StepDescriptor that pairs a step with its painter.
 * createComponent and createStepInfo both dispatch on the concrete definition type. For simple
 * steps the repository is consulted to set a flag on the prior-step painter. One overlay list is
 * built per factory and shared by every panel and painter it creates.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import MelvaVo.LayoutNode;
import MelvaVo.LayoutStepDefinition;
import MelvaVo.Painter;
import MelvaVo.StepComponentFactory;
import MelvaVo.StepDescriptor;
import MelvaVo.TextPainter;
import MelvaVo.UnsupportedStepPainter;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.ImageStep;
import com.syrobex.viewer.layout.protocol.ProtocolPanels;
import com.syrobex.viewer.layout.protocol.DynamicProtocolStep;
import com.syrobex.viewer.layout.protocol.definition.NamedStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.SimpleStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;
import com.syrobex.viewer.layout.protocol.persistence.AsyncProtocolItemRepository;
import com.syrobex.viewer.layout.protocol.ui.CompositeOverlayRenderer;
import com.syrobex.viewer.layout.protocol.ui.DisplayOptionsOverlay;
import com.syrobex.viewer.layout.protocol.ui.PriorStepImageRenderer;
import com.syrobex.viewer.layout.protocol.ui.WildcardOverlayRenderer;

import java.util.Map;

import javax.swing.JComponent;

public class StepCatalogFactory implements StepComponentFactory {

    private final ImmutableList detailWidgets = ImmutableList.of(new CompositeOverlayRenderer(ImmutableList.of(
            new DisplayOptionsOverlay(), new WildcardOverlayRenderer())));

    private final AsyncProtocolItemRepository repository;

    public StepCatalogFactory(AsyncProtocolItemRepository repository) {
        this.repository = repository;
    }

    /**
     * Delegates to GroupedStepCatalog.create without reading includePrivate, so private steps
     * appear whenever the map has a PRIVATE entry.
     */
    public LayoutNode createStepDefinition(Map stepMap, boolean includePrivate) {
        return GroupedStepCatalog.create(stepMap);
    }

    /**
     * Reports no definition as applicable, whatever its type.
     */
    public boolean isApplicable(StepDefinition stepDefinition) {
        return false;
    }

    /**
     * Only a SimpleStepDefinition gets a panel: a supported one gets its descriptor and the
     * overlay list, an unsupported one an empty panel. Any other type throws
     * IllegalArgumentException.
     */
    public JComponent createComponent(StepDefinition stepDefinition) {
        JComponent content;
        if (stepDefinition instanceof SimpleStepDefinition) {
            if (StepDefinitionUtils.isSupported(stepDefinition)) {
                content = ProtocolPanels.createPanel(stepDefinition, createStepInfo(stepDefinition),
                        detailWidgets);
            } else {
                content = ProtocolPanels.createEmptyPanel();
            }
        } else {
            throw new IllegalArgumentException("No detailed pane available for " + stepDefinition);
        }
        return content;
    }

    /**
     * Simple steps query the repository with containsProtocol and pass the result to the painter,
     * and named steps get a text descriptor. Any other type throws IllegalArgumentException.
     */
    public StepDescriptor createStepInfo(StepDefinition step) {
        if (step instanceof SimpleStepDefinition) {
            boolean isLocalRightPriro = repository.containsProtocol(step);
            return buildActionStep((SimpleStepDefinition) step, isLocalRightPriro);
        } else if (step instanceof NamedStepDefinition) {
            return buildFixedStep((NamedStepDefinition) step);
        } else {
            throw new IllegalArgumentException("Unsupported step definition type: " + step.getClass());
        }
    }

    /**
     * The descriptor's optional flag is hasPopulatedViews and its two strings are empty.
     * Unsupported steps get UnsupportedStepPainter in place of the prior-step renderer.
     */
    private StepDescriptor buildActionStep(SimpleStepDefinition step, boolean isLocalRightPriro) {
        ImageStep layout = step.getLayout();
        boolean optional = step.hasPopulatedViews();
        Painter painter = StepDefinitionUtils.isSupported(step) ? new PriorStepImageRenderer(layout, isLocalRightPriro,
                detailWidgets) : new UnsupportedStepPainter();
        return new LayoutStepDefinition("", "", painter, optional);
    }

    /**
     * The step's name fills both strings and the text painter, and optional comes from the
     * underlying DynamicProtocolStep.
     */
    private StepDescriptor buildFixedStep(NamedStepDefinition step) {
        DynamicProtocolStep layout = step.getDefinition();
        return new LayoutStepDefinition(step.getName(), step.getName(), new TextPainter(step.getName()),
                layout.isOptional());
    }
}
