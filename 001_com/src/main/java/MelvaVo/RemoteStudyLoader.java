/*
 * Series loader that keeps only registration-modality series from a request and clears the
 * transform cache unless the request adds to the current view. It then starts a located-series
 * search over the kept series. When the search reports located series, SearchResultListener
 * submits a RegistrationLoadTask to an executor. That task calls loadRegistrations per series and
 * publishes the merged transforms to the cache. Cancellation flows through one AtomicBoolean per
 * search result, polled by both the task and loadRegistrations.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Load.DicomObjectLoader;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.dicomsearch.LocatedSeriesSearchFactory;
import com.syrobex.viewer.dicomsearch.SeriesLoader;
import com.syrobex.viewer.dicomsearch.SeriesLocationSearch;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections.Predicate;

public class RemoteStudyLoader implements SeriesLoader {

  /**
   * Receives merged transforms from RegistrationLoadTask; startLoad clears it for replacing loads.
   */
  final TransformCache listener;

  RemoteStudyLoader(TransformCache listener) {
    this.listener = listener;
  }

  @Override
  public Cancellable loadSeriesForRequest(ViewingFrame window, LoadRequestType type, List seriesList, List pendingSearches) {
    return startLoad(window, type, seriesList, true);
  }

  @Override
  public Cancellable loadSeries(ViewingFrame window, List seriesList, List pendingSearches) {
    // Always ADD_TO_CURRENT, so this path never clears the cache.
    return startLoad(window, LoadRequestType.ADD_TO_CURRENT, seriesList, false);
  }

  private Cancellable startLoad(final ViewingFrame window, LoadRequestType type, List seriesList,
                                boolean searchUsingCurrentSelection) {

    List modelList = CollectionUtilities.filter(seriesList, modalityFilter);

    // Clearing happens before the empty check, so a replacing request with no registration series
    // still empties the cache.
    if (type != LoadRequestType.ADD_TO_CURRENT) {
      listener.clear();
    }
    
    if (modelList.isEmpty()) {
      // no registration series were found
      return Cancellable.NULL_INSTANCE;
    }

    String uidOfStudyToSearch = searchUsingCurrentSelection ?
        findEarliestStudyUid(window, seriesList) : null;

    return startSearch(window.getSession(), type, modelList, uidOfStudyToSearch);
  }

  /**
   * Scans all given series, not just the filtered ones, for the earliest StudyDate. While the
   * current pick has no date, the next series replaces it; later series without a date are
   * skipped, and ties keep the earlier pick. Example: dates none, D2, D1, with D1 before D2, pick
   * the third series. An empty list returns null.
   */
  private String findEarliestStudyUid(final ViewingFrame window, List seriesList) {
    DataModel earliestRegSeries = null;
    Date earliestDate = null;

    for (Object aSeriesList : seriesList) {
      DataModel dataModel = (DataModel) aSeriesList;

      if (earliestRegSeries == null || earliestDate == null) {
        earliestRegSeries = dataModel;
        earliestDate = ((Date) dataModel.getProperty(DicomAttribute.StudyDate));
      } else {
        Date potentialEarliestDate = ((Date) dataModel.getProperty(DicomAttribute.StudyDate));
        if (potentialEarliestDate != null && potentialEarliestDate.before(earliestDate)) {
          earliestRegSeries = dataModel;
          earliestDate = potentialEarliestDate;
        }
      }
    }
    
    return earliestRegSeries == null ? null : (String) (earliestRegSeries.getProperty(DicomAttribute.StudyInstanceUID));
  }

  private Cancellable startSearch(final ViewerSession session, LoadRequestType type, List modelList, String uidOfStudyToSearch) {
    LocatedSeriesSearchFactory searchCallback = createSearchCallback(session, type, uidOfStudyToSearch);

    // The running search itself is the Cancellable handed back to the caller.
    SeriesLocationSearch search = new SeriesLocationSearch(modelList, searchCallback);
    search.start();

    return search;
  }

  private LocatedSeriesSearchFactory createSearchCallback(
      final ViewerSession session, LoadRequestType type, String uidOfStudyToSearch) {
    return new SearchResultListener(this, session);
  }

  /**
   * Runs asynchronously on the executor from CallableUtilities; the flag is shared with the task,
   * so setting it stops further series loads.
   */
  void submitRegistrationTask(ViewerSession session, Collection allRegistrationSeries, AtomicBoolean cancelled) {
    CallableUtilities.getUnderlyingThreadCache().execute(new RegistrationLoadTask(this, allRegistrationSeries, cancelled, session));
  }

  static Cancellable createCancellable(final AtomicBoolean cancelled) {
    return new CancellableFlag(cancelled);
  }

  /**
   * Gets the DICOM objects for one series through its suppliers, skipping null results, and parses
   * them with TransformLoader into a transform map. Cancellation is checked after the suppliers
   * are located and again after they are read. A cancelled call returns an empty map, as does an
   * IOException or DicomException, which is only logged.
   */
  static Map loadRegistrations(ViewerSession session, AbstractSeries series, AtomicBoolean cancelled) {
    try {
      List regSupplierList = DicomObjectLoader.getSuppliersFor(session, series, null, DicomObjectSupplierListProducerFactory.create());
      if (cancelled.get()) {
        return Maps.newHashMap();
      }

      List regEntries = Lists.newArrayList();
      Iterator regEntryIter = regSupplierList.iterator();
      while (regEntryIter.hasNext()) {
        DicomObjectSupplier regSupplier = (DicomObjectSupplier) regEntryIter.next();
        DicomObject dObj = regSupplier.get();
        if (dObj != null) {
          regEntries.add(dObj);
        }
      }

      if (cancelled.get()) {
        return Maps.newHashMap();
      }

      return TransformLoader.loadTransforms(regEntries);
    } catch (IOException ex) {
      DebugManager.getDefault().printException("Cannot parse registration Dicom data", ex);
    } catch (DicomException ex) {
      DebugManager.getDefault().printException("Cannot parse registration Dicom data", ex);
    }

    return Maps.newHashMap();
  }

  /**
   * A single ModalityFilter instance, which holds no fields, is shared by all loaders.
   */
  private final static Predicate modalityFilter = createModalityPredicate();
  
  private static Predicate createModalityPredicate() {
    return new ModalityFilter();
  }
}
