/*
 * Replays one sequence on TodaysFilterModel: select a filter, hide it, select another filter, then
 * lock and unlock that one. The remaining filter must still be selected after it is unlocked.
 */
package com.syrobex.lib.desktoputilities.filtering;

import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

/**
 * Selection and locks of the today's filters buttons.
 */
public class TodaysFilterModelTest {

    @Test
    public void unlockingTheLoneSelectedFilterAfterHidingAnotherKeepsItSelected() {
        // Only a filter manager is supplied; the other three arguments are null.
        TodaysFilterModel model = new TodaysFilterModel(new WorklistFilterManager(), null, null, null);
        TableFilterDefinition hidden = new TableFilterDefinition("Hidden", Collections.emptySet());
        model.addFilter(hidden);
        TodaysFilterModel.FilterModel kept = model.addFilter(new TableFilterDefinition("Kept", Collections.emptySet()));
        model.selectFilter(hidden);
        model.hideFilter(hidden);
        model.selectFilter(kept.getFilterDefinition());

        kept.setLocked(true);
        kept.setLocked(false);

        assertTrue(kept.isSelected());
    }
}
