/*
 * Callbacks through which the scheduler reports task failures and the exit of its worker thread.
 */
package com.syrobex.tools.lib.backgroundthread;

public interface BackgroundThreadExceptionHandler
{
    void reportTaskException( BackgroundTask task, Throwable exception );

    void reportThreadExit( Throwable exception );
}
