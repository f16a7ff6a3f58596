/*
 * Runs the same session initialisation and login as InitializeApplicationCommand, reported as a
 * display-data request and run synchronously.
 */
package Viewer.Gui.Mainframe;

class DisplayDataCommand extends InitializeApplicationCommand {
    final ConnectionHandler owner;

    public DisplayDataCommand(ConnectionHandler handler, InitialisationParameters parameters) {
        super(parameters);
        owner = handler;
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public String describe() {
        return "Request Display Data";
    }
}
