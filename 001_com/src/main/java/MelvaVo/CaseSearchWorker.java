/*
 * Runs a teaching-case search as a background service call for a case search panel and routes the
 * outcome back to it. Results are loaded into the panel's tables, errors are shown through the
 * panel, and cancelling does nothing extra.
 */
package MelvaVo;

import DataModels.SearchFramework.Match;

import Viewer.Session.ViewerSession;
import Viewer.TeachingFile.TeachingFileServiceWorker;

import com.syrobex.datamodels.teachingfile.SearchResult;
import com.syrobex.teachingfile.TeachingFileServices;
import com.syrobex.teachingfile.TeachingFileServices2;

class CaseSearchWorker extends TeachingFileServiceWorker {
    final TeachingCaseSearchPanel owner;
    final Match match;

    CaseSearchWorker(TeachingCaseSearchPanel owner, ViewerSession session, Match match) {
        super(session);
        this.owner = owner;
        this.match = match;
    }

    @Override
    protected Object callService(TeachingFileServices services) throws Exception {
        // The access-level search is used only when the panel holds access levels and the service
        // supports the extended interface. In every other case the plain search runs, with no
        // access-level filtering.
        if ((owner.accessLevels != null) && (services instanceof TeachingFileServices2)) {
            return ((TeachingFileServices2)services).searchCasesWithAccessLevels(match,
                                        owner.getAccessLevelNames());
        }
        else {
            return services.searchCases(match);
        }
    }

    @Override
    public void handleCancel() {
    }

    @Override
    public void handleSuccess(Object payload) {
        SearchResult result = (SearchResult)payload;
        owner.loadResults(result.getCases(), result.getCaseSeriesMap());
    }

    @Override
    public void handleException(Exception ex) {
        owner.showError(getErrorMessage(ex, "Error searching teaching cases."),
            "Error Searching Teaching Files", ex); //$NON-NLS-1$
    }
}
