/*
 * Receives the series found by a location search and stores them in the SearchResultLoader under
 * the request type's replace-or-merge rule, then decides whether to start a report load.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.dicomsearch.LocatedSeriesSearchFactory;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.Map;

class SearchResultStoreCallback implements LocatedSeriesSearchFactory {
    final LoadRequestType requestType;
    final String patientKey;
    final boolean showAlways;
    final SearchResultLoader owner;

    SearchResultStoreCallback(SearchResultLoader owner, LoadRequestType requestType, String patientKey, boolean showAlways) {
        this.owner = owner;
        this.requestType = requestType;
        this.patientKey = patientKey;
        this.showAlways = showAlways;
    }

    @Override
    public Cancellable createSearch(Map items) {
        this.owner.storeResults(items, this.requestType);
        // Results are stored either way, but no load starts when patientKey is null, or when
        // showAlways is false and the viewer is hidden. Example: key "k" with showAlways false and
        // a hidden view returns Cancellable.NULL_INSTANCE.
        return this.patientKey == null || !this.showAlways && !this.owner.view.isShowing()
                ? Cancellable.NULL_INSTANCE : this.owner.executeLoad(items.values(), this.requestType, this.patientKey);
    }
}
