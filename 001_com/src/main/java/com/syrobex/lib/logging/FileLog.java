package com.syrobex.lib.logging;

/**
 * A log written to a file.
 */
public interface FileLog
{
    /**
     * Returns the path of the log file.
     */
    String getFilename();
}
