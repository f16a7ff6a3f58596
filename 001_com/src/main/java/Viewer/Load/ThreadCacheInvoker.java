/*
 * Invokes each runnable by handing it to the default thread cache from CallableUtilities.
 */
package Viewer.Load;

import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

final class ThreadCacheInvoker implements Invoker {
    @Override
    public void invoke(Runnable runnable) {
        CallableUtilities.getDefaultThreadCache().execute(runnable);
    }
}
