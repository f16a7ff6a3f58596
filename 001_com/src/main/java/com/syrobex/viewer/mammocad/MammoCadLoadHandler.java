/*
 * Load hook that feeds the CAD status cache when series load into a viewing frame. loadSeries
 * keeps only the structured-report data sources and indexes them by study. It then requests CAD
 * data for each study whose stacked series belong to the frame's current order. Both load methods
 * return the null cancellable, because the cache registers its own report loads with the frame's
 * load context.
 */
package com.syrobex.viewer.mammocad;

import DataStructures.CollectionUtilities;

import MelvaVo.Series2;
import MelvaVo.Study2;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrameUtils;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.dicomsearch.SeriesLoader;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.worklist.integration.OrderId;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Predicate;

class MammoCadLoadHandler implements SeriesLoader {

  private static final Predicate modalityPredicate = new ModalityPredicate();

  private final CadStatusCache cache;

  MammoCadLoadHandler(CadStatusCache cache) {
    this.cache = cache;
  }

  @Override
  public Cancellable loadSeriesForRequest(ViewingFrame parent, LoadRequestType type, List dicomObjects,
      List workflowSeries) {
    return Cancellable.NULL_INSTANCE;
  }

  /**
   * Indexes the structured reports in the CAD status cache and requests CAD data for the studies of the
   * current order.
   *
   * @return empty cancellable.
   */
  @Override
  public Cancellable loadSeries(ViewingFrame parent, List dicomObjects, List workflowSeries) {
    List structuredReports = CollectionUtilities.filter(dicomObjects, modalityPredicate);
    // Indexing has to come first: requestStudy ignores all requests until the cache has been
    // indexed.
    cache.indexReports(structuredReports);

    for (Study2 study : (Set<Study2>) findCadSeries(parent)) {
      cache.requestStudy(study.getStudyUid());
    }

    return Cancellable.NULL_INSTANCE;
  }

  private static Set findCadSeries(ViewingFrame parent) {
    OrderId selected = parent.getViewerLayout().getCurrentOrderId();
    if (!ViewerFrameUtils.isValidOrderId(selected)) {
      // Without a valid order no study is requested, though the reports found above are still
      // indexed.
      return Collections.EMPTY_SET;
    }

    Set studies = new HashSet();

    // The set removes duplicates when several series share a study, so each study is requested
    // once.
    for (Series2 sr : (List<Series2>) parent.getStackingSession().getItems()) {
      if (sr.getLayoutSeries().equals(selected)) {
        studies.add(sr.getStudy());
      }
    }

    return studies;
  }
}
