/*
 * Combines two MapDataModel subclasses in a CompositeDataModel and checks reads, change events and
 * the rejection of writes. A listener on the composite collects new values. The sequence of sets
 * in the first test shows that a set on the secondary fires nothing while the primary holds a
 * value, and that clearing the primary falls back to the secondary. The other tests cover a
 * property only the secondary declares, and setProperty on the composite throwing.
 */
package com.syrobex.datamodels;

import static org.junit.Assert.assertEquals;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * A composite of a user's values over site defaults: the primary model shadows the secondary one,
 * and changes reach the composite's listeners only when they change the effective value.
 */
public class CompositeDataModelTest {
    private static final ModelProperty NAME = new ModelProperty(String.class, "Name");

    private static class NameModel extends MapDataModel {
        /**
         * Declares NAME as the model's one property.
         */
        public Collection getProperties() {
            return Collections.singletonList(NAME);
        }
    }

    @Test
    public void primaryValueShadowsSecondaryAndOnlyEffectiveChangesAreFired() {
        NameModel primary = new NameModel();
        NameModel secondary = new NameModel();
        secondary.setProperty(NAME, "site");
        CompositeDataModel composite = new CompositeDataModel(primary, secondary);
        final List<Object> fired = new ArrayList<Object>();
        composite.addPropertyChangeListener(NAME, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                fired.add(evt.getNewValue());
            }
        });

        assertEquals("site", composite.getProperty(NAME));
        primary.setProperty(NAME, "user");
        assertEquals("user", composite.getProperty(NAME));
        // The primary still holds "user", so this does not change the effective value and fires no
        // event.
        secondary.setProperty(NAME, "other site");
        assertEquals("user", composite.getProperty(NAME));
        // A null in the primary counts as no value, so the composite answers with the secondary's
        // "other site" and fires that.
        primary.setProperty(NAME, null);
        assertEquals("other site", composite.getProperty(NAME));
        // Two events: "user" when the primary was first set, and "other site" when it was cleared;
        // "site" was set before the listener was added.
        assertEquals(Arrays.asList("user", "other site"), fired);
    }

    @Test
    public void propertyOnlyTheSecondaryKnowsIsAnsweredByIt() {
        final ModelProperty site = new ModelProperty(String.class, "Site");
        MapDataModel secondary = new MapDataModel() {
            public Collection getProperties() {
                return Arrays.asList(NAME, site);
            }
        };
        secondary.setProperty(site, "north");
        // The primary NameModel does not declare site, so the value comes from the secondary.
        assertEquals("north", new CompositeDataModel(new NameModel(), secondary).getProperty(site));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void compositeIsReadOnly() {
        new CompositeDataModel(new NameModel(), new NameModel()).setProperty(NAME, "x");
    }
}
