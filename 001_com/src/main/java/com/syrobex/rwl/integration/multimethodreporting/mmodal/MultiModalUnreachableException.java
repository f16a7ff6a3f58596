/*
 * Exception type that carries only a message string, so callers can catch it as a
 * MultiMethodDictationException.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;

@SuppressWarnings("serial")
public class MultiModalUnreachableException extends MultiMethodDictationException {

    /**
     * The message goes unchanged to the superclass constructor, and no cause is recorded.
     */
    public MultiModalUnreachableException(String message) {
        super(message);
    }
}
