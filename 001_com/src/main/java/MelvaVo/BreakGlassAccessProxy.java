/*
 * Adapts BreakGlassAccessServiceClient to the BreakGlassAccess and SearchCallback interfaces.
 * Self-grant and both patient searches are each wrapped in a Callable and passed to
 * CallableUtilities.execute with a listener and Invoker.EVENT_THREAD_INVOKER. The DICOM access
 * checks call the client directly on the caller's thread. The Callables reach the client through
 * the package-visible service field.
 */
package MelvaVo;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.List;

class BreakGlassAccessProxy implements BreakGlassAccess, SearchCallback {

    public BreakGlassAccessProxy(BreakGlassAccessServiceClient service) {
        this.service = service;
    }

    // BreakGlassAccess implementation
    @Override
    public void selfGrantAccess(String patientId, CallListener listener) {
        CallableUtilities.execute(new SelfGrantAccessCall(this, patientId), listener, Invoker.EVENT_THREAD_INVOKER);
    }

    @Override
    public void onMatchesFound(String searchParameters, List matches) {
        // The search parameters string is treated as a patient id by FindPatientCall. The caller's
        // matches list goes to the restricted callback the factory builds.
        CallableUtilities.execute(new FindPatientCall(this, searchParameters),
                BreakGlassFactory.createRestrictedCallback(matches), Invoker.EVENT_THREAD_INVOKER);
    }

    @Override
    public void onMatchesFoundWithMessage(String patientName, String patientDOB, List matches) {
        CallableUtilities.execute(new FindPatientsCall(this, patientName, patientDOB),
                BreakGlassFactory.createRestrictedCallback(matches), Invoker.EVENT_THREAD_INVOKER);
    }

    @Override
    public boolean isDicomAccessCheckSupported() {
        return service.supportsDicomAccessCheck();
    }

    @Override
    public boolean isDicomAccessGranted(String patientId) throws ServiceException {
        return service.isDicomAccessGranted(patientId);
    }

    /**
     * Package-visible so the Callable classes can call the client from outside this class.
     */
    final BreakGlassAccessServiceClient service;
}
