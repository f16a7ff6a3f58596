/*
 * Synchronous command that passes the requested visibility to the connection handler's
 * scheduleUpdate; true and false both take the same path.
 */
package Viewer.Gui.Mainframe;

class ShowHideViewerCommand extends AbstractCommand {
    final boolean visible;
    final ConnectionHandler owner;

    public ShowHideViewerCommand(ConnectionHandler handler, boolean visible) {
        super();
        owner = handler;
        this.visible = visible;
    }

    @Override
    public void execute() {
        super.execute();
        owner.scheduleUpdate(visible);
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public String describe() {
        return "Request Show/Hide Viewer";
    }
}
