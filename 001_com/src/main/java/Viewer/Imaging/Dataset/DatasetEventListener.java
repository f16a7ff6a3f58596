/*
 * Forwards session string events to SeriesImageTracker.loadSeries, using the event's string as the
 * series key.
 */
package Viewer.Imaging.Dataset;

import GuiUtilities.Event.EventListener;

import Viewer.Event.StringEvent;

import java.util.EventObject;

class DatasetEventListener implements EventListener {
    final SeriesImageTracker owner;
    
    DatasetEventListener(SeriesImageTracker owner) {
        this.owner = owner;
    }
    
    @Override
    public void eventReceived(EventObject e) {
    	// Any event that is not a StringEvent fails here with ClassCastException.
    	StringEvent event = (StringEvent) e;
    	owner.loadSeries(event.getString());
    }
}
