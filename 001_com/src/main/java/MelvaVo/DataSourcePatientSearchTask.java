/*
 * Runs a search on one data source for the given patient ids and reports the outcome through the
 * listener the caller passes in.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;

class DataSourcePatientSearchTask implements AsynchronousCallable
{
    final com.syrobex.viewer.datasource.DataSource dataSource;
    final java.util.Set uids;
    final EntryToCallableTransformer owner;

    DataSourcePatientSearchTask(EntryToCallableTransformer entrytocallabletransformer, com.syrobex.viewer.datasource.DataSource datasource, java.util.Set set)
    {
        super();
        owner = entrytocallabletransformer;
        dataSource = datasource;
        uids = set;
    }

    /**
     * Builds a patient-id match from uids and starts an internal-scope match task on the data
     * source's search source. The listener is passed straight through, and the returned controller
     * governs that task.
     */
    @Override
    public TaskController call(CallListener calllistener)
    {
        return dataSource.getSearchSource().createMatchTask(com.syrobex.viewer.mainframe.load.LoaderUtilities.buildPatientIdsMatch(uids), -1, false, com.syrobex.viewer.patientsearch.client.search.SearchScope.SEARCH_INTERNAL, calllistener);
    }
}
