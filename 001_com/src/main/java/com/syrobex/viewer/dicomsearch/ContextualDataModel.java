package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.WrappedDataModel;

import com.syrobex.viewer.datasource.DataSource;

/**
 * This class helps us deal with the fact that DataModels from different
 * sources might contain the same data (same deviceId, e.g. a timestamp,
 * e.g. an accession number, etc) but the DataSource property will always
 * tell them apart.  Thus, we have a need for a way to compare
 * DataModels only in a certain context (i.e. with certain ModelProperties).
 */
class ContextualDataModel extends WrappedDataModel
{
	private ModelProperty mUniqueIdKey;
	private DataModel mWrappedDataModel;
	
	public ContextualDataModel(DataModel toWrap, ModelProperty uniqueIdKey)
	{
		super(toWrap);
		mUniqueIdKey = uniqueIdKey;
		mWrappedDataModel = toWrap;
	}
	
	@Override
	public int hashCode()
	{
		// The hash and equals below both use only the data source and the unique id key, so they
		// stay consistent with each other.
		return getProperty(DataSource.dataSourceProperty).hashCode() ^ getProperty(mUniqueIdKey).hashCode();
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof ContextualDataModel))
		{
			return false;
		}
		DataModel other = (DataModel) o;
		// Data sources are compared by identity, while the unique id is compared with equals;
		// getProperty(mUniqueIdKey) must never return null here, or this and hashCode throw
		// NullPointerException.
		return getProperty(DataSource.dataSourceProperty) == other.getProperty(DataSource.dataSourceProperty)
			&& getProperty(mUniqueIdKey).equals(other.getProperty(mUniqueIdKey));
	}
	
	public DataModel getWrapped()
	{
		return mWrappedDataModel;
	}
}
