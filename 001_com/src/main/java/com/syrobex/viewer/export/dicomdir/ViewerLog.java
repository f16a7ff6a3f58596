package com.syrobex.viewer.export.dicomdir;

/**
 * What an export controller takes from the export and burn helpers that report to it: events
 * such as results and error details, and named signals such as a cancel.
 */
public interface ViewerLog {

    void postEventLater(Object event);

    void postSignal(String signal);
}
