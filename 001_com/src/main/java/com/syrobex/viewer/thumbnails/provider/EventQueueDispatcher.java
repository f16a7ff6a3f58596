/*
 * Runs UI work through the GUI event queue utilities.
 */
package com.syrobex.viewer.thumbnails.provider;

import GuiUtilities.Event.EventQueueUtilities;

final class EventQueueDispatcher implements UiDispatcher {

  @Override
  public void invoke(Runnable runnable) {
    // Hands the runnable to invokeNowOrLater, named for running now or queuing it.
    EventQueueUtilities.invokeNowOrLater(runnable);
  }

  @Override
  public void ensureDispatchThread() {
    EventQueueUtilities.ensureEventDispatcherThread();
  }
}
