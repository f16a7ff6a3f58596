/*
 * Synchronous command that builds a SessionInitializer from the request parameters and starts the
 * login flow with it. DisplayDataCommand and PrefetchDataCommand change only the sync flag and the
 * description.
 */
package Viewer.Gui.Mainframe;

public class InitializeApplicationCommand extends AbstractCommand {
    final InitialisationParameters request;

    public InitializeApplicationCommand(InitialisationParameters request) {
        super();
        this.request = request;
    }

    @Override
    public void execute() {
        super.execute();
        SessionInitializer initializer = new SessionInitializer(request);
        new LoginFlow(initializer).startLogin();
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public String describe() {
        return "Request Application Initialization";
    }
}
