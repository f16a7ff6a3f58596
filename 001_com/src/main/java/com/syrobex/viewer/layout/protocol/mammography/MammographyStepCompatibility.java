package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility class that checks constraints on options and step definitions.
 */
public class MammographyStepCompatibility {

    /**
     *
     * @param definition The mammography definition used to create the step
     * @param option The option to be added
     * @return The definition passed in with the provided Option set.
     */
    public static MammographyStepDefinitionBase withOption(final MammographyStepDefinitionBase definition, final StepOption option) {
        // Fails fast with IllegalArgumentException if the one new option is incompatible.
        final Set options = CollectionUtilities.finalSet(new StepOption[] { option });
        checkOptions(definition, options);

        // The starting set comes from getCompanionViews, and the new option is added to it.
        final Set allOptions = new HashSet(definition.getCompanionViews());
        allOptions.add(option);

        return withOptions(definition, allOptions);
    }

    /**
     *
     * @param definition The mammography definition used to create the step
     * @param options The set of options to be associated with the new layout
     * @return the definition passed in with the provided set of options.
     */
    public static MammographyStepDefinitionBase withOptions(final MammographyStepDefinitionBase definition, final Set options) {
        // Only the two known subtypes are handled; any other subtype throws.
        if (definition instanceof MammographyLayoutDefinition) {
            return withLayoutOptions((MammographyLayoutDefinition) definition, options);
        } else if (definition instanceof MammographyPresetDefinition) {
            return withPresetOptions((MammographyPresetDefinition) definition, options);
        } else {
            throw new IllegalArgumentException("Unknown MammographyStepDefinitionBase type: " + definition.getClass());
        }
    }

    /**
     *
     * @param layoutDefinition The LayoutDefinition this applies to
     * @param options The set of options to be associated with the new layout
     * @return The definition passed in with the provided set of options.
     */
    private static MammographyStepDefinitionBase withLayoutOptions(final MammographyLayoutDefinition layoutDefinition,
            final Set options) {
        checkOptions(layoutDefinition, options);

        // A new definition is created; the one passed in is left as is.
        return MammographyLayoutDefinition.create(layoutDefinition.getLayout(), layoutDefinition.getItems(), options);
    }

    /**
     *
     * @param presetDefinition The PresetDefinition this applies to
     * @param options The set of options to be associated with the new layout
     * @return The definition passed in with the provided set of options.
     */
    private static MammographyStepDefinitionBase withPresetOptions(final MammographyPresetDefinition presetDefinition,
            final Set options) {
        checkOptions(presetDefinition, options);

        return MammographyPresetDefinition.create(presetDefinition.getType(), options);
    }

    /**
     * Returns true if the given StepOption can be used with the given StepDefinition.
     */
    public static boolean isOptionCompatible(final StepDefinition definition, final StepOption option) {
        if (definition instanceof MammographyLayoutDefinition) {
            return isLayoutOptionCompatible((MammographyLayoutDefinition) definition, option);

        } else if (definition instanceof MammographyPresetDefinition) {
            return isPresetOptionCompatible((MammographyPresetDefinition) definition, option);

        } else {
            // Non-mammography definitions support no options.
            return false;
        }
    }

    /**
     * @param definition The definition to check
     * @param option The option to check
     * @return true if this option is legal for this LayoutDefinition
     */
    private static boolean isLayoutOptionCompatible(final MammographyLayoutDefinition definition,
                                                    final StepOption option) {

        switch (option) {
            case MAMMOGRAPHY_CAD:
                return true;

            case QUARTER_MAGNIFICATION:
                return true;

            case CHEST_WALL:
                // Chest wall needs at least two equivalent views next to each other in item order.
                return hasAdjacentEquivalentViews(definition);

            default:
                DebugManager.getDefault().printWarning(
                        "Cannot determine compatibility of unknown step option: " + option);
                return false;
        }
    }

    /**
     * @param definition The definition to check
     * @param option The option to check
     * @return true if this option is legal for this PresetDefinition
     */
    private static boolean isPresetOptionCompatible(final MammographyPresetDefinition definition,
            final StepOption option) {

        switch (option) {
            case MAMMOGRAPHY_CAD:
                // Presets accept only the chest wall option, and only for the CHEST_WALL preset
                // type.
                return false;

            case QUARTER_MAGNIFICATION:
                return false;

            case CHEST_WALL:
                return definition.getType() == MammographyLayoutKey.CHEST_WALL;
            default:
                DebugManager.getDefault().printWarning("Cannot determine compatibility of unknown step option: " + option);
                return false;
        }
    }

    /**
     * @param definition The definition to check
     * @return true if any views in this layout are equivalent to an adjacent view.
     */
    private static boolean hasAdjacentEquivalentViews(final MammographyLayoutDefinition definition) {
        // Compares each view only with the one just before it in list order; non-adjacent matches
        // do not count. Fewer than two items gives false.
        MammographyView previous = null;

        for (final MammographyViewEntry entry : definition.getItems()) {
            if (previous != null && MammographyViewUtils.equalsIgnoreModifiers(previous, entry.getView())) {
                return true;
            }

            previous = entry.getView();
        }

        return false;
    }

    /**
     * An empty option set always passes.
     */
    public static void checkOptions(final MammographyStepDefinitionBase definition, final Set options) {
        for (final StepOption option : (Set<StepOption>) options) {
            if (!isOptionCompatible(definition, option)) {
                throw new IllegalArgumentException("StepOption " + option
                        + " is not compatible with step definition " + definition);
            }
        }
    }
}
