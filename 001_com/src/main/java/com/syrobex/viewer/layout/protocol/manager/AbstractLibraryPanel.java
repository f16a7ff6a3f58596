package com.syrobex.viewer.layout.protocol.manager;

import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.viewer.layout.protocol.ProtocolItem;
import com.syrobex.viewer.layout.protocol.persistence.AsyncProtocolItemRepository;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolRepositories;

import javax.swing.JComponent;

/**
 * A protocol library whose items are views of type V: the library's item hooks and repository
 * events are handed to the view hooks of the subclass, which keeps its view list in step.
 */
public abstract class AbstractLibraryPanel<V extends ProtocolItem> extends AbstractProtocolLibrary {

    protected AbstractLibraryPanel(ProtocolRepositories protocolContext, AsyncProtocolItemRepository repository,
            boolean editable, LibraryActionsController.LibraryActionsMode mode, String title) {
        super(protocolContext, repository, editable, mode, title);
    }

    /** Shows the editor of the view; a null view means a new one. */
    protected abstract void openEditor(V view, AsyncReturn saveHandler);

    protected abstract void addView(V view);

    protected abstract void addPrivateView(V view);

    protected abstract void addPublicView(V view);

    protected abstract void removeView(V view);

    protected abstract V renameView(V view, String name);

    protected abstract V copyView(V view);

    /** The view to show for an item of the repository. */
    protected abstract V asView(V item);

    public JComponent getComponent() {
        return getContentPanel();
    }

    /** Loads the views from the repository. */
    public void activate() {
        cancel();
    }

    /** Stops listening to the repository; the panel is not used afterwards. */
    public void release() {
        dispose();
    }

    private V view(ProtocolItem item) {
        return asView((V) item);
    }

    @Override
    protected void applyItem(ProtocolItem item, AsyncReturn callback) {
        openEditor(item == null ? null : view(item), callback);
    }

    @Override
    protected ProtocolItem renameItem(ProtocolItem item, String title) {
        return renameView(view(item), title);
    }

    @Override
    protected ProtocolItem copyItem(ProtocolItem item) {
        return copyView(view(item));
    }

    @Override
    protected ProtocolItem prepareItem(ProtocolItem item) {
        return copyView(view(item));
    }

    @Override
    protected void onItemAdded(ProtocolItem item) {
        addView(view(item));
    }

    /** The changed view replaces the shown one, on the side (public or private) it is stored. */
    @Override
    protected void onItemChanged(ProtocolItem item) {
        V changed = view(item);
        removeView(changed);
        if (getProtocolContext().getPublicRepository().isStoredLocally(item)) {
            addPublicView(changed);
        } else {
            addPrivateView(changed);
        }
    }

    @Override
    protected void onItemPromoted(ProtocolItem item) {
        V promoted = view(item);
        removeView(promoted);
        addPublicView(promoted);
    }

    @Override
    protected void onItemDeleted(ProtocolItem item) {
        removeView(view(item));
    }
}
