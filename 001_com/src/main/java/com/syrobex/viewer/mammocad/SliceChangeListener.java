/*
 * On a grid index event that forces a reload, finds the study shown in that grid cell and asks the
 * CAD status cache for it. Empty cells and views without data are skipped.
 */
package com.syrobex.viewer.mammocad;

import GuiUtilities.Event.EventListener;

import MelvaVo.SeriesImageKey;

import Viewer.Event.GridIndexEvent;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingGridElement;

import java.util.EventObject;

class SliceChangeListener implements EventListener {

  final MammoCadViewingFrameController controller;

  SliceChangeListener(MammoCadViewingFrameController controller) {
    this.controller = controller;
  }

  @Override
  public void eventReceived(EventObject e) {
    GridIndexEvent event = (GridIndexEvent) e;
    // Only forced reloads are handled; every other grid index event is ignored.
    if (!event.isForceReload()) {
      return;
    }
    String study = getStudyUidForSlice(event.getGridIndex());
    if (study == null) {
      return;
    }
    controller.cache.requestStudy(study);
  }

  /**
   * Returns null for empty grid elements, elements with no series view or whose view shows an empty
   * dataset.
   */
  private String getStudyUidForSlice(int gridIndex) {
    ViewingGridElement element = controller.viewer.getViewingArea().getGridElement(gridIndex);
    // Checked before getSeriesView, so an empty slot is skipped without touching its view.
    if (element.getDatasetId().equals(SeriesImageKey.EMPTY)) {
      return null;
    }

    SeriesView view = element.getSeriesView();
    if (view == null || view.getDataset().isEmpty()) {
      return null;
    }
    // The study UID comes from the series behind the view's dataset, which is the same key the
    // cache indexes reports by.
    return view.getDataset().getSeries().getStudy().getStudyUid();
  }
}
