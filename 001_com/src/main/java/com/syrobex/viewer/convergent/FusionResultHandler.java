/*
 * Receives the located-series map from a SeriesLocationSearch and copies each entry whose value is
 * an AbstractSeries into the owning FusionPresentationFinder, keyed by its StudySeriesKey. Entries
 * holding any other value, null included, are skipped.
 */
package com.syrobex.viewer.convergent;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.dicomsearch.LocatedSeriesSearchFactory;
import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

import java.util.Iterator;
import java.util.Map;

class FusionResultHandler implements LocatedSeriesSearchFactory
{
	final FusionPresentationFinder owner;

	FusionResultHandler( final FusionPresentationFinder fusionPresentationFinder )
	{
		owner = fusionPresentationFinder;
	}

	@Override
	public Cancellable createSearch( final Map searchResults )
	{
		for ( final Iterator iter = searchResults.keySet().iterator(); iter.hasNext(); ) {
			// Every key is cast to StudySeriesKey, so a key of another type throws
			// ClassCastException.
			final StudySeriesKey next = (StudySeriesKey) iter.next();
			final Object value = searchResults.get( next );
			if ( !( value instanceof AbstractSeries ) ) {
				continue;
			}
			owner.addResult( next, (AbstractSeries) value );
		}

		return null;
	}

}
