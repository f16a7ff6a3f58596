/*
 * Process-wide singleton that subscribes to dicom storage association errors and lets loads
 * register tokens. AssociationErrorListener reports an error only while some load holds a token.
 * reportError logs the message and passes the user message to the central error reporter.
 */
package Viewer.Load;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.event.DicomStorageAssociationError;

import java.util.WeakHashMap;

import Viewer.Session.ViewerSession;
import Viewer.Util.ExceptionDispatcher;

public class LoadErrorMonitor
{

    private static LoadErrorMonitor instance = new LoadErrorMonitor();
    private final EventListener eventListener;

    /**
     * Weak keys: a token dropped without releaseToken stops counting once it is garbage collected.
     */
    final WeakHashMap tokens = new WeakHashMap();

    private LoadErrorMonitor()
    {
        eventListener = createEventListener();
        // Eager creation subscribes when the class loads, before any token exists.
        ExceptionDispatcher.getInstance().addListener( DicomStorageAssociationError.class, eventListener );
    }

    private EventListener createEventListener()
    {
        return new AssociationErrorListener( this );
    }

    static void reportError( ViewerSession session, String logMessage, String userMessage )
    {
        DebugManager.getDefault().printError( logMessage );
        // The user message is displayed through ErrorDisplayRunnable via invokeNowOrLater.
        EventQueueUtilities.invokeNowOrLater( new ErrorDisplayRunnable( session, userMessage ) );
    }

    public static LoadErrorMonitor getInstance()
    {
        return instance;
    }

    /**
     * Marks a dicom load as in progress. Association errors are only reported while at least one
     * token is held.
     * @return the new token
     */
    public synchronized LoadToken createToken()
    {
        LoadToken token = new LoadToken();

        tokens.put(
            token,
            null );

        return token;
    }

    public synchronized void releaseToken( LoadToken token )
    {
        tokens.remove( token );
    }
}
