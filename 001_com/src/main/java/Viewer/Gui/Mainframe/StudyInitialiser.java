/*
 * Loads by Study Instance UID. The search match is built from that UID, and the results are used
 * unfiltered. When nothing is found, the frame is reset and shows a localized error naming the
 * UID.
 */
package Viewer.Gui.Mainframe;

import DataModels.SearchFramework.Match;

import MelvaVo.ViewerLocalization;

import Viewer.Util.Log;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.text.MessageFormat;
import java.util.List;

/**
 * Load Initialiser that will get the study for the series with the requested InstanceUid.
 *
 */
final class StudyInitialiser implements LoadInitialiser
{

    final String studyInstanceUid;

    StudyInitialiser( String studyInstanceUid )
    {
        this.studyInstanceUid = studyInstanceUid;
    }

    @Override
    public UniversalWorkflowItemId getWorkflowItemId()
    {
        // With no workflow item, loadOrder never looks for an existing frame, and LoadCallback
        // receives a null frame.
        return null;
    }

    /**
     * Leaves the results exactly as the search returned them.
     */
    @Override
    public void filter( List items )
    {
        // Do Nothing
    }

    @Override
    public Match getMatch()
    {
        return LoaderUtilities.buildStudyMatch( this.studyInstanceUid );
    }

    @Override
    public void showFailure( ViewingFrame frame )
    {
        // The frame is dereferenced at once, so the caller must pass a non-null frame.
        frame.canClose();
        frame.frameManager.resetState();
        final String text = ViewerLocalization.getLocalizedString( "LoadInitialiserActionFactory.NoDataInStudy.Dialog.Message" );
        // The localized pattern receives the Study Instance UID as its only argument, {0}.
        final String message = MessageFormat.format( text, this.studyInstanceUid );
        final String logMessage = "Worklist-driven search failed: no studies found for Study Instance Uid: {0}";
        Log.warning( MessageFormat.format( logMessage, this.studyInstanceUid ) );
        frame.getViewingArea().setError( message );
    }
}
