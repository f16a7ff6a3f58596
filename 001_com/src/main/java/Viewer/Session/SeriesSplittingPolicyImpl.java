package Viewer.Session;

import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;

/**
 * Reads the session's current settings on every call rather than copying them.
 */
class SeriesSplittingPolicyImpl implements SeriesSplittingPolicy {
  final ViewerSession session;
  
  SeriesSplittingPolicyImpl(ViewerSession session) {
    this.session = session;
  }

  @Override
  public boolean isSplitRfDatasets() {
    return session.isSplitRfEnabled();
  }

  @Override
  public boolean isSplitXaDatasets() {
    return session.isSplitXaEnabled();
  }

  @Override
  public boolean isSplitUsDatasets() {
    return session.isSplitUsEnabled();
  }

  @Override
  public boolean isOrderDatasetsChronologically() {
    // Chronological order is off until roaming preferences have been loaded.
    if (session.roamingPreferences == null) {
      return false;
    }
    return session.roamingPreferences.isOrderDatasetsChronologically();
  }
}
