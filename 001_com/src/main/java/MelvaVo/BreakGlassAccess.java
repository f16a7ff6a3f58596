package MelvaVo;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.CallListener;

// Wraps the break glass access service, plus an access-granted check.
interface BreakGlassAccess {
    /**
     * Reports the result of the grant through the listener instead of returning it.
     */
    public void selfGrantAccess(String patientId, CallListener onResult);

    public boolean isDicomAccessGranted(String patientId) throws ServiceException;

    public boolean isDicomAccessCheckSupported();
}
