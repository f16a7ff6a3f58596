/*
 * Answers support questions about step definitions: only SimpleStepDefinition instances can be
 * unsupported, and for those the ImageStep decides. The collection check and the Guava predicate
 * both route to the single-definition check. referencesView scans a supported simple definition's
 * protocol items, and each item's mapped backup views, for a view UUID.
 */
package com.syrobex.viewer.layout.protocol.definition;

import com.google.common.base.Predicate;
import com.syrobex.viewer.layout.protocol.OverrideViewDescription;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ProtocolSelection;
import com.syrobex.viewer.layout.protocol.ImageStep;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * A single-constant enum that serves as a holder for static methods.
 */
public enum StepDefinitionUtils {
    INSTANCE;

    public static int minimumSupportedCount = 2;

    /**
     * Stops at the first unsupported definition, and an empty collection counts as supported.
     * Every element must be a StepDefinition, or the cast in the loop fails.
     */
    public static boolean isSupported(final Collection stepDefinitions) {
        for (final StepDefinition stepDefinition : (Collection<StepDefinition>) stepDefinitions) {
            if (!isSupported(stepDefinition)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Only simple step definitions can be unsupported; their layout decides.
     */
    public static boolean isSupported(final StepDefinition stepDefinition) {
        if (!(stepDefinition instanceof SimpleStepDefinition)) {
            return true;
        }

        final SimpleStepDefinition simpleStepDefinition = (SimpleStepDefinition) stepDefinition;
        final ImageStep imageStep = simpleStepDefinition.getLayout();
        return imageStep.isSupported();
    }

    /**
     * Returns true if a supported simple step definition has a protocol item or backup item for the given view.
     */
    public static boolean referencesView(final StepDefinition stepDef, final UUID uuid) {
        // uuid must be non-null because it is the receiver of equals. Each primary item and each
        // of its backups is passed through OverrideViewDescription.unwrap before its UUID is
        // compared.
        if (!isSupported(stepDef)) {
            return false;
        }
        if (!(stepDef instanceof SimpleStepDefinition)) {
            return false;
        }
        final ImageStep imageStep = ((SimpleStepDefinition) stepDef).getLayout();
        for (final ProtocolSelection selections : (Iterable<ProtocolSelection>) imageStep.getItems()) {
            for (final ProtocolItem2 protocol : selections.getProtocols()) {
                if (uuid.equals(OverrideViewDescription.unwrap(protocol).getUuid())) {
                    return true;
                }
                final List backupProtocols = imageStep.getMappedViews(protocol);
                for (final ProtocolItem2 backupProtocol : (List<ProtocolItem2>) backupProtocols) {
                    if (uuid.equals(OverrideViewDescription.unwrap(backupProtocol).getUuid())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns a new SupportedStepPredicate on every call.
     */
    public static Predicate getIsSupportedStepDefinitionPredicate() {
        return new SupportedStepPredicate();
    }
}
