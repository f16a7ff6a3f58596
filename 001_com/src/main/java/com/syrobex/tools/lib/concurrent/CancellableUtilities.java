package com.syrobex.tools.lib.concurrent;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Utilities to help manage cancellable tasks.
 *
 */
public class CancellableUtilities {
    /**
     * Creates a single cancellable from a list of cancellables. Call to this cancellable's cancel() will cancel all the
     * listed Cancellable objects.
     *
     * @param cancellables the cancellables you want to combine into one
     * @return a cancellable that brings it all together
     */
    public static Cancellable createComposite(final List cancellables) {
        // The list is read only when cancel() runs, so elements added or removed before then
        // count.
        return new Cancellable() {
            public void cancel() {
                // If one element's cancel throws, the elements after it are never cancelled, and a
                // non-Cancellable element throws ClassCastException.
                for (Iterator iter = cancellables.iterator(); iter.hasNext(); ) {
                    ((Cancellable)iter.next()).cancel();
                }
            }
        };
    }

    /**
     * Creates a single cancellable from a list of cancellables. Call to this cancellable's cancel() will cancel all the
     * listed Cancellable objects.
     *
     * @param cancellables the cancellables you want to combine into one
     * @return a cancellable that brings it all together
     */
    public static Cancellable createComposite(Cancellable... cancellables) {
        // Arrays.asList is a fixed-size view backed by the varargs array.
        return createComposite(Arrays.asList(cancellables));
    }

}
