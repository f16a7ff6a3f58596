/*
 * Runs a retrieval request for a list of data models. It converts them to series records and skips
 * all work when every study has an offline entry. Otherwise it loads the found series into the
 * layout, may ask the user to confirm, and then calls back listeners. Pending listeners live in a
 * CallbackRegistry keyed by series uid, and running requests live in a ReferenceCounter. A request
 * whose keys are all already counted waits on the running one instead of starting its own.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import Viewer.Layout.ViewerLayoutManager;
import Viewer.Preferences.RoamingPreferenceManager;

import com.syrobex.viewer.datasource.SearchResultMatcher;
import com.syrobex.viewer.datasource.SeriesLoadingHelper;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

public class ArchiveRetriever
{
    private final SeriesSet dataSource;
    private final RoamingPreferenceManager preferences;
    private final OfflineStudyRetriever offlineChecker;
    private final ReferenceCounter inFlightCounter = new ReferenceCounter();
    private final CallbackRegistry pendingCallbacks = new CallbackRegistry();

    public ArchiveRetriever(SeriesSet dataSource, RoamingPreferenceManager preferences, OfflineStudyRetriever offlineChecker)
    {
        this.dataSource = dataSource;
        this.preferences = preferences;
        this.offlineChecker = offlineChecker;
    }

    public void retrieve(List items, ViewerLayoutManager layoutManager, Component parent, RetrievalListener listener)
    {
        if (items.isEmpty()) {
            return;
        }
        List nonNullItems = collectNonNullItems(items);
        // If conversion leaves no series records, allImagesOffline returns true for the empty
        // list, so the listener still gets the original items at once.
        if (allImagesOffline(nonNullItems)) {
            listener.onRetrieved(items);
            return;
        }
        List keys = mapToKeys(items);
        // Registering before the in-flight check matters: a caller that returns early below is
        // reached only because the running call's notifyCallbacks looks listeners up by series
        // uid.
        pendingCallbacks.register(items, listener);
        // A retrieval already in progress covers these keys and will notify the registered listener.
        if (inFlightCounter.allTracked(keys)) {
            return;
        }
        loadArchivedItems(layoutManager, nonNullItems);
        inFlightCounter.acquire(keys);
        // The finally block releases the keys and drops every registration for these series, even
        // when the user declines or the dialog throws; after a no, no listener is called.
        try {
            if (confirmRetrieval(parent, nonNullItems)) {
                pendingCallbacks.notifyCallbacks(items);
            }
        } finally {
            inFlightCounter.release(keys);
            pendingCallbacks.unregister(items);
        }
    }

    private List mapToKeys(List items)
    {
        return CollectionUtilities.collect(items, SearchResultMatcher.SEARCH_TO_RESULT);
    }

    private List collectNonNullItems(List items)
    {
        return CollectionUtilities.collectIgnoreNull(items, SeriesLoadingHelper.modelToSeriesRecord);
    }

    public boolean allImagesOffline(List seriesList)
    {
        for (Object obj : seriesList) {
            SeriesRecord series = (SeriesRecord)obj;
            if (isOffline(series.getStudy().getStudyUid())) {
                continue;
            }
            return false;
        }
        return true;
    }

    public boolean isOffline(String studyUid)
    {
        return offlineChecker.hasEntry(studyUid);
    }

    private void loadArchivedItems(ViewerLayoutManager layoutManager, List seriesList)
    {
        List loaded = new ArrayList();
        for (Object obj : seriesList) {
            SeriesRecord series = (SeriesRecord)obj;
            Series2 dataSet = null;
            try {
                String uid = series.getSerInsUID();
                dataSet = dataSource.getSeries(uid);
                if (dataSet == null) {
                    continue;
                }
                layoutManager.getStudyLoader().addIncludedId(uid);
                loaded.add(dataSet);
            } finally {
                if (dataSet != null) {
                    dataSet.removeViewReference();
                }
            }
        }
        if (!loaded.isEmpty()) {
            layoutManager.selectStudies(loaded);
        }
    }

    private boolean confirmRetrieval(Component parent, List seriesList)
    {
        if (!preferences.isPromptBeforeRetrieveOfflineImages()) {
            return true;
        }
        Set descriptions = buildStudyDescriptions(seriesList);
        // The count is of distinct description strings: two series of one study with the same
        // modality give one entry and the single-study text, while a different modality gives two
        // entries and the multiple-study text.
        String message = descriptions.size() > 1
            ? ViewerLocalization.getLocalizedString("ArchiveRetrievalManager.ImagesAreOffline.MultipleStudies.Dialog.Message.FirstPart")
            : ViewerLocalization.getLocalizedString("ArchiveRetrievalManager.ImagesAreOffline.SingleStudy.Dialog.Message.FirstPart");
        // Descriptions are appended with no separator, in the HashSet's iteration order.
        for (Object obj : descriptions) {
            message = message + obj.toString();
        }
        // Only a return of 0, the first button, counts as consent; any other result yields false.
        return 0 == MultiMonitorOptionDialog.showConfirmDialog(
            parent,
            MessageFormat.format(ViewerLocalization.getLocalizedString("ArchiveRetrievalManager.ImagesAreOffline.Dialog.Message.LastPart"), new Object[] { message }),
            ViewerLocalization.getLocalizedString("ArchiveRetrievalManager.ImagesAreOffline.Dialog.Title"),
            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    }

    private static Set buildStudyDescriptions(List seriesList)
    {
        Set descriptions = new HashSet();
        for (Object obj : seriesList) {
            SeriesRecord series = (SeriesRecord)obj;
            StudyRecord study = series.getStudy();
            descriptions.add(MessageFormat.format(
                ViewerLocalization.getLocalizedString("ArchiveRetrievalManager.ImagesAreOffline.StudyInfo.Dialog.Message.Partial"),
                new Object[] { series.getModality(), study.getAttribute("StuDes"), study.getAttribute("StuDate"), study.getAttribute("AccNum") }));
        }
        return descriptions;
    }

    /**
     * Forgets pending listeners only; counts held in inFlightCounter are left as they are.
     */
    public void reset()
    {
        pendingCallbacks.clear();
    }
}
