/*
 * Launch task that keeps its LaunchHandler owner and by default names the executable after the
 * owner's display name.
 */
package MelvaVo;

public abstract class ExternalViewerAction extends LaunchTask {
    final LaunchHandler owner;

    public ExternalViewerAction(LaunchHandler owner, Viewer.Gui.Mainframe.ViewingFrame frame) {
        super(frame);
        this.owner = owner;
    }

    protected String getExecutable() {
        return owner.getDisplayName();
    }
}
