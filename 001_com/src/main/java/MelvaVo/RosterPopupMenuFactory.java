/*
 * Builds the roster context menu from actions created once in the constructor and reused by every
 * menu. Four main actions are always added. A removal action follows after a separator only when
 * the connection reports the roster management feature. Each action is refreshed through
 * updateEnabled as it is added. Actions are kept in insertion-ordered maps keyed by their command
 * key, which also lets getDefaultAction find the chat action.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures.ConnectionFeature;

import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public class RosterPopupMenuFactory implements RosterPopupProvider {

	/**
	 * Linked maps keep registration order, which becomes the menu order.
	 */
	private final Map actions = Maps.newLinkedHashMap();
	private final Map managementActions = Maps.newLinkedHashMap();

	private final ChatConnectionFeatures features;

	public RosterPopupMenuFactory(ChatConnectionFeatures features) {
		this.features = features;
		register(new StartChatAction(), actions);
		register(new SendStudyLinkAction(), actions);
		register(new AskForPhoneAction(), actions);
		register(new CopyEmailAddressAction(), actions);
		register(new RemoveFromRosterAction(), managementActions);
	}

	@Override
	public List getActions() {
		List result = Lists.newArrayList();
		result.addAll(actions.values());
		if (hasRosterManagement()) {
			result.addAll(managementActions.values());
		}
		return ImmutableList.copyOf(result);
	}

    @Override
    public JPopupMenu createPopupMenu() {
        JPopupMenu menu = new RosterPopupMenu(this);
        for (RosterAction action : (List<RosterAction>) getMainActions()) {
            action.updateEnabled();
            menu.add(action);
        }

		if (hasRosterManagement()) {
			menu.addSeparator();
			addActionsTo(menu);
		}
		return menu;
	}

	@Override
	public Action getDefaultAction() {
		// Looked up by StartChatAction's command key, so the default action is the same instance
		// that appears in the menu.
		return (Action) actions.get(StartChatAction.actionKey);
	}

	private boolean hasRosterManagement() {
		return features.isSupported(ConnectionFeature.SYROBEX_ROSTER_MANAGEMENT_FEATURE);
	}

	private void addActionsTo(JPopupMenu menu) {
        for (RosterAction action : (List<RosterAction>) getManagementActions()) {
            action.updateEnabled();
            menu.add(action);
        }
	}

	private void register(RosterAction action, Map contextActions) {
		// Keyed by the command key set in RosterAction's constructor; a second action with the
		// same key would replace the first.
		contextActions.put(action.getValue(Action.ACTION_COMMAND_KEY).toString(), action);
	}

	private List getMainActions() {
		return ImmutableList.copyOf(actions.values());
	}

	private List getManagementActions() {
		return ImmutableList.copyOf(managementActions.values());
	}

}
