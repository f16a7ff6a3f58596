package Viewer.TeachingFile;

import GuiUtilities.Table.DataModelTableModel;
import GuiUtilities.Table.TableSorter;

import Viewer.Session.ViewerSession;

import com.syrobex.teachingfile.TeachingFileServices;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Deletes a set of collections, removing them from the table.
 */
class DeleteCollectionsTask extends TeachingFileServiceWorker
{
    /**
     * The collections to delete.
     */
    final Collection collections;
    
    /**
     * The listener, for error feedback.
     */
    final DeleteListener owner;
    
    /**
     * Construct the delete collections task.
     */
    DeleteCollectionsTask(DeleteListener owner, ViewerSession session, Collection collections) {
        super(session);
        this.owner = owner;
        this.collections = collections;
    }

    /**
     * Delete the given collections.
     */
    protected Object callService(TeachingFileServices services) throws Exception
    {
        services.deleteCollections(collections);
        return null;
    }

    /**
     * Does nothing.
     */
    public void handleCancel()
    {
        // nothing
    }

    /**
     * Remove the deleted collections from the table.
     */
    public void handleSuccess(Object arg0)
    {
        // The master table model is a TableSorter wrapping a DataModelTableModel; any other model
        // makes these casts throw.
        TableSorter tableSorter = (TableSorter)owner.masterDetail.getMasterDetailPanel().getMasterTable().getModel();
        DataModelTableModel model = (DataModelTableModel)tableSorter.getTableModel();
        // The rows are copied because removing them from the live model list would change the
        // table's data in place.
        List newData = new ArrayList(model.getAllRows());
        // removeAll uses equals, so a row is dropped only if it equals one of the deleted
        // collections.
        newData.removeAll(collections);
        // Installing a new model rebuilds the master table without the deleted rows.
        owner.masterDetail.getMasterDetailPanel().setMasterTableModel(newData);
    }

    /**
     * Report the error to the user.
     */
    public void handleException(Exception e)
    {
        owner.showError("Error deleting teaching collections from the PACS", getErrorMessage(e, "Error deleting collections."), e);
    }
}
