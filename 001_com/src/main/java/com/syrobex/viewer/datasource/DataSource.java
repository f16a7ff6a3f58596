package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.viewer.patientsearch.client.search.SearchTaskFactory;

import java.beans.PropertyChangeListener;
import java.util.List;

/** A data source registered with the DataSourceManager. */
public interface DataSource
{
	/** The model property holding the DataSource a model is associated with. */
	ModelProperty dataSourceProperty = new ModelProperty (DataSource.class, "DataSource", "Data Source");

	/** The key for a data source's name. */
	String nameKey = "name";
	
	/** The key for a data source's description. */
	String descriptionKey = "description";
	
	/** Get the type of this data source. */
	 DataSourceType getType ();

	/** Get the key identifying this data source. */
	 String getKey ();
	
	/** Retrieve the settings for this data source; may be null. */
	 SeriesListTaskFactory getSettings ();

	/** Get the name of this data source. */
	 String getName ();

	 /** Get the description of this data source. */
	 String getDescription ();

	/** Get the provider of this data source. */
	OrderSource getProvider ();

	/**	Get the handler of this data source. */
	 SeriesTaskFactory getHandler ();
    
	/** Returns a SearchTaskFactory which is used to create search tasks. */
	SearchTaskFactory getSearchSource ();

	/* A DataSource may be composed of other DataSources. */
	List getChildren ();

	/** Register a listener to receive PropertyChangeEvent events when any property of this data source changes.
	 * @param listener a PropertyChangeListener
	 */
	void addPropertyChangeListener (PropertyChangeListener listener);

	/** Register a listener to receive PropertyChangeEvent events when any property of this data source changes.
	 * @param listener a PropertyChangeListener
	 */
	void addPropertyChangeListener (PropertyChangeListener listener, boolean weakly);

	/** Register a listener to receive PropertyChangeEvent events when a specific
	 * property of this data source changes.
	 * @param propertyName the name of the property
	 * @param listener a PropertyChangeListener
	 */
	void addPropertyChangeListener (String propertyName, PropertyChangeListener listener);

	/** Register a listener to receive PropertyChangeEvent events when a specific
	 * property of this data source changes.
	 * @param propertyName the name of the property
	 * @param listener a PropertyChangeListener
	 */
	void addPropertyChangeListener (String propertyName, PropertyChangeListener listener, boolean weakly);

	/** Unregister a listener from receiving PropertyChangeEvent events of this data source.
	 * @param listener a PropertyChangeListener
	 */
	void removePropertyChangeListener (PropertyChangeListener listener);
}
