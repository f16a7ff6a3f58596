/*
 * Builds ColourMapSettings from the roaming preferences' modality layout for the DataSet's
 * modality. get blocks the calling thread while ThumbnailProviderTask does the build on the event
 * dispatch thread.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.DataSet;

import Viewer.Layout.AbstractLayoutController;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Util.ViewerRuntimeException;
import Viewer.Util.WindowLevelResolver;

import com.google.common.base.Supplier;
import com.syrobex.viewer.thumbnails.provider.ColourMapSettings;
import com.syrobex.viewer.thumbnails.provider.ColourMapSettingsBuilder;

import java.lang.reflect.InvocationTargetException;

/**
 * Supplies the colour map settings for the series' modality layout,
 * building them on the event dispatch thread.
 */
public class ThumbnailProviderSupplier implements Supplier {

	private final RoamingPreferenceManager preferences;
	private final DataSet context;

	public ThumbnailProviderSupplier(RoamingPreferenceManager preferences, DataSet context) {
		this.preferences = preferences;
		this.context = context;
	}

	public ColourMapSettings getProvider() {
		// A one-element array lets the task hand back its result, because the Runnable cannot
		// return a value.
		final ColourMapSettings[] result = new ColourMapSettings[1];
		try {
			EventQueueUtilities.invokeAndWaitFromAnyThread(new ThumbnailProviderTask(this, result));
		} catch (InterruptedException e) {
			// Both interruption and a failure inside the task are wrapped in an unchecked
			// ViewerRuntimeException.
			throw new ViewerRuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new ViewerRuntimeException(e);
		}

		return result[0];
	}

	final ColourMapSettings createProvider() {
		// Fails if called off the event dispatch thread, so off-thread callers must go through
		// getProvider.
		EventQueueUtilities.ensureEventDispatcherThread();

		ColourMapSettingsBuilder builder = new ColourMapSettingsBuilder();
		// The colour map mode and the lookup table both come from this one layout description.
		SeriesViewDescription seriesView = AbstractLayoutController.getModalityLayout(preferences, context.getModality());

		builder.setColourMapMode(seriesView.getColourMapMode());
		builder.setLookupTable(WindowLevelResolver.windowLevelSpecFor(seriesView));

		return builder.build();
	}

	@Override
	public Object get() {
		return getProvider();
	}

}
