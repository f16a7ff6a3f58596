package Viewer.TeachingFile;

import Viewer.Session.ViewerSession;

import com.syrobex.teachingfile.TeachingFileServices;

import java.util.Collection;

/**
 * Deletes the given cases.
 */
class DeleteCasesTask extends TeachingFileServiceWorker
{
    /**
     * The cases to be deleted.
     */
    final Collection cases;
    
    /**
     * The delete listener.
     */
    final DeleteListener owner;
    
    /**
     * Construct the delete cases task.
     */
    DeleteCasesTask(DeleteListener owner, ViewerSession session, Collection cases) {
        // The cases collection is kept as given, so it should not be changed until the task
        // finishes.
        super(session);
        this.owner = owner;
        this.cases = cases;
    }

    /**
     * Do the delete. 
     */
    protected Object callService(TeachingFileServices services) throws Exception
    {
        services.deleteCases(cases);
        // The service returns nothing useful, so success is signalled only by handleSuccess being
        // called.
        return null;
    }

    /**
     * Do nothing.
     */
    public void handleCancel()
    {
        // nothing
    }

    /**
     * Remove the deleted cases from the table.
     */
    public void handleSuccess(Object arg0)
    {
        // The table is updated only after the server delete succeeds, so a failed delete leaves
        // the rows visible.
        owner.removeFromTable(cases);
    }

    /**
     * Display to the user.
     */
    public void handleException(Exception e)
    {
        owner.showError("Error deleting teaching cases from the PACS.", getErrorMessage(e, "Error deleting cases."), e);
    }
}
