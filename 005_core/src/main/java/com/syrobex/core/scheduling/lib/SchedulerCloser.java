package com.syrobex.core.scheduling.lib;

/**
 * Shuts down one scheduler chosen when the closer is created.
 */
public interface SchedulerCloser {

    void close();
}
