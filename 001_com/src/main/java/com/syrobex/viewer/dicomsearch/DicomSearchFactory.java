/*
 * Builds DICOM data sources from AE descriptions and finds them again in a list. Creation wires a
 * series searcher and its data source to each other, and lookup compares AE descriptions with
 * AeInfoComparator rather than equals.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.viewer.datasource.AbstractDataSource;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceType;
import com.syrobex.viewer.datasource.GenericSeriesSearcher;
import com.syrobex.viewer.dicomstorage.AeInfo;
import com.syrobex.viewer.dicomstorage.AeInfoComparator;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Creates DICOM data sources from AE descriptions and finds them again.
 */
public class DicomSearchFactory
{
	public static final DataSourceType dicomSourceType = new DataSourceType("DICOM");
	
	/** Create a data source from an AE description. */
	public static DataSource createDataSource(AeInfo description)
	{
		// Only AEs that accept queries can back a data source; any other description throws
		// IllegalArgumentException.
		if (!description.isAcceptsQueries())
		{
			throw new IllegalArgumentException(description + " does not accept queries!");
		}
		GenericSeriesSearcher searcher = SeriesSearchFactory2.createSearcher(description);
		String aeTitle = description.toString();
		DicomDataSource dataSource  = new DicomDataSource(description, dicomSourceType, aeTitle, description.getDisplayName(), searcher);
		// The searcher is linked back only after the source exists, because the source's
		// constructor takes the searcher.
		searcher.setDataSource(dataSource);
		return dataSource;
	}

	/** Check which data source matches the AE description, if any. */
	public static AbstractDataSource findDataSource(AeInfo description, List dataSources)
	{
		Iterator iter = dataSources.iterator();
		Comparator comparator = new AeInfoComparator();
		while (iter.hasNext())
		{
			// Entries that are not DicomDataSource are skipped. The first match wins, and null
			// means none matched.
			Object next = iter.next();
			if (!(next instanceof DicomDataSource))
			{
				continue;
			}
			DicomDataSource dicomSource = (DicomDataSource)next;
			if (comparator.compare(dicomSource.getStorage(), description) == 0)
			{
				return dicomSource;
			}
		}
		return null;
	}
}
