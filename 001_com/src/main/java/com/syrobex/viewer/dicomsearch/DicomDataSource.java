package com.syrobex.viewer.dicomsearch;

import com.syrobex.viewer.datasource.AbstractDataSource;
import com.syrobex.viewer.datasource.DataSourceType;
import com.syrobex.viewer.dicomstorage.AeInfo;
import com.syrobex.viewer.patientsearch.client.search.SearchTaskFactory;

import java.util.List;

/**
 * A data source backed by a DICOM AE description.
 */
class DicomDataSource extends AbstractDataSource
{
	private final AeInfo storage;

	/**
	 * @param theStorage the AE description backing this data source
	 * @param theDataSourceType the type of this data source
	 * @param theUniqueName unique
	 * @param theDisplayName assigned name
	 * @param theSearchTaskFactory back-end searcher
	 */
	public DicomDataSource(AeInfo theStorage, DataSourceType theDataSourceType, String theUniqueName, String theDisplayName,
		SearchTaskFactory theSearchTaskFactory)
	{
		super(theDataSourceType, theUniqueName, theDisplayName, theSearchTaskFactory);
		storage     = theStorage;
	}

	@Override
	public int hashCode() {
		// Identity is the AE description alone; the names and searcher passed to super play no
		// part.
		return storage.hashCode();
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof DicomDataSource))
		{
			return false;
		}
		DicomDataSource dicomDataSource = (DicomDataSource)o;
		return storage.equals(dicomDataSource.storage);
	}

	@Override
	public List getChildren()
	{
		// A DICOM source has no child sources, and callers receive null rather than an empty list.
		return null;
	}

	AeInfo getStorage()
	{
		return storage;
	}
}
