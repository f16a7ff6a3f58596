/*
 * Base for a launch job bound to one viewing frame: subclasses do the work in run, which may
 * throw, and send progress text through reportStatus to LaunchHandler.showMessageLater for that
 * frame.
 */
package MelvaVo;

public abstract class AbstractLaunchTask {
    private final Viewer.Gui.Mainframe.ViewingFrame frame;
    public static final String LOW_QUALITY_MESSAGE = "Images not at requested quality";

    public AbstractLaunchTask(Viewer.Gui.Mainframe.ViewingFrame frame) {
        this.frame = frame;
    }

    protected boolean shouldProceed() {
        return true;
    }

    protected abstract void run() throws Exception;

    protected final void reportStatus(String message) {
        LaunchHandler.showMessageLater(this.frame, message);
    }

    public final Viewer.Gui.Mainframe.ViewingFrame getFrame() {
        return this.frame;
    }
}
