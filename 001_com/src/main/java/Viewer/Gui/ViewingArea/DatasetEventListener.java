/*
 * Keeps a slice scroll panel's slider range in step with its dataset: on an item list event for
 * the series being shown, and only once the slice display is ready, it re-syncs the slider
 * maximum.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ItemListEvent;

import java.util.EventObject;

class DatasetEventListener implements EventListener {
    final SliceScrollPanel panel;

    DatasetEventListener(SliceScrollPanel panel) {
        this.panel = panel;
    }

    @Override
    public void eventReceived(EventObject event) {
        ItemListEvent ile = (ItemListEvent) event;
        if (!this.panel.imageView.getDataset().getSeries().getSeriesInstanceUid().equals(ile.getUid())) {
            return;
        }
        if (!this.panel.imageView.getSliceDisplay().isReady()) {
            return;
        }

        this.panel.syncSliderMaximum();
    }
}
