/*
 * Supplies the step catalog tree for mammography layouts, and for each step its description and
 * preview component. createStepDefinition builds the tree in a fixed order: standard steps, then
 * additional views if enabled, then whatever captured steps CapturedViewsCatalog has registered.
 * createStepInfo and createComponent check a step the same way: custom steps get placeholders,
 * layout definitions get a rendered preview, and preset definitions are resolved through
 * SmartStepRegistry; any other step type throws IllegalArgumentException. The orientation used for
 * previews is read from the context at each call rather than stored.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import MelvaVo.LayoutNode;
import MelvaVo.LayoutProtocolBuilder;
import MelvaVo.LayoutStepDefinition;
import MelvaVo.MammographyOverlayRenderer;
import MelvaVo.MammographyStepLabels;
import MelvaVo.SmartStepDefinition;
import MelvaVo.SmartStepRegistry;
import MelvaVo.StepComponentFactory;
import MelvaVo.MammographyStepDefinitionUtils;
import MelvaVo.StepDescriptor;
import MelvaVo.TextPainter;
import MelvaVo.UnsupportedStepPainter;

import Viewer.Util.ConfigurableValue;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.ImageStep;
import com.syrobex.viewer.layout.protocol.ProtocolPanels;
import com.syrobex.viewer.layout.protocol.ProtocolSequenceFactory;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyPresetDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepCompatibility;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionBase;
import com.syrobex.viewer.layout.protocol.ui.PriorStepImageRenderer;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.Map;

import javax.swing.JComponent;

public class StepMetadataProvider implements StepComponentFactory {

    /**
     * Holds the anatomical orientation; each lookup reads it and casts it to
     * AnatomicalOrientation, so a value of another type fails with ClassCastException.
     */
    private final ConfigurableValue context;
    private final boolean includeAdditionalViews;

    public StepMetadataProvider(ConfigurableValue context, boolean includeAdditionalViews) {
        this.context = context;
        this.includeAdditionalViews = includeAdditionalViews;
    }

    @Override
    public LayoutNode createStepDefinition(Map defaultPresets, boolean prefetchViews) {
        LayoutProtocolBuilder builder = new LayoutProtocolBuilder(prefetchViews);
        StandardStepCatalog.populateCatalog(builder);
        if (includeAdditionalViews) {
            MammographyCatalogPopulator.populateCatalog(builder);
        }
        CapturedViewsCatalog.populate(builder);
        return builder.build();
    }

    @Override
    public StepDescriptor createStepInfo(StepDefinition step) {
        if (isApplicable(step)) {
            return unsupportedStepMetadata();
        } else if (step instanceof MammographyLayoutDefinition) {
            return createMetadata((MammographyLayoutDefinition) step, (AnatomicalOrientation) context.getValue());
        } else if (step instanceof MammographyPresetDefinition) {
            return createSmartStepMetadata((MammographyPresetDefinition) step, (AnatomicalOrientation) context.getValue());
        }
        throw new IllegalArgumentException("No metadata found for " + step);
    }

    @Override
    public boolean isApplicable(StepDefinition step) {
        return MammographyStepDefinitionUtils.isCustomStep(step);
    }

    @Override
    public JComponent createComponent(StepDefinition step) {
        if (isApplicable(step)) {
            return ProtocolPanels.createEmptyPanel();
        } else if (step instanceof MammographyLayoutDefinition) {
            return ProtocolPanels.createPanel(step, createStepInfo(step), ImmutableList.of(new MammographyOverlayRenderer()));
        } else if (step instanceof MammographyPresetDefinition) {
            return MammographyIconPanels.createIconPanel((MammographyPresetDefinition) step, (AnatomicalOrientation) context.getValue(), this);
        }
        throw  new IllegalArgumentException("No detailed pane available for " + step);
    }

    private static StepDescriptor unsupportedStepMetadata() {
        // The last flag is false here, whereas createMetadata sets it from whether the layout's
        // items include prior views.
        return new LayoutStepDefinition("Unsupported Step", "This step is not supported by this version of MelvaVo.", new UnsupportedStepPainter(), false);
    }

    /**
     * Also called by CopyToLibraryDialog to build the descriptor for its preview.
     */
    static StepDescriptor createMetadata(MammographyLayoutDefinition mammographyLayoutDefinition, final AnatomicalOrientation orientation) {
        return new LayoutStepDefinition(mammographyLayoutDefinition.getName(), getDescription(mammographyLayoutDefinition),
                                        createImagePane(mammographyLayoutDefinition, orientation), MammographyStepLabels.hasPriorViews(mammographyLayoutDefinition.getItems()));
    }

    private static String getDescription(MammographyLayoutDefinition mammographyLayoutDefinition) {
        return "";
    }

    private static PriorStepImageRenderer createImagePane(StepDefinition mammographyLayoutDefinition, final AnatomicalOrientation orientation) {
        // Converts the step as index 0 of a sequence built for the given orientation and casts the
        // result to ImageStep; a step that converts to another type raises ClassCastException.
        ImageStep imageStep = (ImageStep) ProtocolSequenceFactory.create(orientation).convertStep(mammographyLayoutDefinition, 0);
        return new PriorStepImageRenderer(imageStep, true);
    }

    private static StepDescriptor createSmartStepMetadata(MammographyPresetDefinition step, final AnatomicalOrientation orientation) {
        SmartStepDefinition smartStepDefinition = SmartStepRegistry.getDefinition(step.getType());
        // Preset types missing from the registry fall through to a text placeholder named after
        // the type key.
        if (smartStepDefinition != null) {
            // The registered layout is combined with the step's own options before rendering, and
            // the name, description and priors flag come from the registry entry.
            PriorStepImageRenderer renderer = createImagePane(MammographyStepCompatibility.withOptions((MammographyStepDefinitionBase) smartStepDefinition.getLayout(), step.getOptions()), orientation);
            return new LayoutStepDefinition(smartStepDefinition.getName(), smartStepDefinition.getDescription(), renderer, smartStepDefinition.isPriors());
        }
        return new LayoutStepDefinition("Unknown: " + step.getType().getKey(), "Unknown Smart Step", new TextPainter("Unknown Smart Step"), true);
    }
}
