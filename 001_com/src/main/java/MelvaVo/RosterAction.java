/*
 * Base for roster menu actions: the key becomes the action command, which the popup factory uses
 * as a map key, and the context supplies the selection and the handler.
 */
package MelvaVo;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class RosterAction extends AbstractAction {
    private RosterActionContext context;

    public RosterAction(String actionKey) {
        putValue(Action.ACTION_COMMAND_KEY, actionKey);
    }

    public abstract void updateEnabled();

    /**
     * Must be set before the action fires, because subclasses call getContext() without a null
     * check.
     */
    public void setContext(RosterActionContext context) {
        this.context = context;
    }

    protected RosterActionContext getContext() {
        return context;
    }
}
