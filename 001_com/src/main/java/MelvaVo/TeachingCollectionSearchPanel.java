/*
 * Search pane for teaching collections: the master table lists collections and the detail table
 * lists the cases of the selected collections, merged without duplicates. A background
 * CollectionSearchWorker fetches the collections and the case-to-series map. Double-clicking a
 * case loads one case with LOAD_IN_CURRENT, while double-clicking a collection does nothing. When
 * hosted in the search frame, the panel also registers popup menus, hands its master table to the
 * frame and listens for table selection events that switch the case menu on and off.
 */
package MelvaVo;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.SearchModelProperty;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Table.TableSelectionEvent;
import GuiUtilities.Util.MinimalJPopupMenuAdaptor;
import GuiUtilities.Worker.WorkerControllerUtilities;

import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.TeachingFile.TeachingFileContext;
import Viewer.TeachingFile.TeachingFileMenuAction;
import Viewer.TeachingFile.TeachingFileObjectType;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.teachingfile.TeachingCollection;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class TeachingCollectionSearchPanel extends TeachingFileSearchPane {
    private static final String casesLabel = "Teaching Cases"; //$NON-NLS-1$
    private static final String collectionsLabel = "Teaching Collections"; //$NON-NLS-1$

    public static final ModelProperty[] collectionProperties = {
        TeachingCollection.Property.CollectionId,
        TeachingCollection.Property.Description,
        TeachingCollection.Property.LastModifiedBy,
        TeachingCollection.Property.LastModifiedOn,
        TeachingCollection.Property.CreatedBy,
        TeachingCollection.Property.CreatedOn
    };

    /**
     * Shares the case panel's property array, so this case table shows the same case properties as
     * the case search's master table.
     */
    private static final ModelProperty[] caseProperties = TeachingCaseSearchPanel.caseProperties;

    /**
     * Passed only to the access-level collection search; the frame-hosted constructor always sets
     * it to false.
     */
    final boolean trainingMode;

    private static final String searchTitle = "Teaching Collection Search"; //$NON-NLS-1$

    public TeachingCollectionSearchPanel(TeachingFileContext context, Set accessLevels, boolean trainingMode) {
        super(searchTitle, context, accessLevels, collectionsLabel, collectionProperties, casesLabel, caseProperties);
        this.trainingMode = trainingMode;
    }

    // when the panel is contained in the Search Frame, use the following constructor
    public TeachingCollectionSearchPanel(TeachingFileContext context, SearchFrame searchFrame) {
        // Frame-hosted panels get null access levels, so their searches use the plain collection
        // call.
        super(searchTitle, context, null, collectionsLabel, collectionProperties, casesLabel, caseProperties);
        trainingMode = false;

        setMasterPopupMenu(createCasePopupMenu(searchFrame));
        setDetailPopupMenu(createCaseMenu(searchFrame, TeachingFileMenuAction.COLLECTION_DETAIL_MENU));

        searchFrame.addComponentFeature(TeachingFileMenuAction.TABLE_SELECTION, getMasterDetailPanel().getMasterTable());

        // Only the frame-hosted constructor registers this listener, so panels built without a
        // frame never react to selection events.
        registerSelectionListener(searchFrame);
    }

    @Override
    protected SearchModelProperty[] listProperties() {
        return teachingFileService.getCollectionAttributes();
    }

    @Override
    protected SearchModelProperty[] filterProperties() {
        return teachingFileService.getCollectionDateAttributes();
    }

    @Override
    protected String[] getSearchFields() {
        return null;
    }

    private JPopupMenu createCasePopupMenu(SearchFrame searchFrame) {
        JPopupMenu casePopup = new CasePopupMenu(this, "Case menu"); //$NON-NLS-1$
        // When the frame rejects the menu, null is returned and passed on to setMasterPopupMenu.
        if (searchFrame.addMenu(TeachingFileMenuAction.COLLECTION_MENU, new MinimalJPopupMenuAdaptor(casePopup))) {
            return casePopup;
        }

        return null;
    }

    @Override
    protected void masterSelectionChange(Collection collections) {
        List cases = collectCases(collections);

        getMasterDetailPanel().setDetailTableModel(cases);
    }

    private List collectCases(Collection collections) {
        // A LinkedHashSet keeps the first-seen order and drops a case that appears in several
        // collections. For example, collections holding [A, B] and [B, C] give A, B, C.
        Set cases = new LinkedHashSet();

        for (Iterator i = collections.iterator(); i.hasNext(); ) {
            TeachingCollection collection = (TeachingCollection)i.next();

            for (Iterator j = collection.getCases().iterator(); j.hasNext(); )
                cases.add(j.next());
        }

        return new ArrayList(cases);
    }

    @Override
    protected void masterDoubleClick(Collection collections) {}

    @Override
    protected void detailDoubleClick(Collection cases) {
        // The clicked rows are not used; getFirstCase() picks the case to load.
        loadCase(getFirstCase(), LoadRequestType.LOAD_IN_CURRENT);
    }

    @Override
    protected Collection getSelectedSeries() {
        // This pane has no series table, so it always reports an empty, immutable set.
        return Collections.EMPTY_SET;
    }

    @Override
    protected Collection getCases() {
        // Cases come from the detail table here, the reverse of the case search panel.
        return getMasterDetailPanel().getDetailSelections();
    }

    /**
     * Calls removeCases with the given items on every listed collection, then signals that the
     * master model changed so the rows are redrawn in place.
     */
    public void warnIfAllSeriesDeleted(Collection series) {
        for (Iterator i = getMasterDetailPanel().getMasterRows().iterator(); i.hasNext(); )
            ((TeachingCollection)i.next()).removeCases(series);

        getMasterDetailPanel().masterTableModelChanged();
    }

    @Override
    protected void onMatchSelected(Match match) {
        clearTables();

        // Old rows are cleared just before this. The worker runs under a cancellable controller
        // parented to this panel's window and delivers its results back to this panel.
        WorkerControllerUtilities.createCancellableController(
            new CollectionSearchWorker(this, teachingFileService.getSession(), match),
            SwingUtilities.windowForComponent(this),
            ViewerIconLoader.loadIcon("connect-to-server.png"), //$NON-NLS-1$
            "Searching Teaching Files").start(); //$NON-NLS-1$
    }

    @Override
    protected TeachingFileObjectType getObjectType() {
        return TeachingFileObjectType.TEACHING_COLLECTION;
    }

    private EventListener selectionListener;

    private void registerSelectionListener(SearchFrame searchFrame) {
        // The same instance is kept in this field and added to the frame for TableSelectionEvent.
        selectionListener = new TableSelectionListener(this);
        searchFrame.addEventListener(TableSelectionEvent.class, selectionListener);
    }

}
