/*
 * Answers series-splitting questions by reading the session's settings and preferences at call
 * time, so later changes to the session show on the next call.
 */
package Viewer.Session;

import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;

class SeriesSplittingPolicyImpl implements SeriesSplittingPolicy {
  final ViewerSession session;
  
  SeriesSplittingPolicyImpl(ViewerSession session) {
    this.session = session;
  }

  @Override
  public boolean isSplitRfDatasets() {
    return session.isSplitRfDatasetEnabled();
  }

  @Override
  public boolean isSplitXaDatasets() {
    return session.isSplitXaDatasetEnabled();
  }

  @Override
  public boolean isSplitUsDatasets() {
    return session.isUsModalityDisabled();
  }

  @Override
  public boolean isOrderDatasetsChronologically() {
    // Without loaded preferences, datasets are not ordered chronologically.
    if (session.preferences == null) {
      return false;
    }
    return session.preferences.isUseOrderDatasetsChronologically();
  }
}
