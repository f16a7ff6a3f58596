package Viewer.View3D.Fovia;

import com.syrobex.lib.logging.DebugManager;

/**
 * This task stops the server process when the JVM shuts down.
 */
class ShutdownHookTask implements Runnable
{
    final ShutdownHookRegistrar registrar;

    ShutdownHookTask(ShutdownHookRegistrar registrar)
    {
        this.registrar = registrar;
    }

    /**
     * This will log that the program has entered this method, and will stop the server.
     */
    @Override
    public void run()
    {
        DebugManager.getDefault().printTrace("LocalVrsAppLauncher ShutdownHook invoked.");
        // Runs during JVM shutdown, so it must not rely on other shutdown hooks having run, or not
        // having run.
        LocalVrsAppLauncher.stopServer();
    }
}
