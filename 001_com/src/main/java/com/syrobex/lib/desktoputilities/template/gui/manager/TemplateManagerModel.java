/*
 * Holds the template manager's state: a table model of TemplateItems rebuilt from the repository,
 * a single selected item, and whether an editor is open. Changes are reported to two listener
 * lists, one for selection and one for workflow. A repository listener registered in the
 * constructor rebuilds the list on each change. On an add or update it also selects the affected
 * template, and on a delete it clears the selection. Listeners are called synchronously on the
 * calling thread, each time over a copy of the list.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.persistence.RepositoryListener;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.MultiTemplateTableModel;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class TemplateManagerModel {
    
    private final List mWorkflowListeners;
    private final List mSelectionListeners;
    private final Repository mTemplateRepository;
    private final MultiTemplateTableModel mMultiTemplateTableModel;
    /**
     * Wraps each repository template in a TemplateItem, both when the table list is rebuilt and
     * when the repository listener selects an item.
     */
    final TemplateItemBuilder mItemBuilder;

    /**
     * Null means nothing is selected.
     */
    private TemplateItem mSelectedTemplate;
    private boolean mEditorOpened = false;
    
    TemplateManagerModel(Repository templateRepository, MultiTemplateTableModel multiTemplateTableModel, TemplateItemBuilder itemBuilder) {
        mTemplateRepository = templateRepository;
        mMultiTemplateTableModel = multiTemplateTableModel;
        mWorkflowListeners = Lists.newArrayList();
        mSelectionListeners = Lists.newArrayList();

        mTemplateRepository.addRepositoryListener(createRepositoryListener());

        mItemBuilder = itemBuilder;
        // updateContentFromRepo uses mItemBuilder, so it must run after that field is assigned.
        updateContentFromRepo();
    }

    /**
     * An absent value clears the selection. Otherwise the item is stored and selection listeners
     * get templateSelected with it.
     */
    void setSelectedTemplate(final Optional itemOptional) {
        if (!itemOptional.isPresent()) {
            clearSelection();
            return;
        } else if (itemOptional.equals(getSelectedTemplate())) {
            return;
        }
        mSelectedTemplate = (TemplateItem) itemOptional.get();
        DebugUtilities.printDebug("Setting selected template  [" + ((TemplateItem) itemOptional.get()).getTemplate().getName() + "] " +
                "on template manager model with content: " + ((TemplateItem) itemOptional.get()).getTemplate().getContent());
        fireTemplateSelected(mSelectedTemplate);
    }

    /**
     * Replaces the whole table content; nothing is merged.
     */
    void setTemplateList(final Collection content) {
        mMultiTemplateTableModel.setContent(content);
    }
    
    /**
     * Does nothing when nothing is selected, so selectionCleared fires only when a selection
     * actually goes away.
     */
    void clearSelection() {
        if (getSelectedTemplate() == null) {
            return;
        }
        mSelectedTemplate = null;
        fireSelectionCleared();
    }

    TemplateItem getSelectedTemplate() {
        return mSelectedTemplate;
    }

    /**
     * Listeners are notified on every call, even when the flag does not change.
     */
    void setEditorOpened(final boolean opened) {
        mEditorOpened = opened;
        if (opened) {
            fireEditorOpened();
        } else {
            fireEditorClosed();
        }
    }

    boolean isEditorOpened() {
        return mEditorOpened;
    }

    MultiTemplateTableModel getMultiTemplateTableModel() {
        return mMultiTemplateTableModel;
    }

    void addWorkflowListener(TemplateManagerWorkflowListener listener) {
        mWorkflowListeners.add(listener);
    }

    void addSelectionListener(TemplateManagerSelectionListener listener) {
        mSelectionListeners.add(listener);
    }

    void fireManagerClosed() {
        // Iterating over a copy lets a listener add listeners during the callback without a
        // ConcurrentModificationException. Listeners added that way are first notified on the next
        // event.
        for (Iterator iterator = Lists.newArrayList(mWorkflowListeners).iterator(); iterator.hasNext();) {
            final TemplateManagerWorkflowListener otherListener = (TemplateManagerWorkflowListener) iterator.next();

            otherListener.managerClosed();
        }
    }

    void fireEditorOpened() {
        for (Iterator iterator = Lists.newArrayList(mWorkflowListeners).iterator(); iterator.hasNext();) {
            final TemplateManagerWorkflowListener otherListener = (TemplateManagerWorkflowListener) iterator.next();

            otherListener.editorOpened();
        }
    }

    void fireEditorClosed() {
        for (Iterator iterator = Lists.newArrayList(mWorkflowListeners).iterator(); iterator.hasNext();) {
            final TemplateManagerWorkflowListener otherListener = (TemplateManagerWorkflowListener) iterator.next();

            otherListener.editorClosed();
        }
    }

    private void fireTemplateSelected(final TemplateItem item) {
        for (Iterator iterator = Lists.newArrayList(mSelectionListeners).iterator(); iterator.hasNext();) {
            final TemplateManagerSelectionListener otherListener = (TemplateManagerSelectionListener) iterator.next();

            otherListener.templateSelected(item);
        }
    }

    private void fireSelectionCleared() {
        for (Iterator iterator = Lists.newArrayList(mSelectionListeners).iterator(); iterator.hasNext();) {
            final TemplateManagerSelectionListener otherListener = (TemplateManagerSelectionListener) iterator.next();

            otherListener.selectionCleared();
        }
    }

    /**
     * Final because the constructor calls it, so a subclass cannot change behaviour that runs
     * during construction.
     */
    final void updateContentFromRepo() {
        final Collection newList = TemplateManagerUtils.createTemplateItemList(mItemBuilder, mTemplateRepository.getContent());
        setTemplateList(newList);
    }

    private RepositoryListener createRepositoryListener() {
        return new RepositoryListener<MultiMethodReportTemplate>() {
            @Override
            public void contentReplaced() {
                DebugUtilities.printDebug("Received contentReplaced() for template repository");
                updateContentFromRepo();
            }

            @Override
            public void contentUpdateException(Exception cause) {
                DebugUtilities.printException("Error updating the template cache", cause);
            }

            @Override
            public void itemUpdated(MultiMethodReportTemplate item) {
                DebugUtilities.printDebug("Received itemUpdated() for template repository");
                updateContentFromRepo();
                // The list is rebuilt first, and then a freshly built TemplateItem for the updated
                // template becomes the selection. It is not the instance now held in the table
                // list.
                final Optional value = Optional.of(mItemBuilder.build(item));
                setSelectedTemplate(value);
            }

            @Override
            public void itemAdded(MultiMethodReportTemplate item) {
                DebugUtilities.printDebug("Received itemAdded() for template repository");
                updateContentFromRepo();
                final Optional optional = Optional.of(mItemBuilder.build(item));
                setSelectedTemplate(optional);
            }

            @Override
            public void itemDeleted(MultiMethodReportTemplate item) {
                DebugUtilities.printDebug("Received itemDeleted() for template repository");
                updateContentFromRepo();
                // The selection is cleared after any delete, even when the deleted template was
                // not the selected one.
                clearSelection();
            }
        };
    }

    /**
     * Receives selection changes fired by setSelectedTemplate and clearSelection.
     */
    interface TemplateManagerSelectionListener {
        
        void templateSelected(TemplateItem item);
        
        void selectionCleared();
    }

    /**
     * Receives manager-closed and editor open/close notifications.
     */
    interface TemplateManagerWorkflowListener {

        void managerClosed();
        
        void editorOpened();

        void editorClosed();
    }
}
