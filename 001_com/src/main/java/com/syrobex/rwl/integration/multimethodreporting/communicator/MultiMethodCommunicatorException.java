/*
 * Checked exception pairing a description with the exception that caused a communicator failure.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

public class MultiMethodCommunicatorException extends Exception {

    public MultiMethodCommunicatorException(String description, Exception e) {
        super(description, e);
    }

}
