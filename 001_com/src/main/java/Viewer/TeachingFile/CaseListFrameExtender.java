/*
 * Adds teaching-file case and collection commands to a search frame: edit and delete items for the
 * case table and for the cases inside a collection, and create, edit and delete items for
 * collections. The constructor builds every menu item before it registers a
 * TableSelectionListener, because that listener enables and disables those items as table
 * selections change. Each item's listener calls back into this extender. Each lookup goes through
 * getPanel, which finds the frame's TeachingFileFrameExtender and returns its case or collection
 * MasterDetailPanel.
 */
package Viewer.TeachingFile;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Table.MasterDetailPanel;
import GuiUtilities.Table.TableSelectionEvent;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.KeyHandler;
import MelvaVo.ViewerIconLoader;

import Viewer.Feature.FrameContext;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.SearchFrame;

import com.syrobex.datamodels.teachingfile.Accessible;
import com.syrobex.datamodels.teachingfile.TeachingCollection;

import java.awt.Component;
import java.awt.Frame;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class CaseListFrameExtender extends FrameExtender {

    private static final String editCaseLabel = "Edit selected case";
    private static final String editCollectionLabel = "Edit selected collection";
    private static final String createCollectionLabel = "Create collection";
    /**
     * Package-visible because each delete item also uses its label as its action command.
     */
    static final String deleteCasesLabel = "Delete selected cases";
    static final String deleteCollectionsLabel = "Delete selected collections";

    private static final boolean defaultEnabled = true;
    private static final boolean defaultDisabled = false;
    final SearchFrame frame;
    final TeachingFileFeature feature;
    /**
     * Teaching-file context found in the session under the feature's module; it is passed to every
     * SendToPacsDialog opened here.
     */
    private TeachingFileContext model;
    private EventListener selectionListener;
    private JMenuItem editCaseMenuItem;
    private JMenuItem editDetailCaseMenuItem;
    private JMenuItem deleteCasesMenuItem;
    private JMenuItem deleteDetailCasesMenuItem;
    private JMenuItem createCollectionMenuItem;
    private JMenuItem editCollectionMenuItem;
    private JMenuItem deleteCollectionsMenuItem;

    public CaseListFrameExtender(SearchFrame frame, TeachingFileFeature feature) {
        super(frame.getSession());
        this.frame = frame;
        this.feature = feature;
        model = (TeachingFileContext) frame.getSession().getFeatureHandler(this.feature.getModule());
        createMenuItems();
        registerListeners();
    }

    /**
     * Case items come in two copies: the true variant acts on the case panel's master table and
     * the false variant acts on the collection panel's detail table.
     */
    private void createMenuItems() {
        editCaseMenuItem = createEditCaseItem(true);
        editDetailCaseMenuItem = createEditCaseItem(false);
        deleteCasesMenuItem = createDeleteCasesItem(true);
        deleteDetailCasesMenuItem = createDeleteCasesItem(false);
        createCollectionMenuItem = createCreateCollectionItem();
        editCollectionMenuItem = createEditCollectionItem();
        deleteCollectionsMenuItem = createDeleteCollectionsItem();
    }

    /**
     * The menu fields must already exist here, since the listener can call updateSelectionState
     * and updateCollectionItems as soon as it is registered.
     */
    private void registerListeners() {
        selectionListener = new TableSelectionListener(this);
        frame.addEventListener(TableSelectionEvent.class, selectionListener);
    }

    /**
     * Edit needs exactly one selected item and delete needs every selected item to be modifiable;
     * for example, two modifiable rows enable delete but not edit. An empty selection counts as
     * all modifiable, so delete is enabled and edit is not. The flag decides which of the two item
     * pairs is updated.
     */
    void updateSelectionState(MasterDetailPanel panel, boolean caseTabSelected) {
        Collection items = getSelections(panel, caseTabSelected);
        boolean allModifiable = isAllModifiable(items);
        boolean canEdit = allModifiable && (items.size() == 1);
        if (caseTabSelected) {
            editCaseMenuItem.setEnabled(canEdit);
            deleteCasesMenuItem.setEnabled(allModifiable);
        } else {
            editDetailCaseMenuItem.setEnabled(canEdit);
            deleteDetailCasesMenuItem.setEnabled(allModifiable);
        }
    }

    /**
     * Applies the same rule as updateSelectionState to the collection panel's master selections,
     * setting the edit and delete collection items.
     */
    final void updateCollectionItems() {
        Collection items = getPanel(false).getMasterSelections();
        boolean allModifiable = isAllModifiable(items);
        deleteCollectionsMenuItem.setEnabled(allModifiable);
        editCollectionMenuItem.setEnabled((items.size() == 1) && allModifiable);
    }

    /**
     * Checks each item against the session's user name and stops at the first item that user
     * cannot modify. It returns true for an empty collection. Each element must be Accessible, or
     * the cast throws.
     */
    boolean isAllModifiable(Collection items) {
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            Accessible accessible = (Accessible) iter.next();
            if (!accessible.isModifiableBy(frame.getSession().getUsername())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean addMenuItems(MenuType menuType, MinimalMenuInterface menu) {
        if (menuType == TeachingFileMenuAction.CASE_MENU) {
            menu.add(editCaseMenuItem);
            menu.add(deleteCasesMenuItem);
            return true;
        }
        if (menuType == TeachingFileMenuAction.DETAIL_CASE_MENU) {
            menu.add(editDetailCaseMenuItem);
            menu.add(deleteDetailCasesMenuItem);
            return true;
        }
        if (menuType == TeachingFileMenuAction.COLLECTION_MENU) {
            menu.add(createCollectionMenuItem);
            menu.add(editCollectionMenuItem);
            menu.add(deleteCollectionsMenuItem);
            return true;
        }
        return false;
    }

    @Override
    public boolean addToolBarItems(ToolBarCategory category, JToolBar toolBar) {
        return false;
    }

    @Override
    public void configureKeyHandler(KeyHandler contributionContext) {}

    @Override
    public void configureComponent(FrameContext componentContext, Component target) {
        if (componentContext == TeachingFileMenuAction.CASE_TABLE_CONTEXT) {
            target.addMouseListener(new DoubleClickListener(this));
        }
    }

    private JMenuItem createEditCollectionItem() {
        JMenuItem item = new JMenuItem(editCollectionLabel, ViewerIconLoader.loadScaledIcon("edit-collection.png", 16, 16));
        item.addActionListener(new EditCollectionListener(this));
        return item;
    }

    private JMenuItem createCreateCollectionItem() {
        JMenuItem item = new JMenuItem(createCollectionLabel, ViewerIconLoader.loadScaledIcon("add-collection.png", 16, 16));
        item.addActionListener(new CreateCollectionListener(this));
        return item;
    }

    /**
     * The flag is passed on to EditCaseListener, which uses it both to pick the panel and to
     * choose master or detail selections.
     */
    private JMenuItem createEditCaseItem(boolean searchTable) {
        JMenuItem item = new JMenuItem(editCaseLabel, ViewerIconLoader.loadScaledIcon("case-frame.png", 16, 16));
        item.addActionListener(new EditCaseListener(this, searchTable));
        return item;
    }

    /**
     * The provider resolves the panel when it is asked, not when the item is built, so
     * DeleteListener always sees the panel that is current at that moment.
     */
    private JMenuItem createDeleteCasesItem(boolean isSearchTable) {
        JMenuItem item = new JMenuItem(deleteCasesLabel, ViewerIconLoader.loadScaledIcon("del-case.png", 16, 16));
        item.setActionCommand(deleteCasesLabel);
        CaseTablePanelProvider provider = new CaseTablePanelProvider(this, isSearchTable);
        item.addActionListener(new DeleteListener(frame, provider, isSearchTable));
        return item;
    }

    private JMenuItem createDeleteCollectionsItem() {
        JMenuItem item = new JMenuItem(deleteCollectionsLabel, ViewerIconLoader.loadScaledIcon("del-collection.png", 16, 16));
        item.setActionCommand(deleteCollectionsLabel);
        CollectionTablePanelProvider provider = new CollectionTablePanelProvider(this);
        item.addActionListener(new DeleteListener(frame, provider, false));
        return item;
    }

    /**
     * Looks up the TeachingFileFrameExtender again on each call and throws IllegalStateException
     * if the frame has none, so every caller fails fast when that extender is missing.
     */
    final MasterDetailPanel getPanel(boolean caseTabSelected) {
        TeachingFileFrameExtender extender = findExtender(frame);
        if (extender == null) {
            throw new IllegalStateException("mTeachingFileViewSearchFrameExtender is null.");
        }

        if (caseTabSelected) {
            return extender.getCaseSearchPanel().getMasterDetailPanel();
        }
        return extender.getCollectionSearchPanel().getMasterDetailPanel();
    }

    /**
     * Requires at least one selected collection and uses only the first. It returns without a
     * dialog if the user cannot modify that collection. The panel's root window must be a Frame
     * for the cast to work. The dialog's returned collection is ignored, and the master table is
     * refreshed once the dialog call returns.
     */
    final void editSelectedCollection() {
        MasterDetailPanel panel = getPanel(false);
        Collection selections = panel.getMasterSelections();
        TeachingCollection tc = (TeachingCollection) selections.iterator().next();
        if (!tc.isModifiableBy(frame.getSession().getUsername())) {
            return;
        }
        new SendToPacsDialog((Frame) SwingUtilities.getRoot(panel),
                model, tc).showAndGetCollection();
        panel.masterTableModelChanged();
    }

    /**
     * The collection panel is used here only to find the owning window for the dialog.
     */
    final void createCollection() {
        MasterDetailPanel panel = getPanel(false);
        new SendToPacsDialog((Frame) SwingUtilities.getRoot(panel), model).show();
    }

    static TeachingFileFrameExtender findExtender(SearchFrame frame) {
        return (TeachingFileFrameExtender) frame.findExtender(TeachingFileFrameExtender.class);
    }

    /**
     * True returns the master table's selections and false returns the detail table's selections.
     */
    final Collection getSelections(MasterDetailPanel panel, boolean caseSelected) {
        if (caseSelected) {
            return panel.getMasterSelections();
        }
        return panel.getDetailSelections();
    }
}
