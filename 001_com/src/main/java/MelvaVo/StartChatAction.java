/*
 * Context-menu action, with Enter as its accelerator, that starts a chat with the selected roster
 * entry through the handler. If nothing is selected it logs a warning.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.model.RosterItem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class StartChatAction extends RosterAction {
    /**
     * Package-visible so that RosterPopupMenuFactory can look this action up by this key as the
     * default action.
     */
    static final String actionKey = "newMessage";
    private static final String label = "Start Chat...";

    public StartChatAction() {
        super(actionKey);
        putValue(Action.NAME, label);
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
		RosterEntryHolder selection = getContext().getSelection();
		RosterItem item = selection.getEntry();
        if (item == null) {
            DebugManager.getDefault().printWarning(
                    "Cannot start a new message since there is no entry selected in the roster table");
            return;
        }
        getContext().getHandler().startChat(item);
    }

	/**
	 * Empty, leaving the enabled state as it is whenever the menu is refreshed.
	 */
	@Override
	public void updateEnabled() {
	}

}
