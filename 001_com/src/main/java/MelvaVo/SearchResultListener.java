/*
 * Search callback that, when located series arrive, starts background registration loading for
 * them and returns a handle to cancel it. Each call creates its own flag, shared by the returned
 * CancellableFlag and the submitted task, so one handle stops only its own load.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.dicomsearch.LocatedSeriesSearchFactory;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

class SearchResultListener implements LocatedSeriesSearchFactory {

  final ViewerSession session;
  final RemoteStudyLoader owner;

  SearchResultListener(final RemoteStudyLoader owner, final ViewerSession session) {
    this.owner = owner;
    this.session = session;
  }

  @Override
  public Cancellable createSearch(Map allSeries) {
    final AtomicBoolean cancelled = new AtomicBoolean();
    
    Cancellable cancellable = owner.createCancellable(cancelled);
    owner.submitRegistrationTask(session, allSeries.values(), cancelled);
    return cancellable;
  }
}
