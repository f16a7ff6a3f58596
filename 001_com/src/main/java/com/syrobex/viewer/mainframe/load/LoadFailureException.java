/*
 * Checked exception carrying the failures that ended a lookup. getExceptions returns a read-only
 * view of the list passed to the constructor.
 */
package com.syrobex.viewer.mainframe.load;

import java.util.Collections;
import java.util.List;

public class LoadFailureException extends Exception {

    private final List exceptions;

    LoadFailureException(List exceptions) {
        this.exceptions = exceptions;
    }

    public List getExceptions() {
        return Collections.unmodifiableList(exceptions);
    }
}
