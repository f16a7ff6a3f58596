/*
 * Same initialisation and login path as InitializeApplicationCommand, but flagged asynchronous and
 * described as a prefetch request.
 */
package Viewer.Gui.Mainframe;

class PrefetchDataCommand extends InitializeApplicationCommand {
    final ConnectionHandler owner;

    public PrefetchDataCommand(ConnectionHandler handler, InitialisationParameters parameters) {
        super(parameters);
        owner = handler;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public String describe() {
        return "Request Prefetch Data";
    }
}
