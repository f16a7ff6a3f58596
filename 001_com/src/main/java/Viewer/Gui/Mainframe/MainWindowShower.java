/*
 * A Runnable posted with invokeLater at the end of performLogin that shows the session's windows
 * on the event dispatch thread.
 */
package Viewer.Gui.Mainframe;

class MainWindowShower implements Runnable
{
    final ApplicationStartupPerformer performer;

    MainWindowShower(final ApplicationStartupPerformer performer)
    {
        this.performer = performer;
    }

    @Override
    public void run()
    {
        performer.session.showSessionWindows();
    }
}
