package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ObservableDataModel;

import com.syrobex.viewer.patientsearch.client.search.SearchTaskFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A read-only model for one SOP instance that merges the series models returned by the lookup, in
 * list order.
 */
class DicomSearchDataModel extends ObservableDataModel 
{
	private final SeriesLookup mProvider;
	private final Map mModelPropertyToTransformer;
	private final String mInstanceUid;
	private List mCachedDataModels;

	public DicomSearchDataModel(SeriesLookup preferredSourceProvider, String sopInstanceUid, List searchColumns)
	{
		mProvider = preferredSourceProvider;
		mModelPropertyToTransformer = new HashMap();
		for (Iterator iter = searchColumns.iterator(); iter.hasNext(); )
		{
			SearchColumn searchColumn = (SearchColumn)iter.next();
			// If two columns share a model property, the later column replaces the earlier one.
			mModelPropertyToTransformer.put(searchColumn.getModelProperty(), searchColumn);
		}
		mInstanceUid = sopInstanceUid;
	}
	
	public String getInstanceUid() 
	{
		return mInstanceUid;
	}
	
	/**
	 * Looks up the property in each cached DataModel, through the column's
	 * transformer if one is registered for it, and returns the first non-null value.
	 */
	@Override
	public Object getProperty(ModelProperty theProperty) throws IllegalArgumentException
	{
		if (mCachedDataModels == null) 
		{
			// The lookup runs once, on first access, and its list is cached; later changes in the
			// provider are not seen here.
			mCachedDataModels = mProvider.lookupSeries(mInstanceUid);
		}
		
		if (mCachedDataModels.isEmpty())
		{
			// An empty lookup makes every property read throw, not return null.
			throw new IllegalArgumentException("Can't find a DataModel for this instance id:" + mInstanceUid);
		}
		SearchColumn transformer = (SearchColumn)mModelPropertyToTransformer.get(theProperty);
		if (transformer == null)
		{
			//not one on which we need to prioritize
			return getProperty(mCachedDataModels, theProperty);
		}
		//the first model whose transformed value is non-null wins
		for (Iterator iter = mCachedDataModels.iterator(); iter.hasNext(); )
		{
			DataModel model = (DataModel)iter.next();
			Object possiblyTransformed = transformer.fetchValue(model);
			if (possiblyTransformed != null)
			{
				return possiblyTransformed;
			}
		}
		return null;
	}

	/**
	 * This returns an output for a property by looking at each DataModel one by one,
	 * prioritizing the head DataModel first and examining models down the list 
	 * to see if they supply an output.  If none do, return null.
	 */
	private Object getProperty(List dataModels, ModelProperty theProperty)
	{
		for (Iterator iter = dataModels.iterator(); iter.hasNext();)
		{
			DataModel element = (DataModel)iter.next();
			Object value = element.getProperty(theProperty);
			if (value != null)
			{
				return value;
			}
		}
		return null;
	}

	public DataModel getPreferredSourceDataModel()
	{
		// Unlike getProperty, this repeats the lookup each call, and it throws if the lookup
		// returns an empty list.
		return (DataModel)mProvider.lookupSeries(mInstanceUid).get(0);
	}

	public List getAllDataModels()
	{
		return mProvider.lookupSeries(mInstanceUid);
	}

	public DataModel getDataModelForSearcher(SearchTaskFactory searcher)
	{
		for (Iterator iter = mProvider.lookupSeries(mInstanceUid).iterator(); iter.hasNext(); ) 
		{
			DataModel dataModel = (DataModel)iter.next();
			// Searchers are matched by identity, so only the same factory instance counts; null is
			// returned when none matches.
			if (searcher == DicomSearchUtils.getSearchSource(dataModel))
			{
				return dataModel;
			}
		}
		return null;
	}

	//so 'equals' works for HashSets
	@Override
	public int hashCode()
	{
		// Identity is the instance UID alone, so two models with the same UID count as equal
		// whatever their provider.
		return this.getInstanceUid().hashCode();	
	}
	
	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof DicomSearchDataModel))
		{
			return false;
		}
		DicomSearchDataModel otherModel = (DicomSearchDataModel)other;
		return this.getInstanceUid().equals(otherModel.getInstanceUid());
	}

	@Override
	public void setProperty(ModelProperty thePropertyKey, Object theValue) throws IllegalArgumentException
	{
		// The model is read-only, so writes are refused.
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection getProperties()
	{
		// Listing properties is refused, since values are merged from several models when they are
		// read.
		throw new UnsupportedOperationException();
	}
}
