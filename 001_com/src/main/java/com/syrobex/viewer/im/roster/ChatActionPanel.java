/*
 * Swing panel holding a Start Chat button and an optional arrow button that pops up a menu with
 * the broadcast action. The three actions are created once in the constructor and reused.
 * rebuildLayout discards and recreates the buttons and the menu on each call, so enabled state is
 * kept on the actions rather than on the buttons. The arrow button is added only when the dropdown
 * is requested visible.
 */
package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.ChatWindowHelper;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

class ChatActionPanel extends JPanel {

    private static final String START_CHAT_LABEL = "Start Chat";

    private static final String BROADCAST_LABEL = "Send broadcast message...";

    private final Action startAction;

    private final ChatActionHandler handler;

    private final Action broadcastAction;

    private final Action dropdownAction;

    public ChatActionPanel(final ChatActionHandler handler) {
        super(new BorderLayout());
        this.handler = handler;

        startAction = createStartAction(this.handler);
        dropdownAction = createArrowAction();
        broadcastAction = createBroadcastAction(this.handler);

        // Starts without the arrow button; ChatActionsController.updateFeatures shows it later if
        // broadcasting is allowed.
        rebuildLayout(false);
    }

    public void setAllEnabled(boolean enabled) {
        startAction.setEnabled(enabled);
        dropdownAction.setEnabled(enabled);
        broadcastAction.setEnabled(enabled);
    }

    /**
     * Changes only the start action, so the dropdown and broadcast actions keep their current
     * enabled state.
     */
    public void setChatEnabled(boolean enabled) {
        startAction.setEnabled(enabled);
    }

    public void setDropdownVisible(boolean visible) {
        rebuildLayout(visible);
    }

    private void rebuildLayout(boolean enableBroadcast) {
        // Removes the previous buttons so that repeated calls don't stack components in the
        // layout.
        removeAll();

        JPopupMenu menu = new JPopupMenu();
        JButton startChatBtn = new JButton(startAction);
        // The arrow button and the menu are built even when they won't be shown, so the broadcast
        // menu item always exists.
        JButton actionsBtn = createDropdownButton(dropdownAction, startChatBtn, menu);
        menu.add(new JMenuItem(broadcastAction));

        add(startChatBtn, BorderLayout.CENTER);
        if (enableBroadcast) {
            add(actionsBtn, BorderLayout.EAST);
        }
    }

    private static JButton createDropdownButton(Action dropdownAction, JButton startChatBtn, JPopupMenu menu) {
        JButton actionsBtn = new DropdownButton(dropdownAction, startChatBtn);
        // Clicking the arrow toggles the popup through this listener; the dropdown action's own
        // actionPerformed does nothing.
        actionsBtn.addMouseListener(ChatWindowHelper.createPopupToggleListener(actionsBtn, menu));
        return actionsBtn;
    }

    private static Action createArrowAction() {
        return new DropdownArrowAction();
    }

    private static Action createStartAction(ChatActionHandler handler) {
        return new StartChatAction(handler);
    }

    private static Action createBroadcastAction(ChatActionHandler handler) {
        return new BroadcastMessageAction(handler);
    }
}
