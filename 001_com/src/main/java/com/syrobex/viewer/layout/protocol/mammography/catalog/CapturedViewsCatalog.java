/*
 * Collects step definitions in two static sets, split by whether hasPopulatedViews() is true, and
 * later adds each non-empty set to a layout builder under the CAPTURED and ADDITIONNAL_VIEWS
 * categories, as PRIORS or NO_PRIOR. Because the sets are static, registrations last as long as
 * the class and every populate call sees all of them; a definition equal to one already registered
 * is not added twice.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import MelvaVo.LayoutProtocolBuilder;

import com.google.common.collect.Sets;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.Set;

public class CapturedViewsCatalog {
    private static Set<StepDefinition> noPriorViews = Sets.newHashSet();
    private static Set<StepDefinition> priorViews = Sets.newHashSet();

    public static void register(StepDefinition definition) {
        if (definition.hasPopulatedViews()) {
            priorViews.add(definition);
        } else {
            noPriorViews.add(definition);
        }
    }

    public static void populate(LayoutProtocolBuilder builder) {
        // Leaves the builder untouched when nothing has been registered; the two checks below
        // would also skip in that case.
        if (priorViews.isEmpty() && noPriorViews.isEmpty()) {
            return;
        }
        if (!noPriorViews.isEmpty()) {
            builder.add(MammographyStepCatalogCategory.CAPTURED,
                        MammographyStepCatalogCategory.ADDITIONNAL_VIEWS,
                        MammographyStepCatalogCategory.NO_PRIOR, noPriorViews);
        }
        if (!priorViews.isEmpty()) {
            builder.add(MammographyStepCatalogCategory.CAPTURED,
                        MammographyStepCatalogCategory.ADDITIONNAL_VIEWS,
                        MammographyStepCatalogCategory.PRIORS,
                        priorViews);
        }
    }
}
