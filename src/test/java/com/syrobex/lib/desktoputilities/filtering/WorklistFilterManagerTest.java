/*
 * Checks WorklistFilterManager's bookkeeping. Renaming replaces a filter with a new definition,
 * keeps it selected and reports the old and new definitions to listeners. Selection is limited to
 * filters the manager holds, lookup goes by the set of definitions, and removing a filter also
 * unselects it.
 */
package com.syrobex.lib.desktoputilities.filtering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The filters of a worklist table: adding, selecting, renaming and finding them.
 */
public class WorklistFilterManagerTest {

    @Test
    public void renamingKeepsTheFilterSelectedAndTellsListeners() {
        WorklistFilterManager manager = new WorklistFilterManager();
        TableFilterDefinition mine = new TableFilterDefinition("Mine", Collections.emptySet());
        manager.addFilter(mine);
        manager.selectFilters(Collections.singleton(mine));
        // A two-slot array lets the anonymous listener hand back the old and new definitions,
        // because it cannot assign local variables.
        final TableFilterDefinition[] renamed = new TableFilterDefinition[2];
        manager.addFilterManagerListener(new FilterManagerListenerAdapter() {
            @Override
            public void filterRenamed(TableFilterDefinition oldDefinition, TableFilterDefinition newDefinition) {
                renamed[0] = oldDefinition;
                renamed[1] = newDefinition;
            }
        });

        // renameFilter returns a new definition instead of changing mine, which is why mine no
        // longer exists afterwards.
        TableFilterDefinition result = manager.renameFilter(mine, "My Cases");

        assertEquals("My Cases", result.getName());
        assertSame(mine, renamed[0]);
        assertSame(result, renamed[1]);
        assertFalse(manager.filterExists(mine));
        assertEquals(Collections.singleton(result), manager.getSelectedFilters());
    }

    @Test
    public void selectsOnlyFiltersItHoldsAndFindsThemByDefinitions() {
        WorklistFilterManager manager = new WorklistFilterManager();
        // The same set object is passed to the filter and to getFilter below; an empty set finds
        // nothing because no held filter has empty definitions.
        Set definitions = new HashSet(Arrays.asList("x"));
        TableFilterDefinition held = new TableFilterDefinition("Held", definitions);
        manager.addFilter(held);

        // Other was never added, so only Held ends up selected.
        manager.selectFilters(new HashSet(Arrays.asList(held, new TableFilterDefinition("Other", Collections.emptySet()))));

        assertEquals(Collections.singleton(held), manager.getSelectedFilters());
        assertSame(held, manager.getFilter(definitions));
        assertNull(manager.getFilter(Collections.emptySet()));
        // Removing the selected filter also drops it from the selection.
        manager.removeFilter(held);
        assertTrue(manager.getSelectedFilters().isEmpty());
    }
}
