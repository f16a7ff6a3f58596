/*
 * Service task that fetches keyword matches from the teaching-file server. When the context's
 * supportsProtocol2 flag, recorded by ServerCapabilitiesTask, is true, it calls the protocol 2
 * service with a null argument. Otherwise it logs a warning and returns the defaults it was given.
 * The handle methods do nothing, so the result is used only by whoever calls the task.
 */
package Viewer.TeachingFile;

import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.datamodels.teachingfile.KeywordMatches;
import com.syrobex.teachingfile.TeachingFileServices;
import com.syrobex.teachingfile.TeachingFileServices2;

class KeywordMatchesTask extends TeachingFileServiceWorker
{
    final KeywordMatches defaultMatches;
    final TeachingFileContext owner;

    KeywordMatchesTask(TeachingFileContext context, ViewerSession session, KeywordMatches defaultMatches)
    {
        super(session);
        owner = context;
        this.defaultMatches = defaultMatches;
    }

    @Override
    public void handleCancel()
    {
    }

    @Override
    public void handleSuccess(Object returnValue)
    {
    }

    @Override
    public void handleException(Exception e)
    {
    }

    @Override
    protected Object callService(TeachingFileServices services) throws Exception
    {
        // False here if capabilities were never loaded or failed, since the context resets the
        // flag on failure.
        if (owner.supportsProtocol2)
        {
            return ((TeachingFileServices2) services).findKeywordMatches(null);
        }
        else
        {
            Log.warning("Server does not support TeachingFileProtocol2: will not have list of user/master keywords.");
            return defaultMatches;
        }
    }
}
