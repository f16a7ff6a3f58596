/*
 * Checked exception thrown when a version string cannot be parsed into major and minor numbers,
 * with an optional message and cause.
 */
package com.syrobex.upgrader.lib.exception;

public class UpgraderComponentVersionException extends Exception {

    public UpgraderComponentVersionException(String message) {
        super(message);
    }
    
    public UpgraderComponentVersionException(Throwable e) {
        super(e);
    }

    public UpgraderComponentVersionException(String message, Throwable e) {
        super(message, e);
    }

}
