package com.syrobex.lib.controlfile;

/**
 * Thrown when a control file cannot be read, or lacks a section or value that is required.
 */
public class ControlFileException extends Exception {
    private static final long serialVersionUID = 1L;

    public ControlFileException(String message) {
        super(message);
    }

    public ControlFileException(String message, Throwable cause) {
        super(message, cause);
    }
}
