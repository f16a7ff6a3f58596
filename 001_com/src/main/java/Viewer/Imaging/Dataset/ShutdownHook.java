/*
 * Registered by the memory manager as a JVM shutdown hook, it runs that manager's cleanup on exit.
 */
package Viewer.Imaging.Dataset;

class ShutdownHook extends Thread
{
    final ImageMemoryManager owner;

    ShutdownHook(ImageMemoryManager owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.cleanup();
    }

}
