/*
 * Turns dicom storage association error events into a log line and a user message for the latest
 * session, but only while LoadErrorMonitor holds at least one load token.
 */
package Viewer.Load;

import GuiUtilities.Event.EventListener;

import MelvaVo.ViewerLocalization;

import com.syrobex.viewer.dicomstorage.event.DicomStorageAssociationErrorEvent;

import java.text.MessageFormat;
import java.util.EventObject;

import Viewer.Session.SessionManager;

class AssociationErrorListener
    implements EventListener
{
    final LoadErrorMonitor monitor;

    AssociationErrorListener( LoadErrorMonitor monitor )
    {
        this.monitor = monitor;
    }

    @Override
    public void eventReceived( EventObject e )
    {
        if ( e instanceof DicomStorageAssociationErrorEvent )
        {
            // Takes the monitor's lock, the same one createToken and releaseToken use, so the
            // token count is read consistently.
            synchronized ( monitor )
            {
                if ( monitor.tokens.size() > 0 )
                {
                    DicomStorageAssociationErrorEvent ev = (DicomStorageAssociationErrorEvent) e;

                    String logMessage = MessageFormat.format(
                        "DicomScp association error :{0}",
                        ev.getErrorMessage() );

                    String userMessage = MessageFormat.format(
                        ViewerLocalization
                            .getLocalizedString( "DicomStorageAssociationErrorMonitor.DicomScpAssociation.Error.Message" ),
                        ev.getErrorMessage() );

                    // Reports against whichever session is latest, not necessarily the one that
                    // started the load.
                    LoadErrorMonitor.reportError(
                        SessionManager.getInstance().getLatestSession(),
                        logMessage,
                        userMessage );
                }
            }
        }
    }
}
