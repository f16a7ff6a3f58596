/*
 * Builds the teaching-case editor window: a tabbed pane that holds the image viewing area, a case
 * details panel and a collections panel, backed by a TeachingCaseSession as its stacking session.
 * TeachingCaseController drives the frame. It calls showCase and resetPanels to fill or empty the
 * panels, and loadCase to copy the on-screen state (series UIDs, details, collections) into a
 * TeachingCase before submission. The panels are created inside createPredicateSupplier, so every
 * delegating method assumes the frame's components already exist. filterWorkflowItems can return a
 * warning when the workflow item being closed belongs to the case's patient while the case has
 * unsaved images.
 */
package Viewer.TeachingFile;

import MelvaVo.DataSet;
import MelvaVo.IconLoader;

import GartaTro.Order;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Gui.Mainframe.ImageFrameToolBar;
import Viewer.Gui.ViewingArea.ViewportContextMenu;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingAreaImageFactory;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.Session.LinkedStackingSession;

import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JTabbedPane;
import Viewer.Feature.FrameExtender;

public class CaseEditorFrame extends BaseImageFrame {
    /**
     * Null until createPredicateSupplier has run; showCase, resetPanels, loadCase and
     * isCaseUnchanged all dereference it.
     */
    CaseDetailsPanel detailsPanel;
    CollectionsPanel collectionsPanel;
    /**
     * The owning feature; it supplies the shared TeachingCaseController and the module used to
     * look up the case handler in the session.
     */
    TeachingFileSessionFeature application;
    private AccessLevelEditor caseController;

    /**
     * pack runs before restoreBounds, so the packed preferred size does not replace whatever
     * bounds restoreBounds sets.
     */
    public CaseEditorFrame(TeachingFileSessionFeature teachingFileSessionFeature) {
        super(FrameExtender.FrameType.TEACHING_CASE_EDITOR, teachingFileSessionFeature);
        application = teachingFileSessionFeature;
        // Created before the components because the panels built in createPredicateSupplier receive it.
        caseController = new AccessLevelPolicy(this);
        initExtenderManager();
        initialiseFrame();
        pack();
        restoreBounds();
    }

    @Override
    protected ViewingAreaImageFactory createViewingAreaContainer() {
        return new CaseImagesViewingArea(this);
    }

    @Override
    protected String getFrameName() {
        return "Teaching File Case Editor";
    }

    @Override
    protected LinkedStackingSession createSession() {
        return new TeachingCaseSession(this);
    }

    @Override
    protected String getIconPath() {
         return "/Viewer/Gui/Icons/case-frame-icon.png";
     }

    @Override
    protected ViewportContextMenu createViewportContextMenu() {
         return new ImageFrameToolBar(this, "Case Editor Tools");
   }

    @Override
    protected Component createPredicateSupplier() {
        // The Images tab holds the viewing area's own panel, so the image grid is shown inside the
        // tabs and not as a separate component.
        JTabbedPane jtabbedpane = new JTabbedPane();
        jtabbedpane.addTab("Images", IconLoader.loadIcon("images.png"), getViewingArea().getPanel());
        detailsPanel = new CaseDetailsPanel(getCaseController(), caseController);
        jtabbedpane.addTab("Case Details", IconLoader.loadScaledIcon("details.png", 28, 28), detailsPanel);
        collectionsPanel = new CollectionsPanel(getCaseController(), caseController);
        jtabbedpane.addTab("Associated Collections", IconLoader.loadScaledIcon("associate.png", 28, 28), collectionsPanel);
        jtabbedpane.addChangeListener(new TabChangeListener(this, jtabbedpane));
        return jtabbedpane;
    }

    /**
     * Looks up the session's handler registered for the parent feature's module; the cast throws
     * ClassCastException if that handler is of another type.
     */
    private TeachingFileContext getCaseController() {
        TeachingFileMenuAction menuAction = application.getParentFeature().getModule();
        return (TeachingFileContext)session.getFeatureHandler(menuAction);
    }

    final ClearTeachingCaseFeature getCaseFeature() {
        return (ClearTeachingCaseFeature)findExtender(ClearTeachingCaseFeature.class);
    }

    TeachingCaseSession getCaseModel() {
        return (TeachingCaseSession)getStackingSession();
    }

    /**
     * Compares by reference, so only a series view that shows this exact KeyImageSeries instance
     * matches; returns null if none does.
     */
    SeriesView findViewingAreaItem(KeyImageSeries l) {
        for (Iterator iterator = getViewingArea().getSeriesViews().iterator(); iterator.hasNext();) {
            SeriesView s1 = (SeriesView)iterator.next();
            if (l == s1.getDataset()) {
                return s1;
            }
        }
        return null;
    }

    /**
     * Collects the series instance UID of every non-empty series view; empty views are skipped,
     * and the set collapses duplicates, so two views of one series give one UID.
     */
    private Set getSeriesUids() {
        List list = getViewingArea().getSeriesViews();
        Set set = new HashSet(list.size());
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            SeriesView s1 = (SeriesView)iterator.next();
            ImageDataset u1 = s1.getDataset();
            if (u1.isEmpty2()) {
                continue;
            }
            set.add(u1.getSeriesHeader().getSeriesInstanceUid());
        }
        return set;
    }

    /**
     * The list is the collections returned by SearchCollectionsWorker for this case.
     */
    void showCase(TeachingCase tc, List list) {
        detailsPanel.loadCase(tc);
        collectionsPanel.setCollections(list);
    }

    void importRisOrder(Order order) {
        detailsPanel.loadOrderText(order);
    }

    void resetPanels() {
        detailsPanel.reset();
        collectionsPanel.clearCollections();
    }

    /**
     * Fills tc from the editor before submission: current series UIDs first, then the details
     * form, then the collections panel is given the case.
     */
    void loadCase(TeachingCase tc) {
        tc.setSeriesUids(getSeriesUids());
        detailsPanel.applyToCase(tc);
        collectionsPanel.setCase(tc);
    }

    Collection getSelectedCollections() {
        return collectionsPanel.getAssociatedModels();
    }

    /**
     * Returns the panel's removed models; submitCase sends these as the associated-collections
     * argument.
     */
    Collection getCollectionsAdded() {
        return collectionsPanel.getRemovedModels();
    }

    /**
     * Returns the panel's created collections; submitCase appends these to the selected
     * collections.
     */
    Collection getCollectionsRemoved() {
        return collectionsPanel.getCreatedCollections();
    }

    /**
     * True when the details form is empty and the collections panel reports no changes;
     * TeachingCaseController.isSaved also requires an empty case model.
     */
    boolean isCaseUnchanged() {
        return detailsPanel.isEmptyCase() && !collectionsPanel.hasChanges();
    }

    /**
     * Case-insensitive match of s1 against each dataset's patient id; an empty list gives false.
     */
    private boolean containsPatient(List list, String s1) {
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            DataSet j1 = (DataSet)iterator.next();
            if (j1.getSeriesHeader().getPatientId().equalsIgnoreCase(s1)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns an empty list when the case is saved, has no patient, or workflowitemid is null.
     * Otherwise it warns only when the item has the case's patient and no dataset left in list has
     * that patient. Example: 3 unsaved key images give "There are 3 unsaved teaching case
     * images."; 0 or 1 give the singular wording.
     */
    @Override
    public List filterWorkflowItems(UniversalWorkflowItemId workflowitemid, List list) {
        TeachingCaseController j1 = application.getController();
        if (j1 .isSaved()) {
            return Collections.EMPTY_LIST;
        }
        if (getCaseModel().getPatient() == null) {
            return Collections.EMPTY_LIST;
        }
        if (workflowitemid == null) {
            return Collections.EMPTY_LIST;
        }
        String s1 = getCaseModel().getPatient().getPatientId();
        if (workflowitemid.getPatientId().equalsIgnoreCase(s1) && !containsPatient(list, s1)) {
            CloseCaseCommand s2 = new CloseCaseCommand(this, j1);
            List list1 = new ArrayList();
            // Only images in key-image series views are counted, so series added whole add nothing
            // to the number.
            int count = j1.countKeyImages();
            String s3 = "There ";
            if (count > 1) {
                s3 += "are ";
            } else {
                s3 += "is ";
            }
            String s4 = s3 + count + " unsaved teaching case image" + (count <= 1 ? "." : "s.");
            list1.add(new ClosingMetadata(ClosingMetadata.ClosingContext.TEACHING_CASE_IMAGE, s4, s2));
            return list1;
        } else {
            return Collections.EMPTY_LIST;
        }
    }

    @Override
    public boolean isSecondary() {
        return true;
    }

    public TeachingCaseController getController() {
        return application.getController();
    }
}
