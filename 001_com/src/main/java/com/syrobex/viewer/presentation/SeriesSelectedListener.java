/*
 * On each view-area event, caches a copy of the event's series display, keeping any copy already
 * stored for that layout series.
 */
package com.syrobex.viewer.presentation;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ViewAreaEvent;
import Viewer.Gui.ViewingArea.SeriesView;

import java.util.EventObject;

class SeriesSelectedListener implements EventListener {
   final PresentationStateManager owner;

   SeriesSelectedListener(PresentationStateManager owner) {
      this.owner = owner;
   }

   @Override
   public void eventReceived(EventObject evt) {
      SeriesView view = (SeriesView)((ViewAreaEvent)evt).getSource();
      this.owner.cacheDisplay(view.getDisplayedDataset(), false);
   }
}
