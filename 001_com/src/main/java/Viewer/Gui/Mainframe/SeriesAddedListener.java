/*
 * Selects a newly added series in the frame's layout: for an item-list event it looks up the
 * series by uid in the stacking session's item list and hands it to the layout manager's
 * selectStudies as a one-element list.
 */
package Viewer.Gui.Mainframe;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventListener;

import MelvaVo.Series2;

import Viewer.Event.MultiStringEvent;
import Viewer.Event.ItemListEvent;

import java.util.EventObject;
import java.util.List;

class SeriesAddedListener implements EventListener {
    final LoadLifetimeManager manager;

    SeriesAddedListener(LoadLifetimeManager manager) {
        this.manager = manager;
    }

    @Override
    public void eventReceived(EventObject event)
    {
        if (!(event instanceof ItemListEvent))
        {
            return;
        }

        final MultiStringEvent se = (MultiStringEvent) event;
        Series2 s = manager.frame.getStackingSession().getItemList().get(se.getUid());
        // A uid with no series in the item list is ignored.
        if (s == null)
        {
            return;
        }

        List list = CollectionUtilities.finalList(new Series2[] {
            s
        });

        manager.getLayoutManager().selectStudies(list);
    }
}
