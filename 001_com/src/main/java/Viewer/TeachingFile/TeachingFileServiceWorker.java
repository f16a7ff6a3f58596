/*
 * Base for background calls to the teaching-file server. On each call, call() builds a service
 * proxy from the session's base URL, user name and session key, then hands it to the subclass's
 * callService. All workers share one static Service description. getErrorMessage turns the service
 * library's exceptions into messages that can be shown to the user.
 */
package Viewer.TeachingFile;

import DataStructures.CollectionUtilities;

import GuiUtilities.Worker.Worker;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.AuthorizationException;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;
import com.syrobex.teachingfile.TeachingFileProtocol1;
import com.syrobex.teachingfile.TeachingFileProtocol2;
import com.syrobex.teachingfile.TeachingFileServices;

public abstract class TeachingFileServiceWorker implements Worker {
    private final ViewerSession session;
    /**
     * Endpoint path "/TeachingFile/Services", with Burlap as the default serialization protocol.
     * The serialization protocols listed are Burlap and Hessian, and the application protocols are
     * listed in the order 2, then 1.
     */
    private static final Service service = new Service("/TeachingFile/Services",
            BurlapSerializationProtocol1.getInstance(),
            CollectionUtilities.finalList(
                    new AbstractSerializationProtocol[] { BurlapSerializationProtocol1.getInstance(),
                            HessianSerializationProtocol1.getInstance() }),
            CollectionUtilities.finalList(new AbstractApplicationProtocol[] {
                    TeachingFileProtocol2.getInstance(), TeachingFileProtocol1.getInstance() }));

    public TeachingFileServiceWorker(ViewerSession session) {
        this.session = session;
    }

    @Override
    public Object call() throws Exception {
        // A new proxy is created on each call, so it picks up the session's current credentials.
        TeachingFileServices services = (TeachingFileServices) service.createProxy(session.getBaseUrl(),
                session.getUsername(), session.getSessionKey());
        return callService(services);
    }

    protected abstract Object callService(TeachingFileServices services) throws Exception;

    /**
     * The checks run in order, so an exception that matches an earlier type never reaches a later
     * branch. Protocol and authorization errors pass their own message through. Communication and
     * service errors get fixed text. Any other exception, or an own message that is null, returns
     * the fallback.
     */
    protected String getErrorMessage(Exception ex, String fallback) {
        String errorMessage = null;
        if (ex instanceof UnsupportedProtocolException || ex instanceof AuthorizationException) {
            errorMessage = ex.getMessage();
        } else if (ex instanceof CommunicationException) {
            errorMessage = "Unable to connect to teaching file server.";
        } else if (ex instanceof ServiceException) {
            errorMessage = "Teaching file server error fulfilling request.";
        }
        return errorMessage != null ? errorMessage : fallback;
    }
}
