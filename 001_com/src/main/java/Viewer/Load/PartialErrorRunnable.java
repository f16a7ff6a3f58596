/*
 * Formats the message into the localized partial-error template and logs the result for the
 * session through the central error reporter.
 */
package Viewer.Load;

import MelvaVo.CentralErrorReporter;
import MelvaVo.ViewerLocalization;

import java.text.MessageFormat;

import Viewer.Session.ViewerSession;

/**
 * Passes a localized partial error message for a session to the error reporter.
 */
final class PartialErrorRunnable
    implements Runnable
{
    final ViewerSession session;
    final String message;
    
    PartialErrorRunnable(ViewerSession session, String message)
    {
        this.session = session;
        this.message = message;
    }
    
    @Override
    public void run()
    {
        // The message is the only format argument; the template decides where it appears.
        CentralErrorReporter.getInstance().logMessage(
            session, 
            MessageFormat.format(ViewerLocalization.getLocalizedString(
                "DicomStorageDatasetLoaderUtilities.InternalMessage.Partial.Error.Message"), message));

    }
}
