/*
 * Library panel for view items: a split pane with the modality's views on the left and layout
 * details on the right, given a title and the actions toolbar. Two factories choose the mode.
 * createView builds a standalone library with its own selection model and no drop hint.
 * createViewFrom shares the caller's selection model, shows the drag hint and activates the panel.
 * Repository contents arrive through applyState as private and public collections, the add, remove
 * and copy hooks forward to the views panel, and selection changes feed the details panel and end
 * editing.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.viewer.layout.protocol.OverrideViewDescription;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.manager.AbstractLibraryPanel;
import com.syrobex.viewer.layout.protocol.manager.LibraryActionsController;
import com.syrobex.viewer.layout.protocol.manager.PanelUtilities;
import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;
import com.syrobex.viewer.layout.protocol.manager.SelectionListener;
import com.syrobex.viewer.layout.protocol.manager.SelectionModel;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditor;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolRepositories;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepository;

import java.awt.Dimension;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class ViewLibraryPanel extends AbstractLibraryPanel<ProtocolItem2> {

    private static final String LIBRARY_TITLE = "View Library";

    private static final String DROP_HINT = "Drag and drop view thumbnails to your steps.";

    public static final Dimension THUMBNAIL_SIZE = new Dimension(100, 100);

    private final JPanel panel;
    private final ViewsPanel viewsPanel;
    private final LayoutDetailsPanel stepsPanel;

    public static ViewLibraryPanel createView(ProtocolRepositories repositories, boolean privateLock) {
        return new ViewLibraryPanel(repositories, null, privateLock, "");
    }

    public static ViewLibraryPanel createViewFrom(ProtocolRepositories repositories, SelectionModel steps,
            boolean privateLock) {
        ViewLibraryPanel library = new ViewLibraryPanel(repositories, steps, privateLock, DROP_HINT);
        // Only this factory calls activate before returning; createView returns the panel without
        // that call.
        library.activate();
        return library;
    }

    private ViewLibraryPanel(ProtocolRepositories repositories, SelectionModel steps,
            boolean privateLock, String dropHint) {
        // Without an outside selection model the actions run in NON_PROTOCOL mode; with a shared
        // one they run in NONE mode. The private repository is passed as the base repository in
        // both cases.
        super(repositories, repositories.getPrivateRepository(), privateLock,
                steps == null ? LibraryActionsController.LibraryActionsMode.NON_PROTOCOL : LibraryActionsController.LibraryActionsMode.NONE, "View");
        // A standalone panel gets a local selection model, so the views and details panels still
        // share one.
        if (steps == null) {
            steps = new SelectionModel();
        }
        viewsPanel = new ViewsPanel(steps, getProtocolContext().getModality() + " Views", dropHint);
        stepsPanel = new LayoutDetailsPanel(getProtocolContext().getModality());
        // Both listeners go on the same model, with the details panel registered before the
        // editing actions.
        steps.addListener(stepsPanel.createListener());
        steps.addListener(createActions());
        // buildPanel reads viewsPanel and stepsPanel, so it must run after both exist; resetView
        // comes last.
        panel = buildPanel();
        resetView();
    }

    @Override
    protected JComponent buildContent() {
        return panel;
    }

    @Override
    protected void applyState(Map items) {
        // The map is keyed by access type; a missing key passes null for that collection.
        viewsPanel.setItems((Collection) items.get(ProtocolItemRepository.AccessType.PRIVATE),
                (Collection) items.get(ProtocolItemRepository.AccessType.PUBLIC));
    }

    private SelectionListener createActions() {
        return new ViewLibraryActions(this);
    }

    private JPanel buildPanel() {
        JComponent stepsComp = stepsPanel.getPanel();
        // The details panel's minimum size is pinned to its preferred size, and a resize weight of
        // 1 gives all extra width to the views side.
        stepsComp.setMinimumSize(stepsComp.getPreferredSize());
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, viewsPanel.getComponent(), stepsPanel.getPanel());
        split.setResizeWeight(1);

        return PanelUtilities.createTitledPanel(LIBRARY_TITLE, getActionsController().getToolbar(), split);
    }

    @Override
    protected void openEditor(final ProtocolItem2 protocolItem, AsyncReturn saveHandler) {
        // The editor replaces the panel's content through showContent and receives the save
        // handler to report its result.
        showContent(new ViewEditor(getProtocolContext().getModality(), saveHandler, protocolItem).getComponent());
    }

    @Override
    protected void addView(ProtocolItem2 view) {
        viewsPanel.addItem(view);
    }

    @Override
    protected void addPrivateView(ProtocolItem2 view) {
        viewsPanel.addItem(view, false);
    }

    @Override
    protected void addPublicView(ProtocolItem2 view) {
        viewsPanel.addItem(view, true);
    }

    @Override
    protected ProtocolEntry getRootContext() {
        return viewsPanel.getSelected();
    }

    @Override
    protected void removeView(ProtocolItem2 view) {
        viewsPanel.removeItem(view);
    }

    @Override
    protected Collection getItems() {
        // getItems holds at most the one selected entry, and is empty when nothing is selected.
        if (getRootContext() == null) {
            return Collections.EMPTY_LIST;
        }

        return CollectionUtilities.finalList(new ProtocolEntry[] { getRootContext() });
    }

    @Override
    protected ProtocolItem2 renameView(ProtocolItem2 view, String viewName) {
        // Renaming always throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Rename view is not yet implemented");
    }

    @Override
    protected ProtocolItem2 copyView(ProtocolItem2 view) {
        return OverrideViewDescription.copyOf(view);
    }

    @Override
    protected ProtocolItem2 asView(ProtocolItem2 item) {
        // Items here are already views, so they are returned as they are.
        return item;
    }
}
