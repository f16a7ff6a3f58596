/*
 * Hosts a protocol-library screen in one content panel and leaves building, editing and applying
 * items to subclasses. The constructor registers a repository listener that forwards add, change,
 * promote and delete events to the abstract onItem hooks, and dispose removes that listener again.
 * showContent swaps in an editor and tells the EditStateListeners that editing began. resetView
 * rebuilds the library view through buildContent, tells them editing ended and refreshes the
 * action states. A LibraryActionsController, built from the same repository and change tracker,
 * receives results through submitResult.
 */
package com.syrobex.viewer.layout.protocol.manager;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Dialog.ValueValidator;

import Viewer.Util.LogicalModality;

import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.viewer.layout.protocol.ProtocolItem;
import com.syrobex.viewer.layout.protocol.persistence.AsyncProtocolItemRepository;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolRepositories;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class AbstractProtocolLibrary {
    private final javax.swing.JPanel contentPanel;
    /**
     * Listeners are weak keys with null values. Adding the same listener twice keeps one entry,
     * and a listener nothing else references can vanish without being removed.
     */
    private final Map viewListeners = new WeakHashMap();
    private final ProtocolRepositories protocolContext;
    private final AsyncProtocolItemRepository repository;
    private final ProtocolLibraryView changeTracker;
    private final LibraryActionsController actionsController;
    private final boolean editable;
    private final ProtocolItemRepositoryEventHandler repositoryListener;

    protected AbstractProtocolLibrary(ProtocolRepositories protocolContext,
                                      AsyncProtocolItemRepository repository,
                                      boolean editable, LibraryActionsController.LibraryActionsMode mode, String title) {
        this.protocolContext = protocolContext;
        this.repository = repository;
        // Must be assigned before createActionsController runs, because that method passes
        // getChangeTracker() to the controller.
        this.changeTracker = new StatusPanel2();
        this.editable = editable;
        actionsController = createActionsController(this.repository, editable, mode, title, protocolContext.getModality());
        contentPanel = new JPanel(new BorderLayout());
        repositoryListener = new ProtocolItemRepositoryEventHandler(this);
        this.repository.addListener(repositoryListener);
    }

    protected abstract JComponent buildContent();

    /**
     * Returns null unless a subclass supplies a validator for the item.
     */
    protected ValueValidator createValidator(ProtocolItem item) { return null; }

    protected abstract void applyItem(ProtocolItem item, AsyncReturn callback);

    protected abstract ProtocolItem renameItem(ProtocolItem item, String title);

    protected abstract ProtocolItem copyItem(ProtocolItem item);

    protected abstract void onItemAdded(ProtocolItem item);

    protected abstract void onItemChanged(ProtocolItem item);

    protected abstract void onItemPromoted(ProtocolItem item);

    protected abstract void onItemDeleted(ProtocolItem item);

    protected abstract ProtocolEntry getRootContext();

    protected abstract Collection getItems();

    protected abstract void applyState(Map state);

    protected abstract ProtocolItem prepareItem(ProtocolItem item);

    public void dispose() { repository.removeListener(repositoryListener); }

    public javax.swing.JPanel getContentPanel() { return contentPanel; }

    /**
     * Cancelling sends the shared null AsyncReturn through the same refresh path as a real result.
     */
    public void cancel() { submitResult(AsyncReturn.NullAsyncReturn.NULL_INSTANCE); }

    public void submitResult(AsyncReturn callback) { getActionsController().refresh(callback); }

    public void addListener(EditStateListener listener) { viewListeners.put(listener, null); }

    protected void notifyListeners(boolean isInEditState) {
        for (Iterator i = viewListeners.keySet().iterator(); i.hasNext();) {
            EditStateListener editStateListener = (EditStateListener) i.next();
            editStateListener.editStateChanged(isInEditState);
        }
    }

    protected void resetView() {
        PanelUtilities.setPanelContent(getContentPanel(), buildContent());
        notifyListeners(false);
        // Passing false refreshes the action states without clearing the change tracker's status.
        finishEditing(false);
    }


    protected void showContent(JComponent component) {
        PanelUtilities.setPanelContent(getContentPanel(), component);
        notifyListeners(true);
    }

    public boolean confirmDiscard(String title, boolean hasUnsavedChanges) {
        // Without unsaved changes no dialog is shown and the discard is allowed. The dialog offers
        // OK and Cancel, and OK_OPTION and YES_OPTION share the value 0. So only OK returns true,
        // while Cancel or closing the dialog returns false.
        int confirm = hasUnsavedChanges ? getConfirmationDialogResult(title) : JOptionPane.YES_OPTION;
        if (confirm != JOptionPane.YES_OPTION) return false;

        return true;
    }

    protected void reloadItems() {
        getActionsController().disableActions();
    }

    public void finishEditing(boolean finished) {
        // Only a finished edit clears the status, but the action states are refreshed either way.
        if (finished) getChangeTracker().clearStatus();
        getActionsController().updateActionStates();
    }

    private int getConfirmationDialogResult(String title) {
        final String message = "All Changes to the current " + title + " will be lost. Continue?";
        // The dialog is parented to the window holding the content panel. For example, the title
        // "Protocol" gives the dialog title "Back to Protocol Library".
        return MultiMonitorOptionDialog.showConfirmDialog(SwingUtilities.windowForComponent(getContentPanel()), message, "Back to " + title + " Library",
                                                          JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
    }

    public ProtocolRepositories getProtocolContext() {
        return protocolContext;
    }

    protected ProtocolLibraryView getChangeTracker() {
        return changeTracker;
    }

    public LibraryActionsController getActionsController() {
        return actionsController;
    }

    protected boolean isEditable() {
        return editable;
    }

    private LibraryActionsController createActionsController(
        AsyncProtocolItemRepository repository,
        boolean editable, 
        LibraryActionsController.LibraryActionsMode mode,
        String title,
        LogicalModality modality) {

        return new LibraryActionsController(repository, this, editable, getChangeTracker(), mode, title, modality);
    }


}
