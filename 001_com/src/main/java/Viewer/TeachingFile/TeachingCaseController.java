/*
 * Coordinates the teaching-case editor: adding an image or a whole series from a main viewer
 * frame, removing them, clearing the case, switching to a stored case, and sending the case to the
 * server. Images are stored in the TeachingCaseSession model and shown in the editor's viewing
 * area, whose grid grows or is rebuilt to fit. Sending has two stages. Key-image series are turned
 * into DICOM objects and uploaded first, and only a successful upload leads
 * UploadCompletionCallback to call submitCase for the case metadata. With no key images, the
 * metadata is submitted directly. After a save, onCaseSaved clears the editor and hides the frame.
 */
package Viewer.TeachingFile;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Worker.WorkerController;
import GuiUtilities.Worker.WorkerControllerUtilities;

import MelvaVo.DataSet;
import MelvaVo.IconLoader;
import MelvaVo.Study2;

import Viewer.Gui.Mainframe.MainFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageFlags.FlagType;
import Viewer.Imaging.Dataset.BaseDataset;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.KeyImage.DicomUploadClient;
import Viewer.KeyImage.DicomUploadClients;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.KeyImage.KeyImageSeriesType;
import Viewer.KeyImage.PacsUploadWorker;
import Viewer.KeyImage.UploadCompletionListener;
import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutManager;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Gui.ViewingArea.SeriesListHelper;
import Viewer.Gui.ViewingArea.ViewingAreaUtils;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import Viewer.Imaging.Dataset.ImageFlags;

import javax.swing.JOptionPane;

public class TeachingCaseController {
    // Source of temporary ids for newly created cases.
    private static int temporaryIdCounter = 0;
    /**
     * The owning editor frame; the worker classes reach the frame through this package-private
     * field.
     */
    CaseEditorFrame editorFrame;

    TeachingCaseController(CaseEditorFrame editorFrame) {
        this.editorFrame = editorFrame;
    }

    /**
     * Rejects the selected series view when its dataset is empty or computed. It also refuses,
     * with an error dialog, an image whose patient differs from the case's patient. While the case
     * has no patient any image is accepted, and addDataset or addImageFromView then records that
     * patient.
     */
    private boolean canAddImage(MainFrame w1) {
        SeriesView s = w1.getViewingArea().getSelectedSeriesView();
        if (s.getDataset().isEmpty2() || s.getDataset().isComputed()) {
            return false;
        }
        DataSet j1 = s.getSelectedView().getContext().getDataSource();
        TeachingCaseSession u1 = editorFrame.getCaseModel();
        if (u1.getPatient() != null && !u1.getPatient().equals(j1.getPatient())) {
            MultiMonitorOptionDialog.showMessageDialog(w1, "Cannot add images to a case from a different patient.", "Cannot add images", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * z chooses the whole series (true) or only the current image (false). caseEmpty is read
     * before the add is queued, so the RIS import starts only for the first image put into an
     * empty case.
     */
    void addImage(MainFrame w1, boolean z) {
        if (!canAddImage(w1)) {
            return;
        }
        boolean caseEmpty = editorFrame.getCaseModel().isEmpty();
        ImageView view = w1.getViewingArea().getSelectedSeriesView().getSelectedView();
        view.flashHighlight();
        EventQueue.invokeLater(new ShowImageRunnable(this, z, view));
        if (caseEmpty) {
            SeriesHeader header = view.getDataset().getSeriesHeader();
            loadRisData(header.getPatientId(), header.getStudyAccessionNumber());
        }
    }

    /**
     * Results arrive later, through the worker, and fill the details panel with the matching
     * order.
     */
    private void loadRisData(String s, String s1) {
        RisImportWorker l1 = new RisImportWorker(this, s, s1);
        new WorkerController(l1).start();
    }

    void refreshEditor() {
        editorFrame.showFrame();
    }

    /**
     * Three outcomes: the same case just brings the editor forward, unsaved work blocks the switch
     * with a message, and otherwise the case is fetched by searchCollections. p1.onComplete is
     * called here in the first two cases and by the worker in the third.
     */
    public void requestCaseSwitch(Component component, TeachingCase tc, CompletionCallback p1) {
        if (tc.equals(getCaseModel().getTeachingCase())) {
            editorFrame.showFrame();
            p1.onComplete();
            return;
        }
        if (!isSaved()) {
            MultiMonitorOptionDialog.showMessageDialog(component, "Teaching File Case Editor has unsaved changes.\n\nPlease click Send to PACS or choose Edit | Clear Teaching Case in the \nTeaching File Case Editor.",
                                                       "Unsaved Changes", JOptionPane.INFORMATION_MESSAGE);
            p1.onComplete();
            return;
        }
        searchCollections(tc, p1);
    }

    /**
     * Sums the image counts of key-image series views only. Example: key-image views of 2 and 3
     * images plus one plain series give 5.
     */
    int countKeyImages() {
        int i = 0;
        Iterator iterator = editorFrame.getViewingArea().getSeriesViews().iterator();
        while (iterator.hasNext()) {
            ImageDataset u1 = ((SeriesView)iterator.next()).getDataset();
            if (!u1.isFiltered()) {
                continue;
            }
            i += ((KeyImageSeries)u1).getImageCount();
        }
        return i;
    }

    /**
     * Must run on the event dispatch thread. Each key-image series view is synced and turned into
     * DICOM key-image objects. If none result, the metadata is submitted at once; otherwise the
     * upload runs first. A DicomException while building them goes to showSendError, and nothing
     * is sent.
     */
    void saveKeyImages(final boolean z) {
        EventQueueUtilities.ensureEventDispatcherThread();
        try {
            TeachingCaseSession u1 = editorFrame.getCaseModel();
            Collection collection = editorFrame.getViewingArea().getSeriesViews();
            final List list = new ArrayList();
            for (Iterator i1 = collection.iterator(); i1.hasNext();) {
                SeriesView s = (SeriesView)i1.next();
                ImageDataset u2 = s.getDataset();
                if (!u2.isFiltered()) {
                    continue;
                }
                KeyImageSeries l1 = (KeyImageSeries)u2;
                ViewingAreaUtils.syncKeyImages(s);
                list.addAll(ViewingAreaUtils.createKeyImages(l1, s));
            }
            if (list.isEmpty()) {
                submitCase(u1.getTeachingCase(), z);
            } else {
                uploadKeyImages(list, z);
            }
        } catch (DicomException e) {
            showSendError("Error getting DICOM presentation states", e);
        }
    }

    /**
     * Non-blocking mode hands the listener to the upload worker. Blocking mode passes none, waits
     * on controller.get, and calls the listener in finally, so client.isSuccessful still decides
     * whether the metadata is submitted after an upload error.
     */
    private void uploadKeyImages(final List list, boolean z) {
        ViewerSession p1 = editorFrame.getSession();
        TeachingCaseSession u1 = editorFrame.getCaseModel();
        DicomUploadClient client = DicomUploadClients.createObjectUploadClient(p1.getBaseUrl(), p1.getUsername(), p1.getSessionKey(), "teaching_case",
                (DicomObject[])list.toArray(new DicomObject[list.size()]));
        UploadCompletionListener k1 = new UploadCompletionCallback(this, client, u1, z);
        WorkerController controller = PacsUploadWorker.startUpload(editorFrame, client, z ? null : k1::onUploadComplete);
        controller.start();
        if (z) {
            try {
                controller.get();
            } catch (Exception e) {
                Log.warning("CaseEditorController.saveImagesAndMetaData: " + e.getMessage());
            } finally {
                k1.onUploadComplete();
            }
        }
    }

    boolean requestClearCase() {
        return clearCase(true);
    }

    /**
     * Returns true when the case ends up cleared or had no images. When z is set and the user
     * declines, it returns false and changes nothing. Key-image views are passed to applyTransform
     * with the TEACHING_CASE flag before the views are cleared, the grid is reset to the
     * container's layout and the frame is disabled. The model's items are cleared last.
     */
    boolean clearCase(boolean z) {
        if (!getCaseModel().hasImages()) {
            return true;
        }
        // Reads as: if z is set and the user does not confirm, stop.
        if (!(!z || confirmRemoveAllImages())) {
            return false;
        }
        for (Iterator i = editorFrame.getViewingArea().getSeriesViews().iterator(); i.hasNext();) {
            SeriesView s1 = (SeriesView)i.next();
            if (!s1.getDataset().isFiltered()) {
                continue;
            }
            ViewingAreaUtils.applyTransform(editorFrame.getViewingAreaContainer(), s1, ImageFlags.FlagType.TEACHING_CASE);
        }

        getCaseModel().setLinkedMouseMode(false);
        editorFrame.getViewingArea().clearAllViews();
        editorFrame.getViewingArea().setGridLayout(editorFrame.getViewingAreaContainer().getLayout(), true);
        editorFrame.disableFrame();
        getCaseModel().clearItems();
        return true;
    }

    // Takes the selected view's key image or series out of the case.
    boolean addCurrentImage() {
        // When the selected viewport has no valid image, nothing is removed and false is returned.
        SliceViewport n1 = editorFrame.getViewingArea().getSelectedSeriesView().getSelectedView().getSliceDisplay();
        if (!n1.hasValidImage()) {
            return false;
        }
        ImageDataset u1 = editorFrame.getViewingArea().getSelectedSeriesView().getDataset();
        // A key-image series loses only the current image; a plain series is removed whole.
        if (u1.isFiltered()) {
            removeKeyImage((KeyImageSeries)u1, n1.getCurrentImageId());
        } else {
            removeSeries(u1.getSeries());
        }
        return true;
    }

    /**
     * Resets the editor and sends nothing. An editor that is already saved returns true at once.
     * Otherwise, after the optional prompt, clearCase(false) drops the images without a second
     * prompt, linked mouse mode is switched back on and the panels are reset.
     */
    boolean saveCase(boolean z) {
        if (isSaved()) {
            return true;
        }
        if (!(!z || confirmClearCase())) {
            return false;
        }
        if (clearCase(false)) {
            getCaseModel().setLinkedMouseMode(true);
            editorFrame.resetPanels();
            return true;
        }
        return false;
    }

    void save() {
        saveCase(true);
    }

    /**
     * True only when the panels show no edits and the model holds no items.
     */
    boolean isSaved() {
        return editorFrame.isCaseUnchanged() && getCaseModel().isEmpty();
    }

    /**
     * Keeps one key-image series per study. The first capture from a study creates that series,
     * numbered with the study's next series number, and shows it in the grid; later captures reuse
     * it. The patient is recorded only if captureView succeeds.
     */
    void addImageFromView(ImageView context) {
        Study2 a1 = context.getContext().getDataSource().getStudy();
        String s = a1.getStudyUid();
        KeyImageSeries l1 = getCaseModel().getKeyImage(s);
        if (l1 == null) {
            l1 = createKeyImage(s, a1.nextSeriesNumber());
            displayImage(l1);
        }
        if (!ViewingAreaUtils.captureView(editorFrame.findViewingAreaItem(l1), context, ImageFlags.FlagType.TEACHING_CASE)) {
            return;
        }
        getCaseModel().setPatientIfAbsent(context.getContext().getDataSource().getPatient());
    }

    /**
     * A key-image series is merged into the case's key-image series for the same study when there
     * is one, and is otherwise added as a series. A plain series whose UID is already in the case
     * is skipped, so adding it twice changes nothing. In every branch the patient is then recorded
     * if the case has none.
     */
    void addDataset(ImageDataset u1) {
        if (u1.isFiltered()) {
            if (getCaseModel().hasKeyImage(u1.getSeries().getStudy().getStudyUid())) {
                addKeyImage((KeyImageSeries)u1);
            } else {
                addSeries(u1);
            }
        } else if (!getCaseModel().hasImageUid(u1.getSeries().getSeriesInstanceUid())) {
            addSeries(u1);
        }
        getCaseModel().setPatientIfAbsent(u1.getSeries().getPatient());
    }

    /**
     * Expects a key-image series for the study to exist already, which addDataset checks before
     * calling.
     */
    private void addKeyImage(KeyImageSeries l1) {
        KeyImageSeries l2 = getCaseModel().getKeyImage(l1.getSeries().getStudy().getStudyUid());
        l2.addAll(l1);
        ViewingAreaUtils.focusSeriesIndex(editorFrame.findViewingAreaItem(l2));
    }

    /**
     * Reloads the series by UID from the session's dataset store and adds each resulting dataset,
     * instead of adding u1 itself.
     */
    private void addSeries(ImageDataset u1) {
        for (Iterator iterator = loadSeriesImages(u1.getSeries().getSeriesInstanceUid()).iterator(); iterator.hasNext(); addToCase((ImageDataset)iterator.next())) {
        }

    }

    /**
     * Views whose dataset's series is j1 are found by reference and cleared; the grid is then
     * rebuilt for what remains.
     */
    private void removeSeries(DataSet j1) {
        getCaseModel().removeImage(j1);
        for (Iterator i = editorFrame.getViewingArea().getSeriesViews().iterator(); i.hasNext();) {
            SeriesView s = (SeriesView)i.next();
            if (s.getDataset().getSeries() == j1) {
                editorFrame.getViewingArea().clearViewAt(s.getPosition());
            }
        }

        getCaseModel().removeItem(j1);
        refreshViewingArea();
    }

    /**
     * The whole key-image series is dropped from the model and the grid rebuilt only when this
     * removal leaves l1 empty and the area still has views; otherwise the view stays as it is.
     */
    private void removeKeyImage(KeyImageSeries l1, ImageId id) {
        ViewingArea area;
        int i = l1.getImageCount();
        Log.trace((new StringBuilder()).append("removeKeyImage ").append(id).append(" of ").append(i).toString());
        ViewingAreaUtils.removeKeyImage(editorFrame.findViewingAreaItem(l1), id, ImageFlags.FlagType.TEACHING_CASE);
        area = editorFrame.getViewingArea();
        if (!l1.isEmpty2() || area.getSeriesViews().size() <= 0) {
            return;
        }
        getCaseModel().removeKeyImage(l1);
        area.refreshAll();
        refreshViewingArea();
    }

    /**
     * Rebuilds the grid to the size that countImages gives; at zero, linked mouse mode is turned
     * off and the frame is disabled.
     */
    private void refreshViewingArea() {
        ViewingArea area = editorFrame.getViewingArea();
        area.clearAllViews();
        area.setGridLayout(createLayout(countImages()), false);
        if (countImages() == 0) {
            getCaseModel().setLinkedMouseMode(false);
            editorFrame.disableFrame();
        }
    }

    /**
     * Counts the series views whose dataset is not empty.
     */
    private int countImages() {
        List<SeriesView> list = editorFrame.getViewingArea().getSeriesViews();
            int i = 0;

        Iterator iterator = list.iterator();
           while(iterator.hasNext()){
            SeriesView s = (SeriesView)iterator.next();
            if (!s.getDataset().isEmpty2()) {
                i++;
            }
        }

        return i;
    }

    /**
     * Creates a TF_IMAGES key-image series owned by the session user with series number i, and
     * registers it in the model under study UID s.
     */
    private KeyImageSeries createKeyImage(String s, int i) {
        KeyImageSeries l1 = KeyImageSeries.createSeries(editorFrame.getSession().getUser(), KeyImageSeriesType.TF_IMAGES, "TeachingCase images", i);
        getCaseModel().addKeyImage(l1, s);
        return l1;
    }

    /**
     * Shows the editor with a wait cursor and starts a cancellable worker; from here on, calling
     * the callback is the worker's job.
     */
    private void searchCollections(TeachingCase tc, final CompletionCallback p1) {
        SearchCollectionsWorker n1 = new SearchCollectionsWorker(this, editorFrame.getSession(), tc, p1);
        editorFrame.showFrame();
        editorFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        WorkerControllerUtilities.createCancellableController(n1, editorFrame, IconLoader.loadIcon("connect-to-server.png"),
                    "Searching Teaching Files").start();
     }

    /**
     * Makes tc the model's case, then loads and displays the images for each of its series UIDs,
     * then fills the panels.
     */
    void onCollectionsFound(TeachingCase tc, List list) {
        getCaseModel().setTeachingCase(tc);
        for (Iterator iterator = loadCaseImages(tc).iterator(); iterator.hasNext(); addToCase((ImageDataset)iterator.next())) {
        }

        editorFrame.showCase(tc, list);
    }

    private List loadCaseImages(TeachingCase tc) {
        List seriesUids = tc.getSeriesUids();
        List list = new ArrayList<ImageDataset>();
        for (Iterator iterator = seriesUids.iterator(); iterator.hasNext(); list.addAll(loadSeriesImages((String)iterator.next()))) {
        }

        return list;
    }

    /**
     * Returns one dataset per frame of series s. Key-image frames are copied as new TF_IMAGES
     * series; plain frames are returned as they are and registered as data items. Throws
     * IllegalStateException when s is not in the store or has no data. Once the series is found,
     * removeViewReference runs even if the no-data check throws.
     */
    private List loadSeriesImages(String s) {
        List list = new ArrayList<ImageDataset>();
        ViewerSession p1 = editorFrame.getSession();
        DataSet j1 = p1.getDatasetStore().getSeries(s);
            if (j1 == null)
                throw new IllegalStateException((new StringBuilder()).append("Teaching Case series (").append(s)
                                                .append(") is not in the SeriesSet").toString());
        try {
            if (!j1.hasDataset())
                throw new IllegalStateException((new StringBuilder()).append("Teaching Case series (").append(s)
                                                .append(") does not have data").toString());

            for (int i = 0; i < j1.getNumberOfFrames(); i++) {
                ImageDataset u1 = j1.getFrame(i);
                if (u1.isFiltered()) {
                    list.add(KeyImageSeries.copySeries(p1, KeyImageSeriesType.TF_IMAGES,
                                                                (KeyImageSeries)u1));
                } else {
                    list.add(u1);
                    getCaseModel().addDataItem(u1.getSeries());
                }
            }

        }
        finally {
            if (j1 != null)
                j1.removeViewReference();
        }
        return list;
    }

    /**
     * Every dataset, key-image or plain, is registered under its study instance UID and shown in
     * the next grid cell.
     */
    private void addToCase(ImageDataset u1) {
        getCaseModel().addKeyImage(u1, u1.getSeriesHeader().getStudyInstanceUid());
        displayImage(u1);
    }

    /**
     * Places u1 in the cell after the selected one and grows the grid when that index is past the
     * end. Example: with 4 views and index 3 selected, i is 4, so createLayout(5) builds Grid(2,
     * 3). Key-image and BaseDataset instances are shown directly; other datasets are placed by
     * their series key.
     */
    private void displayImage(ImageDataset u1) {
        ViewingArea area = editorFrame.getViewingArea();
        int i = area.getSelectedIndex() + 1;
        if (i >= area.getSeriesViews().size()) {
            area.setGridLayout(createLayout(i + 1), false);
        }
        if ((u1 instanceof KeyImageSeries) || (u1 instanceof BaseDataset)) {
            area.showDataset(i, u1, new SeriesViewDescription());
        } else {
            area.placeDataset(i, u1.createSeriesKey(), new SeriesViewDescription());
        }
    }

    /**
     * A null tc starts a new case with the next temporary id from the static counter: 1 for the
     * first, 2 for the next. The removed models go as the associated set. In blocking mode the
     * call waits for the silent worker and then calls onCaseSaved itself; a failure is only
     * logged.
     */
    void submitCase(TeachingCase tc, boolean z) {
        boolean flag = tc == null;
        if (flag) {
            tc = new TeachingCase();
            tc.setTemporaryId(++temporaryIdCounter);
        }
        editorFrame.loadCase(tc);
        // addAll below goes into this copy, not into the collection the frame returned.
        final Collection collections = new ArrayList<>(editorFrame.getSelectedCollections());
        collections.addAll(editorFrame.getCollectionsRemoved());
        final Collection associatedCollections = editorFrame.getCollectionsAdded();
        final ViewerSession p1 = editorFrame.getSession();
        WorkerController controller = WorkerControllerUtilities.createCancellableController(new SubmitCaseWorker(this, p1, tc, collections,
                    associatedCollections, z), editorFrame, IconLoader.loadIcon("connect-to-server.png"),
                    "Submitting Teaching Files");
        controller.start();
        if (z) {
            try {
                controller.get();
                onCaseSaved();
            } catch (Exception e) {
                Log.warning((new StringBuilder()).append("saveTeachingCaseMetaData: ").append(e.getMessage()).toString());
            }
        }
    }

    /**
     * Logs s with the exception, while the dialog shows a fixed message.
     */
    void showSendError(String s, Throwable e) {
        Log.exception(s, e);
        MultiMonitorOptionDialog.showConfirmDialog(editorFrame, "Error sending teaching case to PACS server", "Error sending teaching case", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * True only when the user picks Yes, the option at index 0.
     */
    private boolean confirmClearCase() {
        return MultiMonitorOptionDialog.showConfirmDialog(editorFrame, "This will clear the Teaching Case editor and remove all added images. Continue?", "Clear Teaching Case?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == 0;
    }

    private boolean confirmRemoveAllImages() {
        return MultiMonitorOptionDialog.showConfirmDialog(editorFrame, "This will remove all added images. Continue with removal?", "Remove all images?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == 0;
    }

    /**
     * saveCase(false) clears the editor without asking, and then the frame is hidden.
     */
    final void onCaseSaved() {
        saveCase(false);
        editorFrame.hideFrame();
    }

    private TeachingCaseSession getCaseModel() {
        return editorFrame.getCaseModel();
    }

    // Smallest near-square grid that holds i viewports.
    private static GridLayoutManager createLayout(int i) {
        int i1 = 1;
        int i2 = 1;
        if (i > 1) {
            // Example: i = 7 gives ceil(sqrt 7) = 3 and ceil(7 / 3) = 3, so Grid(3, 3); i of 0 or
            // 1 keeps Grid(1, 1).
            i1 = (int)Math.ceil(Math.sqrt(i));
            i2 = (int)Math.ceil((double)i / i1);
        }
        return SeriesListHelper.wrapInLayout(new Grid(i2, i1));
    }
}
