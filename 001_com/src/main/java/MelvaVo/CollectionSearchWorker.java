/*
 * Runs a teaching-collection search as a background service call for a collection search panel and
 * hands the result back. On success the case-to-series map is stored before the collection rows
 * are loaded. Errors are shown through the panel, and a cancel is ignored.
 */
package MelvaVo;

import DataModels.SearchFramework.Match;

import Viewer.Session.ViewerSession;
import Viewer.TeachingFile.TeachingFileServiceWorker;

import com.syrobex.datamodels.teachingfile.SearchResult;
import com.syrobex.teachingfile.TeachingFileServices;
import com.syrobex.teachingfile.TeachingFileServices2;

class CollectionSearchWorker extends TeachingFileServiceWorker {
    final TeachingCollectionSearchPanel owner;
    final Match match;

    CollectionSearchWorker(TeachingCollectionSearchPanel owner, ViewerSession session, Match match) {
        super(session);
        this.owner = owner;
        this.match = match;
    }

    @Override
    protected Object callService(TeachingFileServices services) throws Exception {
        // Only when access levels are set and the service supports the extended interface does the
        // search filter by access level and pass the panel's training-mode flag. The plain call
        // uses neither.
        if ((owner.accessLevels != null) && (services instanceof TeachingFileServices2)) {
            return ((TeachingFileServices2)services).searchCollectionsWithAccessLevels(match,
                                        owner.getAccessLevelNames(), owner.trainingMode);
        }
        else {
            return services.searchCollections(match);
        }
    }

    @Override
    public void handleCancel() {
    }

    @Override
    public void handleSuccess(Object payload) {
        SearchResult result = (SearchResult)payload;
        owner.setSeriesByUid(result.getCaseSeriesMap());
        owner.getMasterDetailPanel().setMasterTableModel(result.getCollections());
    }

    @Override
    public void handleException(Exception ex) {
        owner.showError(getErrorMessage(ex, "Error searching teaching collections."),
            "Error Searching Teaching Files", ex); //$NON-NLS-1$
    }

}
