package com.syrobex.viewer.datasource;

import GuiUtilities.Event.EventDispatcher;
import Viewer.Session.ViewerSession;

import com.google.common.collect.Maps;
import com.syrobex.viewer.dicomsearch.DicomSearchFactory;
import com.syrobex.viewer.export.dicomdir.DicomDirSourceFactory;
import com.syrobex.viewer.intelepacs.IntelePacsDataSourceProvider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**	The data source manager registers various types of data sources and tracks changes to
 * registered data sources.
 */
public class DataSourceManager
{
	/**
	 * Held only to be returned by getModel.
	 */
	private final SeriesRequestScheduler model;

	private final EventDispatcher eventDispatcher;

	public static final DataSourceType LOCAL_DATABASE = new DataSourceType ("Local Database");

	/** The types of data sources supported and the order in which their collections appear in
	 * this manager. */
	public static final DataSourceType [] ALL_TYPES =
		new DataSourceType [] {
			IntelePacsDataSourceProvider.PROVIDER,
			DicomSearchFactory.dicomSourceType,
			DicomDirSourceFactory.DICOMDIR_SOURCE_TYPE,
			LOCAL_DATABASE };

    /* Forwards property changes of registered data sources as events. */
    private PropertyChangeListener propertyListener = new PropertyChangeListener()
	{
		@Override
		public void propertyChange (PropertyChangeEvent evt)
		{
			onPropertyChange (evt);
		}
	};

	/** Maps each DataSourceType to the list of registered sources of that type. */
	private final Map sourcesByType = Maps.newHashMap ();
	/**
	 * Fixed type order used when listing sources; types missing from ALL_TYPES are never listed.
	 */
	private final List orderedTypes = Collections.unmodifiableList (Arrays.asList (ALL_TYPES));

	public DataSourceManager (SeriesRequestScheduler model,
		EventDispatcher eventDispatcher)
	{
		this.model = model;
		this.eventDispatcher = eventDispatcher;
	}

	/**	Remove a data source from the data source manager. */
	public void removeDataSource (DataSource value)
	{
		// Events are fired outside the lock so listeners can call back into the manager without
		// holding it.
		boolean fireChanged = false;
        synchronized (this)
        {
           	/* Did it actually exist in the collection of registered objects? */
       		List sources = (List) sourcesByType.get (value.getType ());
       		// No list for this type means the source was never added, so nothing is fired.
       		if (sources == null)
       			return;

       		// remove returns false for an unknown source, which suppresses the event.
       		fireChanged = sources.remove (value);
       		value.removePropertyChangeListener (propertyListener);
        }

		/* Only alert changes if something actually leaves. */
		if (fireChanged)
			fireSourcesChanged ();
	}

	/**	Add a data source to the datasource manager. */
	public void addDataSource (DataSource value)
	{
		// Duplicates are detected with contains, so a source registered twice gets one listener
		// and one event.
		boolean fireChanged = false;
		synchronized (this)
		{
			/* Avoid duplicate addition of a registered data source object into this
			 * manager by testing the current collection of registered objects. */
			List sources = (List) sourcesByType.get (value.getType ());
			if (sources == null)
			{
			 	/* First source of its type... */
			 	sources = new ArrayList ();
			 	sourcesByType.put (value.getType (), sources);
			}

			if (!sources.contains (value))
			{
				sources.add (value);
				value.addPropertyChangeListener (propertyListener);
				/* The broadcast happens outside the synchronization. */
				fireChanged = true;
			}
		}
		/* Only alert changes if something actually came in. */
		if (fireChanged)
			fireSourcesChanged ();
	}

	/**
	 * Replaces the whole list for a type, moving the property listener from the old sources to the
	 * new ones.
	 */
	public void setDataSources (DataSourceType type, List dataSources)
	{
		synchronized (this)
		{
			// getDataSources returns a copy, so this loop is unaffected by the put below.
			for (DataSource old : (List<DataSource>) getDataSources (type))
				old.removePropertyChangeListener (propertyListener);
			for (DataSource newSource : (List<DataSource>) dataSources)
				newSource.addPropertyChangeListener (propertyListener);
		       // The caller's list is stored as is, not copied; later changes to it change the
		       // registry without events.
		       sourcesByType.put (type, dataSources);
		}
		// Fires even when the new list equals the old one.
		fireSourcesChanged ();
	}

	public SeriesRequestScheduler getModel ()
	{
		return model;
	}

	/**
	 * Returns a new list of all sources in ALL_TYPES order; callers may change it freely.
	 */
	public synchronized List getDataSources ()
	{
		List result = new ArrayList ();
		for (Iterator i = orderedTypes.iterator (); i.hasNext ();)
		{
		   	List toAdd = (List) sourcesByType.get (i.next ());
		   	if (toAdd == null)
		   		continue;
		   	result.addAll (toAdd);
		}
		return result;
	}

	/**
	 * Like getDataSources, but the IntelePacs sources collapse to the one chosen for the session,
	 * or none.
	 */
	public synchronized List getDataSources (ViewerSession session)
	{
	   	List result = new ArrayList ();
		for (Iterator i = orderedTypes.iterator (); i.hasNext ();)
		{
		   	DataSourceType type = (DataSourceType) i.next ();
		   	List toAdd = (List) sourcesByType.get (type);
		   	if (toAdd == null)
		   		continue;
		   	if (type == IntelePacsDataSourceProvider.PROVIDER)
		   	{
		   		DataSource intelepacsSource = IntelePacsDataSourceProvider.findDataSource (session, toAdd);
		   		if (intelepacsSource == null)
		   			continue;
		   		result.add (intelepacsSource);
		   	}
		   	else
		   		result.addAll (toAdd);
		}
		return result;
	}

	/**
	 * Always returns a fresh list, empty for an unregistered type, never the stored one.
	 */
	public synchronized List getDataSources (DataSourceType type)
	{
		List result = (List) sourcesByType.get (type);
		if (result == null)
			result = new ArrayList ();
		else
			result = new ArrayList (result);
		return result;
	}

	/**
	 * The first registered local database source, or null when there is none.
	 */
	public synchronized DataSource getLocalDataSource ()
	{
		List localSources = getDataSources (LOCAL_DATABASE);
		return localSources.isEmpty () ? null : (DataSource) localSources.get (0);
	}

	private void fireSourcesChanged ()
	{
   		eventDispatcher.fireEvent (new DataSourcesChangedEvent (this));
	}

   	private void onPropertyChange (PropertyChangeEvent evt)
   	{
       	/* The data source is the source of this change. */
   		eventDispatcher.fireEvent (new DataSourcePropertyChangeEvent (this, (DataSource) evt.getSource (), evt));
   	}

   	private void dumpSources ()
   	{
   		System.out.println ("DSM:");
   		for (Iterator i = getDataSources ().iterator (); i.hasNext ();)
   			System.out.println ("  -" + ((DataSource) i.next ()).getName ());
	}
}
