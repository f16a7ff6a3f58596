package com.syrobex.datamodels;

import java.beans.PropertyChangeListener;
import java.util.Collection;

/**
 * Property model accessed through ModelProperty keys, with bean-style change notification.
 */
public interface DataModel<P extends ModelProperty> {

    /**
     * Sets the value of the specified property.
     *
     * @param property the model property
     * @param value the value
     * @throws IllegalArgumentException if the {@code property}
     * isn't one managed by this model or if there is an 
     * internal error related to invoking the property 
     * setter
     */
    public void setProperty(P property, Object value)
            throws IllegalArgumentException;

    /**
     * Returns the value of the specified property or
     * {@code null} if no value exists for the 
     * specified property.
     *
     * @param property the model property
     * @return the value or {@code null} if the value is not
     * set
     * @throws IllegalArgumentException if the {@code property}
     * isn't one managed by this model or if there is an
     * internal error related to invoking the property
     * getter
     */
    public Object getProperty(P property)
            throws IllegalArgumentException;

    /**
     * @return the collection of {@link ModelProperty}
     * objects that are managed by this model.
     */
    public Collection<P> getProperties();

    /**
     * Add a {@code PropertyChangeListener}.
     * The listener is registered for all properties.
     *
     * @param listener The {@code PropertyChangeListener} to be added
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Add a {@code PropertyChangeListener} for
     * a specific property.
     *
     * @param property the property.
     * @param listener The {@code PropertyChangeListener} to be added
     */
    public void addPropertyChangeListener(P property, PropertyChangeListener listener);
    
    /**
     * The listener is held weakly, so the caller must keep its own reference to it.
     */
    public void addWeakPropertyChangeListener(PropertyChangeListener listener);
    
    public void addWeakPropertyChangeListener(P property, PropertyChangeListener listener);

    /**
     * Remove a {@code PropertyChangeListener}.
     *
     * @param listener The {@code PropertyChangeListener}
     * to be removed
     */
    public void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * Remove a {@code PropertyChangeListener}
     * listening to a specific property.
     *
     * @param property the property.
     * @param listener The {@code PropertyChangeListener} to be removed
     */
    public void removePropertyChangeListener(P property, PropertyChangeListener listener);
    
    /**
     * Allows a subclass that wraps this model to pull up the firing of the 
     * property change event. Should not be used by clients.
     */
    public void firePropertyChange(P property, Object oldValue);
}
