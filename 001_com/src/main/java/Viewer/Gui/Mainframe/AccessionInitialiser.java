/*
 * Drives a load for one workflow item, identified by accession number and patient ID. The search
 * match is built from the patient ID alone. The results are then narrowed in place to the
 * requested accession number. When nothing is left, the failure is logged and shown as an error in
 * the given frame's viewing area.
 */
package Viewer.Gui.Mainframe;

import DataModels.SearchFramework.Match;

import MelvaVo.ViewerLocalization;

import Viewer.Util.Log;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.worklist.integration.DefaultOrderId;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Load Initialiser that will filter on the exact accession number.
 *
 */
class AccessionInitialiser implements LoadInitialiser
{
    private List filteredItems = null;

    /**
     * Holds both identifiers. It is fixed at construction, and getMatch, filter and showFailure
     * all read from it.
     */
    private final UniversalWorkflowItemId workflowItemId;

    public AccessionInitialiser( UniversalWorkflowItemId workflowItemId )
    {
        this.workflowItemId = workflowItemId;
    }

    public AccessionInitialiser( String accessionNumber, String patientId )
    {
        createOrderId( accessionNumber, patientId );
        this.workflowItemId = new UniversalWorkflowItemId( accessionNumber, patientId );
    }

    @Override
    public UniversalWorkflowItemId getWorkflowItemId()
    {
        return workflowItemId;
    }

    private void createOrderId( String accessionNumber, String patientId )
    {
        new DefaultOrderId( patientId, accessionNumber );
    }

    @Override
    public void filter( List items )
    {
        filteredItems = new ArrayList( items );
        // Filters the caller's list in place, not the copy. Exact matches are kept, and so are
        // entries with no accession number (see AccessionNumberPredicate).
        LoadInitialiserFactory.filterByAccessionNumber( items, workflowItemId.getAccessionNumber() );
    }

    @Override
    public Match getMatch()
    {
        // Searches by patient ID only, so narrowing to the accession number happens afterwards in
        // filter.
        return LoaderUtilities.buildPatientMatch( workflowItemId.getPatientId() );
    }

    @Override
    public void showFailure( ViewingFrame frame )
    {
        String accessionNumber = this.workflowItemId.getAccessionNumber();
        String patientId = this.workflowItemId.getPatientId();

        String str = ViewerLocalization.getLocalizedString( "LoadInitialiserActionFactory.NoDataInAccessionNumber.Dialog.Message" );
        // The localized pattern receives the accession number as {0} and the patient ID as {1};
        // the log pattern below takes them in the opposite order.
        String message = MessageFormat.format( str, accessionNumber, patientId );
        String logMessage = "Worklist-driven search failed: no studies found for patient ID {0}, accession num {1}";
        Log.warning( MessageFormat.format( logMessage, patientId, accessionNumber ) );

        frame.getViewingArea().setError( message );
    }
}
