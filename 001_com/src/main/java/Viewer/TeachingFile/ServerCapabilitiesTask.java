/*
 * Service task that records on the context whether the server's services implement
 * TeachingFileServices2. For protocol 2 it returns full server capabilities; otherwise it returns
 * only search capabilities. The caller casts the result according to that flag.
 */
package Viewer.TeachingFile;

import Viewer.Session.ViewerSession;

import com.syrobex.teachingfile.TeachingFileServices;
import com.syrobex.teachingfile.TeachingFileServices2;

class ServerCapabilitiesTask extends TeachingFileServiceWorker
{
    final TeachingFileContext owner;

    ServerCapabilitiesTask(TeachingFileContext context, ViewerSession session)
    {
        super(session);
        owner = context;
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
        // Set before the call so both the caller and KeywordMatchesTask can read which protocol
        // was found.
        owner.supportsProtocol2 = (services instanceof TeachingFileServices2);

        if (owner.supportsProtocol2)
        {
            return ((TeachingFileServices2) services).getServerCapabilities();
        }
        else
        {
            return services.getSearchCapabilities();
        }
    }
}
