/*
 * Tracks, per series key, the images of each dataset that are not yet ready, and fires an
 * OrderDatasetEvent on the session once a dataset has none left. A session StringEvent triggers
 * loadSeries, which attaches an AsyncImageListener to every frame dataset and seeds its pending
 * set; later image updates come back through removeImage. When a pending set empties, the event is
 * fired and the key dropped.
 */
package Viewer.Imaging.Dataset;

import GuiUtilities.Event.EventListener;

import MelvaVo.Series2;
import Viewer.Event.OrderDatasetEvent;
import Viewer.Event.StringEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SeriesImageTracker  {
    private final ViewerSession session;
    private final EventListener sessionListener = createSessionListener();
    private Map seriesImages;
    
    public SeriesImageTracker(ViewerSession session) {
        this.session = session;
        seriesImages = new HashMap();
        // The listener stays registered with the session until dispose is called.
        this.session.addEventListener(StringEvent.class, sessionListener);
    }
    
    public void dispose() {
        session.removeEventListener(StringEvent.class, sessionListener);
    }
    
    private EventListener createSessionListener() {
        return new DatasetEventListener(this);
    }
    
    void loadSeries(String seriesKey) {
        Series2 series = session.getDatasetStore().getSeries(seriesKey);
        if(series == null) {
            return;
        }
        try {
	        List images = collectImages(series);
	    	for(Iterator imageIter = images.iterator(); imageIter.hasNext();) {
	    	    ImageDataset seriesImg = (ImageDataset) imageIter.next();
	    	    seriesImg.getEventDispatcher().addListener(createImageListener(seriesImg));
	    	    refreshSeries(seriesImg);
	    	}
        }
        finally {
            // Runs in finally, so the view reference is removed even when collecting or refreshing
            // frames throws.
            series.removeViewReference();
        }
    }
    
    private List collectImages(Series2 series) {
        if (series == null || !series.hasDataset()) {
            return Collections.emptyList();
        }
        List images = new ArrayList();
        // One dataset per frame index from 0 to getNumberOfFrames() minus 1; a series without a
        // dataset yields an empty list.
        for(int i = 0; i < series.getNumberOfFrames(); i++) {
            images.add(series.getFrame(i));
        } 
        return images;
    }
    
    private ImageDatasetListener createImageListener(ImageDataset seriesImg) {
        return new AsyncImageListener(this, seriesImg);
    }
    
    void removeImage(ImageDataset series, ImageId imageId) {		
	    // Images not yet ready stay pending; unknown series and ids already removed are ignored.
	    if(!SeriesUtils.isReady(series, imageId)) {
	        return;
	    }
	    
        if(!seriesImages.containsKey(series.createSeriesKey())) {
        	return;
        }
        
        if(!((Set)seriesImages.get(series.createSeriesKey())).contains(imageId)) {
            return;
        }
        
        ((Set)seriesImages.get(series.createSeriesKey())).remove(imageId);
        fireSeriesEmptied(series);
    }
    
    void refreshSeries(ImageDataset series) {
        // The pending set is seeded once per key with all image ids; later calls only prune it.
        if(!seriesImages.containsKey(series.createSeriesKey())) {
        	seriesImages.put(series.createSeriesKey(), new HashSet(series.getImageIds()));
        }

    	// Ready ids are collected first and removed after the loop, since removing from the set
    	// while iterating it would throw.
    	List toRemove = new ArrayList();
        for(Iterator imageIter = ((Set)seriesImages.get(series.createSeriesKey())).iterator(); imageIter.hasNext();) {
            ImageId imageId = (ImageId) imageIter.next();
    	    if(SeriesUtils.isReady(series, imageId)) {
    	        toRemove.add(imageId);
    	    }
    	}
        
        ((Set)seriesImages.get(series.createSeriesKey())).removeAll(toRemove);
        
        fireSeriesEmptied(series);
    }
    
    private void fireSeriesEmptied(ImageDataset series) {
        if(isSeriesEmpty(series)) {
            session.fireEvent(new OrderDatasetEvent(this, series.createSeriesKey(), series.getSeries().getLayoutSeries()));
            // The key is dropped after the event, so removeImage ignores this dataset from then
            // on.
            seriesImages.remove(series.createSeriesKey());
        }
    }
    
    public boolean isSeriesEmpty(ImageDataset imageDataset) {
        // A series without a dataset never counts as empty; one with a dataset counts as empty
        // when it has no pending entry or an empty one.
        return imageDataset.getSeries().hasDataset() && (seriesImages.get(imageDataset.createSeriesKey()) == null
        		|| ((Set)seriesImages.get(imageDataset.createSeriesKey())).isEmpty());
    }
}
