/*
 * On a layout change, asks the CAD status cache for each study in the new layout; the cache itself
 * skips studies already known, loading, or not yet indexed.
 */
package com.syrobex.viewer.mammocad;

import GuiUtilities.Event.EventListener;

import MelvaVo.Study2;

import Viewer.Event.LayoutChangeEvent;

import java.util.EventObject;
import java.util.List;

class SeriesChangeListener implements EventListener {

  final MammoCadViewingFrameController controller;

  SeriesChangeListener(MammoCadViewingFrameController controller) {
    this.controller = controller;
  }

  @Override
  public void eventReceived(EventObject e) {
    List studies = ((LayoutChangeEvent) e).getLayout().getStudies();
    for (Study2 study : (List<Study2>) studies) {
      controller.cache.requestStudy(study.getStudyUid());
    }
  }
}
