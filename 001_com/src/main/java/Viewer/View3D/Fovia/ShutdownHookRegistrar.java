package Viewer.View3D.Fovia;

/**
 * This class will create and register a shutdown hook to automatically execute <code>ShutdownHookTask</code>.
 */
class ShutdownHookRegistrar
{
    /**
     * When the class is constructed, this will create a new <code>ShutdownHookTask</code>, wrap it in a thread, and
     * register the new <code>Thread</code> with the current <code>Runtime</code>.
     */
    ShutdownHookRegistrar()
    {
        // The task keeps a reference to this registrar; the hook thread runs only when the JVM
        // shuts down.
        Thread shutdownHook = new Thread(new ShutdownHookTask(this), "LocalVrsAppLauncher_ShutdownHook");
        Runtime.getRuntime().addShutdownHook(shutdownHook);
    }
}
