package Viewer.View3D.Fovia;

/**
 * This class takes a flag at construction time, and in <code>run()</code> it will call
 * <code>LocalVrsAppLauncher.stopLocalVrs()</code> with that flag.
 */
final class FlagRunnable implements Runnable
{
    /**
     * Passed unchanged to stopLocalVrs when run() executes, which may be on another thread.
     */
    final Boolean flag;

    /**
     * This will construct the <code>Runnable</code> with a flag that will be used in the call to
     * <code>LocalVrsAppLauncher.stopLocalVrs()</code>.
     *
     * @param flag Boolean flag to be passed to <code>stopLocalVrs()</code>.
     */
    FlagRunnable(Boolean flag)
    {
        this.flag = flag;
    }

    @Override
    public void run()
    {
        LocalVrsAppLauncher.stopLocalVrs(flag);
    }
}
