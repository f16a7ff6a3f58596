/*
 * Delivers a restricted patient search's outcome to every PatientResultsView listener: a
 * successful result is cast to List and copied immutably for each listener, while a failure clears
 * each listener and then logs the exception.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.Iterator;
import java.util.List;

final class RestrictedSearchCallback extends CallAdapter {
    final List listeners;

    RestrictedSearchCallback(List listeners) {
        this.listeners = listeners;
    }

    public void deliverResults(List patients) {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            PatientResultsView listener = (PatientResultsView) iterator.next();
            // ImmutableList.copyOf throws NullPointerException on a null list or a null element.
            listener.showResults(ImmutableList.copyOf(patients));
        }

    }

    @Override
    public void handleException(Exception x) {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            PatientResultsView listener = (PatientResultsView) iterator.next();
            listener.clearResults();
        }

        DebugManager.getDefault().printException("Failed to search for restricted patient", x);
    }

    @Override
    public void handleSuccess(Object x) {
        this.deliverResults((List) x);
    }
}
