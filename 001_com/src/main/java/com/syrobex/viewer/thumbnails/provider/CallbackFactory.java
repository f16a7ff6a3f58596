/*
 * Wraps a listener so that errors also trigger the given cleanup on a dispatcher.
 */
package com.syrobex.viewer.thumbnails.provider;

public class CallbackFactory {

  public static ThumbnailProviderListener wrap(ThumbnailProviderListener delegate, UiDispatcher dispatcher,
      Runnable cleanup) {

    return new CleanupCallback(delegate, dispatcher, cleanup);
  }
}
