/*
 * Receives the outcome of an SR load and updates the owning SearchResultLoader and its view. On
 * success the loaded map is stored as pending items, the cached results for the study are shown,
 * and the view jumps to a matching page if one is found. On failure or cancel an empty map is
 * stored instead, and a failure also shows an error message.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class SrLoadCallback extends CallAdapter {

    final LoadRequestType requestType;
    final String studyUid;
    final SearchResultLoader owner;

    SrLoadCallback(SearchResultLoader owner, LoadRequestType type, String studyUid) {
        this.owner = owner;
        requestType = type;
        this.studyUid = studyUid;
    }

    @Override
    public void handleException(Exception ex) {
        // An empty map is stored so that the pending state for this request type is still updated
        // even though nothing loaded.
        owner.storePendingItems(Collections.EMPTY_MAP, requestType);
        owner.view.showError("Unable to load SR documents!");
    }

    @Override
    public void handleSuccess(Object value) {
        @SuppressWarnings("unchecked")
        final Map<String, List<DicomItem>> reportMap = (Map<String, List<DicomItem>>) value;

        owner.storePendingItems(reportMap, requestType);
        owner.showCachedResults(studyUid);

        final ReportKey key = findMatchingKey(reportMap, studyUid);
        if (key != null) {
            owner.view.showPage(key);
        }
    }

    /**
     * Builds the report index for the study's pending items and returns the first key whose item
     * has the same label as any item in the loaded list for the study. Because the index is a
     * HashMap, it is not specified which key wins when several match; null means no match.
     */
    private ReportKey findMatchingKey(Map<String, List<DicomItem>> reportMap, String expectedStudyUid) {
        final Map<ReportKey, DicomItem> reportIndex = ReportSeriesUtil.buildReportIndex(
                (Collection) owner.pendingItems.get(expectedStudyUid));
        final List<DicomItem> items = reportMap.get(studyUid);

        for (final ReportKey key : reportIndex.keySet()) {
            final DicomItem item = reportIndex.get(key);
            for (final DicomItem reportItem : items) {
                if (reportItem.getLabel().equals(item.getLabel())) {
                    return key;
                }
            }
        }

        return null;
    }

    @Override
    public void handleCancel() {
        owner.storePendingItems(Collections.<String, List<DicomItem>> emptyMap(), requestType);

        // For add-to-current requests, the view's pages are rebuilt from the study's pending
        // items.
        if (requestType == LoadRequestType.ADD_TO_CURRENT) {
            Map<ReportKey, DicomItem> map = ReportSeriesUtil.buildReportData((Collection) owner.pendingItems.get(studyUid));
            owner.view.loadPages(map);
        }

        // When nothing at all is pending, the view goes back to its initial content.
        if (owner.pendingItems.isEmpty()) {
            owner.view.initContent();
        }
    }
}
