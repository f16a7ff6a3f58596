/*
 * Produces a CancellableCallable for a Match and an int, with UNLIMITED defined as -1.
 */
package DataModels.SearchFramework;

import com.syrobex.tools.lib.concurrent.CancellableCallable;

public interface SearchFactory {
    public static final int UNLIMITED = -1;

    public abstract CancellableCallable create(Match match, int i);
}
