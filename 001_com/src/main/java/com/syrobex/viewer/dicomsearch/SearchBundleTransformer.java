/*
 * Turns each data source into an asynchronous search bundle. The source's search factory is
 * wrapped in a SearchCallable that reads this transformer's match. The bundle pairs that callable
 * with its source, and the source later keys the per-source results and failures.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableBundle;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.patientsearch.client.search.SearchTaskFactory;

import org.apache.commons.collections.Transformer;

class SearchBundleTransformer implements Transformer {
	final Match match;
	final RelatedSeriesSearcher owner;

	SearchBundleTransformer(RelatedSeriesSearcher owner, Match match) {
		this.owner = owner;
		this.match = match;
	}
	
	public Object transform( Object obj ) {
		DataSource seriesSource = (DataSource) obj;
		SearchTaskFactory search = seriesSource.getSearchSource();
		AsynchronousCallable callable = new SearchCallable( this, search );
		return new AsynchronousCallableBundle(callable, seriesSource);
	}
}
