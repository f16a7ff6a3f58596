/*
 * Base implementation of DataSource that holds a type, a description, a name, a search factory and
 * an optional list of child searches, and publishes changes to the description and name as
 * property change events. getName shows the type's name together with this source's own name,
 * while getKey returns the bare name. Subclasses must supply equals and hashCode. The three
 * task-factory getters return null at this level.
 */
package com.syrobex.viewer.datasource;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.AdvancedPropertyChangeSupport;
import com.syrobex.viewer.patientsearch.client.search.SearchTaskFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 *  Clients should extend from this class.
 */

public abstract class AbstractDataSource implements DataSource {

    /**
     * Holds every listener registered through the add methods; setName and setDescription fire
     * their events through it, with this source as the event source.
     */
    private final AdvancedPropertyChangeSupport changeSupport = new AdvancedPropertyChangeSupport(this);
    private final SearchTaskFactory searchScope;
    private final DataSourceType parent;
    /**
     * A copy of the child searches given to the constructor, or null when none were given; it is
     * never replaced after construction.
     */
    private final List items;
    private String description;
    private String name;

    public AbstractDataSource(DataSourceType type, String description, String name, SearchTaskFactory searchScope) {
        this(type, description, name, searchScope, null);
    }

    /**
     * The child list is copied into a new ArrayList, so later changes to the caller's list do not
     * change this source's children.
     */
    public AbstractDataSource(DataSourceType type, String description, String name, SearchTaskFactory searchScope, List childSearches) {
        parent = type;
        this.searchScope = searchScope;
        this.description = description;
        this.name = name;
        if (childSearches != null) {
            items = new ArrayList(childSearches);
        } else {
            items = null;
        }
    }

    /**
     * Left abstract so each concrete source defines its own identity; SourceKey compares and
     * hashes data sources through these methods.
     */
    @Override
    public abstract boolean equals(Object other);

    @Override
    public abstract int hashCode();

    @Override
    public SearchTaskFactory getSearchSource() {
        return searchScope;
    }

    @Override
    public String getDescription() {
        return description;
    }


    /**
     * This getter and the two below return null here, so callers must accept null unless a
     * subclass overrides them.
     */
    @Override
    public SeriesListTaskFactory getSettings() {
        return null;
    }


    @Override
    public SeriesTaskFactory getHandler() {
        return null;
    }


    @Override
    public OrderSource getProvider() {
        return null;
    }

    /**
     * Returns early when the value is unchanged, so no event fires for a no-op set. The argument
     * must not be null, because equals is called on it. The old value is saved before the
     * assignment so the event can carry both the old and the new text.
     */
    public void setDescription(String description) {
        if (description.equals(this.description)) {
            return;
        }
        String oldValue = this.description;
        this.description = description;
        changeSupport.firePropertyChange(new PropertyChangeEvent(this, "description", oldValue, description));
    }

    /**
     * Joins the type's name and this name with a dash only when the name is not blank. For
     * example, type "Local" with name "A" gives "Local - A", and with the empty name "" it gives
     * "Local".
     */
    @Override
    public String getName() {
        return parent.getName() + (StringCheck.isStringBlank(name) ? "" : " - ") + name;
    }

    @Override
    public DataSourceType getType() {
        return parent;
    }

    /**
     * Returns the name without the type prefix that getName adds, for example "A" rather than
     * "Local - A".
     */
    @Override
    public String getKey() {
        return name;
    }

    /**
     * Follows the same rules as setDescription: no event when the value is equal, and the argument
     * must not be null. After the event, getName also returns the new combined text.
     */
    public void setName(String name) {
        if (name.equals(this.name)) {
            return;
        }
        String oldValue = this.name;
        this.name = name;
        changeSupport.firePropertyChange(new PropertyChangeEvent(this, "name", oldValue, name));
    }

    @Override
    public List getChildren() {
        return items;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(propertyName, listener);
    }


    /**
     * The weak flag picks AdvancedPropertyChangeSupport's weak registration path instead of the
     * ordinary one; the same choice is made in the overload below.
     */
    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener, boolean weak) {
        if (weak) {
            changeSupport.addWeakPropertyChangeListener(propertyName, listener);
        } else {
            changeSupport.addPropertyChangeListener(propertyName, listener);
        }
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener, boolean weak) {
        if (weak) {
            changeSupport.addWeakPropertyChangeListener(listener);
        } else {
            changeSupport.addPropertyChangeListener(listener);
        }
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Uses the description rather than getName, so string conversion shows the description text.
     */
    @Override
    public String toString() {
        return getDescription();
    }
}
