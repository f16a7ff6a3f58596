/*
 * Checks the list model behind the edit filters dialog: sorting by name, moving an element by
 * index, and moving up and down with a stop at each end. It also checks taking an item out of one
 * list and adding its definition to another.
 */
package com.syrobex.lib.desktoputilities.filtering.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrobex.lib.desktoputilities.filtering.TableFilterDefinition;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The order rules of the edit filters dialog's lists.
 */
public class FilterListModelTest {

    private static TableFilterDefinition filter(String name) {
        return new TableFilterDefinition(name, Collections.emptySet());
    }

    /**
     * Reads the names through getSize and getElementAt, with each element's toString giving its
     * filter name.
     */
    private static List<String> names(FilterListModel model) {
        String[] names = new String[model.getSize()];
        for (int i = 0; i < names.length; i++) {
            names[i] = model.getElementAt(i).toString();
        }
        return Arrays.asList(names);
    }

    @Test
    public void sortsByNameIgnoringCase() {
        FilterListModel model = new FilterListModel(Arrays.asList(filter("beta"), filter("Alpha"), filter("gamma")));
        model.sortElements();
        assertEquals(Arrays.asList("Alpha", "beta", "gamma"), names(model));
    }

    @Test
    public void movesWithinTheListAndNotPastItsEnds() {
        FilterListModel model = new FilterListModel(Arrays.asList(filter("a"), filter("b"), filter("c")));
        // Moving index 0 to index 2 takes a out and puts it last, so a, b, c becomes b, c, a.
        model.moveElement(0, 2);
        assertEquals(Arrays.asList("b", "c", "a"), names(model));

        // The first element cannot go up and the last cannot go down, so both calls leave the
        // order unchanged.
        model.moveUp(model.getElementAt(0));
        model.moveDown(model.getElementAt(2));
        assertEquals(Arrays.asList("b", "c", "a"), names(model));

        // Moving b down swaps it with c.
        model.moveDown(model.getElementAt(0));
        assertEquals(Arrays.asList("c", "b", "a"), names(model));
    }

    @Test
    public void transfersDefinitionsBetweenLists() {
        TableFilterDefinition today = filter("Today");
        FilterListModel saved = new FilterListModel(Arrays.asList(today));
        FilterListModel current = new FilterListModel(Collections.<TableFilterDefinition> emptyList());

        // getElement finds the list item that holds a definition, and returns null once that item
        // has been removed.
        FilterListItem item = saved.getElement(today);
        saved.removeElement(item);
        // The target list takes the definition itself, and getContent then returns it.
        current.addElement(item.getTableFilterDefinition());

        assertNull(saved.getElement(today));
        assertEquals(Arrays.asList(today), current.getContent());
    }
}
