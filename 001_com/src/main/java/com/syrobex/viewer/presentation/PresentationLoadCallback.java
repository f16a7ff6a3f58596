/*
 * Runs once series locations are found. It applies the loaded presentations to the manager inside
 * createSearch itself, passing forceLoad as the close-frame-on-error flag. It then returns the
 * null cancellable, since no further work is left to cancel.
 */
package com.syrobex.viewer.presentation;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.dicomsearch.LocatedSeriesSearchFactory;

import java.util.Map;

final class PresentationLoadCallback implements LocatedSeriesSearchFactory {

	final PresentationStateManager manager;
	final Map seriesMap;
	final boolean forceLoad;

	PresentationLoadCallback(PresentationStateManager manager, Map seriesMap, boolean forceLoad) {
		this.manager = manager;

		this.seriesMap = seriesMap;
		this.forceLoad = forceLoad;
	}

	@Override
	public Cancellable createSearch(Map locatedSeriesMap) {
		PresentationStateLoaders.applyLoadedPresentations(
				this.manager, this.seriesMap, locatedSeriesMap, this.forceLoad);

		return Cancellable.NULL_INSTANCE;
	}
}
