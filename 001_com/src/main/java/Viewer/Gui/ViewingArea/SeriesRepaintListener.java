/*
 * Repaints a series view when an ItemListEvent carries the same series instance UID as the
 * dataset's header, and ignores other UIDs. The mediator registers it only for ItemListEvent, and
 * the instanceof check still ignores any other event type that might be delivered.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ItemListEvent;
import Viewer.Imaging.Dataset.ImageDataset;

import java.util.EventObject;

final class SeriesRepaintListener implements EventListener
{
    final ImageDataset dataset;
    final SeriesView seriesView;

    SeriesRepaintListener(ImageDataset dataset, SeriesView model)
    {
        this.dataset = dataset;
        this.seriesView = model;
    }

    @Override
    public void eventReceived(EventObject eo)
    {
        if(eo instanceof ItemListEvent)
        {
            final ItemListEvent ile = (ItemListEvent) eo;
            if(dataset.getSeriesHeader().getSeriesInstanceUid().equals(ile.getUid()))
                seriesView.repaint();
        }
    }
}
