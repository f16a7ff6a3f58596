/*
 * Session listener that applies item-list events to the synchronizer's key-image series. Only
 * events whose uid equals the series instance UID are handled. For those, each listed transfer UID
 * is resolved to an image id and its snapshot applied to the displayed dataset. If the view then
 * has fewer image views than the series has images, the grid is reapplied from the layout.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ItemListEvent;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.KeyImage.KeyImageSnapshot;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.EventObject;
import java.util.Iterator;

class SeriesEventListener implements EventListener {
    final KeyImageSynchronizer controller;

    SeriesEventListener(KeyImageSynchronizer controller) {
        this.controller = controller;
    }

    public void eventReceived(EventObject event) {
        // The cast holds because KeyImageSynchronizer registers this listener only for
        // ItemListEvent.
        ItemListEvent itemListEvent = (ItemListEvent) event;
        KeyImageSeries series = (KeyImageSeries) controller.area.getDataset();
        SeriesHeader header = series.getHeader();
        String seriesUid = header.getSeriesInstanceUid();
        if (itemListEvent.getUid().equals(seriesUid)) {
            updateKeyImages(series, itemListEvent.getItems());
            // The grid is rebuilt only when images outnumber views. An equal or larger view count
            // keeps the current grid.
            if (controller.area.getImageViewCount() < series.getImageCount()) {
                controller.area.applyGridFromLayout();
            }

        }
    }

    private void updateKeyImages(KeyImageSeries series, ImmutableList transferUids) {
        SeriesHeader header = series.getHeader();
        Iterator iterator = transferUids.iterator();

        while (iterator.hasNext()) {
            String transferUid = (String) iterator.next();
            // Each transfer UID is looked up in the series header before its snapshot is fetched.
            ImageId imageId = header.findImageId(transferUid, -1);
            KeyImageSnapshot snapshot = series.getImage(imageId);
            controller.area.getDisplayedDataset().applyKeyImage(imageId, snapshot);
        }

    }
}
