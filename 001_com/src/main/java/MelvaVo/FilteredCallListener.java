/*
 * Narrows a successful call's result list to the elements the predicate accepts before passing it
 * on through the wrapper; other callbacks are left to the wrapper as is.
 */
package MelvaVo;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallListenerWrapper;

final class FilteredCallListener extends CallListenerWrapper {
    final Predicate filter;

    FilteredCallListener(CallListener wrapped, Predicate filter) {
        super(wrapped);
        this.filter = filter;
    }

    public void handleFilteredSuccess(ImmutableList models) {
        // Collections2.filter returns a live view, so copyOf snapshots it; super.handleSuccess is
        // called because this class's own handleSuccess would loop back here.
        super.handleSuccess(ImmutableList.copyOf(Collections2.filter(models, filter)));
    }

    public void handleSuccess(Object result) {
        handleFilteredSuccess((ImmutableList) result);
    }
}
