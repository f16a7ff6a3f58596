/*
 * UiDispatcher backed by EventQueueUtilities; ThumbnailProvider keeps one static instance that its
 * tasks and thread checks all go through.
 */
package com.syrobex.viewer.thumbnails.provider;

import GuiUtilities.Event.EventQueueUtilities;

public class EventQueueInvoker implements UiDispatcher {

  @Override
  public void invoke(Runnable runnable) {
    EventQueueUtilities.invokeNowOrLater(runnable);
  }

  @Override
  public void ensureDispatchThread() {
    EventQueueUtilities.ensureEventDispatcherThread();
  }

}
