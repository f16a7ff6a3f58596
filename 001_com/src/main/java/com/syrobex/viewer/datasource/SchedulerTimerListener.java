/*
 * Swing timer callback that calls the scheduler's scheduleNext, which purges expired entries and
 * arms the next one-shot timer.
 */
package com.syrobex.viewer.datasource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SchedulerTimerListener implements ActionListener{
  final SeriesRequestScheduler scheduler;

  SchedulerTimerListener(SeriesRequestScheduler cached) {
    scheduler = cached;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    scheduler.scheduleNext();
  }
}
