/*
 * Sorts step definitions into a catalog tree and exposes it as a LayoutNode by handing every query
 * to the node the builder produced. create fills four leaves, each reached by a path of prior
 * flag, then custom, then shared or private. collectSteps filters the steps for each leaf out of
 * the map, and lookups by key go through forCategory.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import MelvaVo.LayoutNode;
import MelvaVo.LayoutProtocolBuilder;
import MelvaVo.Labeled;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupedStepCatalog implements LayoutNode {

    private final LayoutNode allSteps;

    private GroupedStepCatalog(LayoutNode allSteps) {
        this.allSteps = allSteps;
    }

    public List getKeys() {
        return allSteps.getKeys();
    }

    public LayoutNode forCategory(NonMammographyStepCatalogCategory category) {
        return allSteps.getChild(category);
    }

    public List getValues() {
        return allSteps.getValues();
    }

    /**
     * The map is keyed by ProtocolItemRepository.AccessType. A step goes under PRIORS when
     * hasPopulatedViews is true and under NO_PRIOR otherwise; e.g. a private step with populated
     * views lands at PRIORS, CUSTOM_STEPS, PRIVATE_STEPS.
     */
    public static GroupedStepCatalog create(Map stepMap) {
        LayoutProtocolBuilder builder = new LayoutProtocolBuilder();
        builder.add(NonMammographyStepCatalogCategory.PRIORS, NonMammographyStepCatalogCategory.CUSTOM_STEPS,
                NonMammographyStepCatalogCategory.PUBLIC_STEPS, collectSteps(stepMap, true, true));
        builder.add(NonMammographyStepCatalogCategory.PRIORS, NonMammographyStepCatalogCategory.CUSTOM_STEPS,
                NonMammographyStepCatalogCategory.PRIVATE_STEPS, collectSteps(stepMap, true, false));
        builder.add(NonMammographyStepCatalogCategory.NO_PRIOR, NonMammographyStepCatalogCategory.CUSTOM_STEPS,
                NonMammographyStepCatalogCategory.PUBLIC_STEPS, collectSteps(stepMap, false, true));
        builder.add(NonMammographyStepCatalogCategory.NO_PRIOR, NonMammographyStepCatalogCategory.CUSTOM_STEPS,
                NonMammographyStepCatalogCategory.PRIVATE_STEPS, collectSteps(stepMap, false, false));
        return new GroupedStepCatalog(builder.build());
    }

    /**
     * Takes the PUBLIC or PRIVATE entry of the map and keeps, in iteration order, the steps whose
     * hasPopulatedViews equals isPriorStep. A missing entry yields the shared immutable empty
     * list; a present entry yields a new list, which may be empty.
     */
    private static Collection collectSteps(Map stepMap, boolean isPriorStep, boolean isPublic) {
        Collection publicSteps = null;
        if (isPublic) {
            publicSteps = ((Collection<StepDefinition>) stepMap.get(ProtocolItemRepository.AccessType.PUBLIC));
        } else {
            publicSteps = ((Collection<StepDefinition>) stepMap.get(ProtocolItemRepository.AccessType.PRIVATE));
        }
        if (publicSteps == null) {
            return Collections.EMPTY_LIST;
        }

        List filteredSteps = new ArrayList<StepDefinition>();
        Iterator iter = publicSteps.iterator();
        while (iter.hasNext()) {
            StepDefinition step = (StepDefinition) iter.next();
            if (step.hasPopulatedViews() == isPriorStep) {
                filteredSteps.add(step);
            }
        }
        return filteredSteps;
    }

    /**
     * Only NonMammographyStepCatalogCategory keys are accepted; any other Labeled fails the cast
     * with ClassCastException.
     */
    public LayoutNode getChild(Labeled key) {
        return forCategory((NonMammographyStepCatalogCategory) key);
    }
}
