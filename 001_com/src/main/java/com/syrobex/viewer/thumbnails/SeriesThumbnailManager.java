/*
 * Holds the thumbnail views for one series and rebuilds them when the series' availability changes
 * or its provider reports a load. The provider is stored on the DataSet as a resource, so managers
 * for the same series reuse it. This manager registers a SeriesLoadListener on the provider, and
 * that listener calls reload(). reload() refreshes the old holders, builds a new list from the
 * provider's descriptors or a text placeholder, then notifies the ReloadListener so callers can
 * fetch getComponents() again. dispose() detaches the listener and sets the flag the listener
 * checks.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventDispatcher;

import MelvaVo.DataSet;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.viewer.thumbnails.provider.CachingThumbnailProvider;
import com.syrobex.viewer.thumbnails.provider.ThumbnailCache;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.LoadCallback;
import com.syrobex.viewer.thumbnails.provider.ThumbnailProvider2;
import com.syrobex.viewer.thumbnails.provider.LoadStarter;
import com.syrobex.viewer.thumbnails.provider.SeriesFinder;
import com.syrobex.viewer.thumbnails.provider.WaveletParametersSource;

import java.util.Iterator;

public class SeriesThumbnailManager {
    /**
     * Read by SeriesLoadListener for its error message. The constructor rejects null.
     */
    final DataSet series;
    /**
     * Only ONLINE produces real thumbnails. The value changes through setAvailability.
     */
    private SeriesAvailabilityEntry.SeriesAvailability availability;
    final SeriesSplittingPolicy splittingPolicy;
    private final LoadStarter thumbnailCache;
    private final SeriesFinder requestFactory;
    final Viewer.Preferences.RoamingPreferenceManager preferences;
    private final EventDispatcher dispatcher;
    private final PopupPositioner display;
    /**
     * Exposed to thumbnails as isEnabled through ThumbnailStyleSettings.
     */
    final boolean interactive;
    private final PriorViewRegistry downloadHelper;
    private final ReloadListener reloadListener;
    private final LoadCallback loadListener;
    private final WaveletParametersSource store;
    private final ThumbnailProvider2 thumbnailProvider;
    private final ThumbnailSettings settings;
    /**
     * Replaced as a whole on each load. Because the list is immutable, getThumbnails can return it
     * directly.
     */
    private ImmutableList thumbnails = ImmutableList.of();
    /**
     * Written by dispose() and read by SeriesLoadListener.onLoaded.
     */
    boolean disposed = false;

    private static final String UNKNOWN_LOCATION = "Unknown location";
    private static final String OFFLINE_IMAGES = "Offline images";
    private static final String RETRIEVING = "Retrieving...";
    private static final String LOAD_FAILED = "Unable to load thumbnail";
    private static final String SERIES_LOAD_ERROR = "Unable to load thumbnails for series: ";

    SeriesThumbnailManager(DataSet series, SeriesAvailabilityEntry.SeriesAvailability availability,
            SeriesSplittingPolicy seriesSplittingPolicy, LoadStarter thumbnailCache,
            SeriesFinder requestFactory, Viewer.Preferences.RoamingPreferenceManager preferences,
            PrivilegeChecker privileges, WaveletParametersSource store, EventDispatcher seriesDispatcher,
            EventDispatcher dispatcher, PopupPositioner display, boolean interactive, PriorViewRegistry downloadHelper,
            ReloadListener reloadListener) {
        // checkNotNull throws NullPointerException at once for a null series, reloadListener or
        // store.
        this.series = Preconditions.checkNotNull(series);
        this.availability = availability;
        this.splittingPolicy = seriesSplittingPolicy;
        this.thumbnailCache = thumbnailCache;
        this.requestFactory = requestFactory;
        this.preferences = preferences;
        this.dispatcher = dispatcher;
        this.display = display;
        this.interactive = interactive;
        this.downloadHelper = downloadHelper;
        this.reloadListener = Preconditions.checkNotNull(reloadListener);
        this.store = Preconditions.checkNotNull(store);
        // The load listener is built before the provider is looked up so it can be registered
        // straight after.
        loadListener = createLoadListener();
        thumbnailProvider = getThumbnailProvider(seriesDispatcher, privileges);
        thumbnailProvider.addListener(loadListener);
        // settings has to exist before loadThumbnails runs, because each placeholder and renderer
        // receives the settings reference when it is created. Swapping these two lines would hand
        // them null.
        settings = createSettings();
        thumbnails = loadThumbnails();
    }

    private ThumbnailSettings createSettings() {
        return new ThumbnailStyleSettings(this);
    }

    /**
     * Any state other than ONLINE gives one text placeholder. ONLINE with no descriptors gives one
     * blank placeholder. Otherwise each descriptor becomes one holder.
     */
    private ImmutableList loadThumbnails() {
        if (availability != SeriesAvailabilityEntry.SeriesAvailability.ONLINE) {
            return ImmutableList.of(createPlaceholder(getUnavailableText()));
        }
        ImmutableList descriptors = thumbnailProvider.getDescriptors();
        if (descriptors.isEmpty()) {
            return ImmutableList.of(createEmptyPlaceholder());
        }
        return createThumbnails(descriptors);
    }

    private String getUnavailableText() {
        // ONLINE never reaches this switch, because loadThumbnails returns earlier for it. Any
        // other unlisted value throws IllegalStateException.
        switch (availability) {
        case UNKNOWN:
            return UNKNOWN_LOCATION;
        case OFFLINE:
            return OFFLINE_IMAGES;
        case RETRIEVING:
            return RETRIEVING;
        default:
            throw new IllegalStateException();
        }
    }

    private ThumbnailHolder createPlaceholder(String text) {
        return new ThumbnailItem(series, text, settings);
    }

    /**
     * Keeps the descriptor order. Descriptors [A, empty, B] give [thumbnail A, "Unable to load
     * thumbnail" placeholder, thumbnail B].
     */
    private ImmutableList createThumbnails(ImmutableList thumbnailDescriptors) {
        ImmutableList.Builder builder = ImmutableList.builder();
        for (Iterator iterator = thumbnailDescriptors.iterator(); iterator.hasNext();) {
            ThumbnailDescriptor thumbnailDescriptor = (ThumbnailDescriptor) iterator.next();
            if (thumbnailDescriptor.isEmpty()) {
                builder.add(createPlaceholder(LOAD_FAILED));
                continue;
            }
            builder.add(createThumbnail(thumbnailDescriptor));
        }
        return builder.build();
    }

    private ThumbnailHolder createThumbnail(ThumbnailDescriptor descriptor) {
        com.syrobex.viewer.thumbnails.ThumbnailRenderer renderer = new com.syrobex.viewer.thumbnails.ThumbnailRenderer(
                thumbnailProvider, downloadHelper, descriptor, settings);
        ImageThumbnailHolder view = new ImageThumbnailHolder(descriptor.getKey(), series, dispatcher,
                getDisplayPreferences(), renderer);
        // Drag support is enabled only on image thumbnails, not on placeholders.
        SeriesDragSupport.enableSeriesDrag(view, thumbnailCache, display);
        return view;
    }

    private ThumbnailProvider2 getThumbnailProvider(EventDispatcher dispatcher,
            PrivilegeChecker privileges) {
        // The provider is looked up on the DataSet under its class. The first manager for a series
        // creates and attaches it, and later managers reuse it.
        ThumbnailProvider2 provider = (ThumbnailProvider2) series.getResource((ThumbnailProvider2.class));
        if (provider == null) {
            provider = (ThumbnailProvider2) series.associateResource((ThumbnailProvider2.class),
                    createThumbnailProvider(dispatcher, privileges));
        }
        return provider;
    }

    private ThumbnailProvider2 createThumbnailProvider(EventDispatcher dispatcher,
            PrivilegeChecker privileges) {
        // Each newly created provider gets its own ThumbnailCache.
        ThumbnailProviderSupplier supplier = new ThumbnailProviderSupplier(preferences, series);
        return new CachingThumbnailProvider(series, splittingPolicy, thumbnailCache,
                requestFactory, new ThumbnailCache(), supplier, store, privileges, dispatcher);
    }

    private ThumbnailHolder createEmptyPlaceholder() {
        // The empty text separates the case of no descriptors from a failed load, which shows
        // LOAD_FAILED.
        return new ThumbnailItem(series, "", settings);
    }

    private LoadCallback createLoadListener() {
        return new SeriesLoadListener(this);
    }

    /**
     * The order matters: old holders are refreshed first, the new list is built next, and only
     * then is the listener told, so the listener sees the new components.
     */
    final void reload() {
        disposeThumbnails();
        thumbnails = loadThumbnails();
        reloadListener.onReload();
    }

    /**
     * Calls refresh on each holder in the current list before that list is replaced.
     */
    private void disposeThumbnails() {
        for (Iterator iterator = thumbnails.iterator(); iterator.hasNext();) {
            ThumbnailHolder thumbnail = (ThumbnailHolder) iterator.next();
            thumbnail.refresh();
        }
    }

    /**
     * Builds a new list on every call, in the same order as thumbnails.
     */
    public ImmutableList getComponents() {
        ImmutableList.Builder builder = ImmutableList.builder();
        for (Iterator iterator = thumbnails.iterator(); iterator.hasNext();) {
            ThumbnailHolder thumbnail = (ThumbnailHolder) iterator.next();
            builder.add(thumbnail.getComponent());
        }
        return builder.build();
    }

    private Viewer.Preferences.DisplayDateFormatter getDisplayPreferences() {
        return preferences.getPreferenceListener();
    }

    public void setAvailability(SeriesAvailabilityEntry.SeriesAvailability availability) {
        // Setting the same availability again does nothing and fires no onReload.
        if (this.availability == availability) {
            return;
        }
        this.availability = availability;
        reload();
    }

    /**
     * After this call, load callbacks are ignored. The thumbnails list itself is left in place.
     */
    public void dispose() {
        disposeThumbnails();
        thumbnailProvider.removeListener(loadListener);
        disposed = true;
    }

    public ImmutableList getThumbnails() {
        return thumbnails;
    }
}
