/*
 * Callback for changes to SeriesRequestScheduler's queues. The scheduler holds listeners only
 * through weak references, so a listener must be kept reachable elsewhere to keep getting events.
 */
package com.syrobex.viewer.datasource;

public interface SeriesQueueListener {

  public void onQueueChanged(SeriesQueueEvent event);
  
}
