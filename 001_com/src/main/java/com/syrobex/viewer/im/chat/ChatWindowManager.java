package com.syrobex.viewer.im.chat;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.GuiUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.tab.AnimatedTabHeader;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.viewer.im.ChatEventListener;
import com.syrobex.viewer.im.WorkstationInfo;
import com.syrobex.viewer.im.model.ChatSession;
import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.RosterEntryLookup;
import com.syrobex.viewer.im.xmpp.XmppAddressUtil;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ContainerAdapter;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeListener;

/**
 * A tabbed view for chat messages
 */
public class ChatWindowManager {
    private static final String CLOSE_ACTION_KEY = "Close Action Key";
    private static final String CLOSE_ALL_ACTION_KEY = "Close All Action Key";
    private static final String HIDE_ACTION_KEY = "Hide Action Key";

    private static final String NEXT_TAB_KEY = "Next Chat Conversation";
    private static final String PREVIOUS_TAB_KEY = "Previous Chat Conversation";

    final JFrame frame;
    final JTabbedPane tabbedPane;

    /**
     * Keyed by bare address. A panel stays here after its tab closes, so the tab can be reopened
     * with its history intact.
     */
    private final Map<String, ChatPanel> conversations = Maps.newHashMap();
    private final ChatEventListener session;
    private final RosterEntryLookup rosterModel;
    private final ChatTitleSource titleSource;
    /**
     * Listeners are notified over a copy, so a listener may add or remove listeners during a
     * callback.
     */
    final List<ChatWindowListener> listeners = Lists.newArrayList();
    private ConversationListener conversationListener;

    /**
     * @param rosterModel the source of roster entries for convenient lookup of update events
     */
    public ChatWindowManager(WorkstationInfo accountData, RosterEntryLookup rosterModel, ChatEventListener session) {
        this.titleSource = ChatWindowUtilities.wrapRoster(accountData);
        this.rosterModel = rosterModel;
        this.session = session;
        this.tabbedPane = new JTabbedPane();
        // Selecting a tab stops its flashing and moves focus to that conversation.
        this.tabbedPane.addChangeListener(createTabChangeListener());
        // Removing a tab by any route (key binding, close all) reports the conversation as closed.
        this.tabbedPane.addContainerListener(createRemovalListener());

        frame = new JFrame("Chat Window for " + titleSource.getTitle());
        final JPanel contentPane = new ChatWindowContentPane(this);
        contentPane.setLayout(new CardLayout());
        contentPane.add(tabbedPane, "TabbedPane");
        frame.setContentPane(contentPane);
        // Closing the window only hides it, so open conversations survive.
        frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        frame.setSize(640, 380);

        frame.setIconImage(ChatWindowUtilities.loadDefaultIcon().getImage());
        frame.addWindowFocusListener(new ChatWindowFocusListener(this));

        conversationListener = createConversationListener();
        registerKeyBindings();
        // Focus traversal keys are turned off so Ctrl+Tab reaches the tab-switch bindings.
        ChatWindowUtilities.disableFocusTraversal(frame.getRootPane());
    }

    public void addListener(ChatWindowListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ChatWindowListener listener) {
        listeners.remove(listener);
    }

    /**
     * @param b set the chat tabbed window visible
     */
    public void setWindowVisible(boolean b) {
        // Centred only before first display, so a window the user moved keeps its position.
        if (!frame.isDisplayable()) {
            GuiUtilities.centerWindow(frame);
        }

        frame.setVisible(b);
    }

    /**
     * Sets the signed in state of all conversations
     *
     * @param signedIn true when we're signed in, false otherwise
     */
    public void setAllVisible(boolean signedIn) {
        for (Map.Entry<String, ChatPanel> entry : conversations.entrySet()) {
            final String conversationId = entry.getKey();
            final ChatPanel panel = entry.getValue();
            // A null entry leaves the tab without roster data, so it shows the display name and
            // icon given for a missing entry.
            updateTabHeader(conversationId, null);
            panel.onSignedInChanged(signedIn);
        }
    }

    /**
     * Closes down all chat conversations
     */
    public void closeAll() {
        // Listeners are detached before the tabs are removed, and the map is cleared last, so
        // removal events can still resolve panels.
        setWindowVisible(false);
        for (ChatPanel chatPanel : conversations.values()) {
            chatPanel.removeChatListener(conversationListener);
        }
        tabbedPane.removeAll();
        frame.dispose();
        listeners.clear();
        conversations.clear();
    }

    /**
     * Brings the window to the top of the z-order
     */
    public void bringToFront() {
        PlatformGuiUtilities.moveToFront(frame);
    }

    /**
     * If there currently exists a conversation for the participant then it will be
     * updated with the given status. Otherwise a new one is created.
     *
     * @param bareAddress the participant address to open a conversation for
     */
    public void openConversation(final ChatSession chatSession, String bareAddress) {
        // Must run on the event dispatch thread with a bare address. It creates the panel but no
        // tab; a later focus, flash or alert call adds the tab.
        checkBareAddress(bareAddress);
        EventQueueUtilities.ensureEventDispatcherThread();

        ChatPanel previousPanel = getConversation(bareAddress);

        if (previousPanel == null) {
            // We don't actually have a previous panel
            previousPanel = new ChatPanel(titleSource, bareAddress, chatSession, session);
            previousPanel.addChatListener(conversationListener);
            conversations.put(bareAddress, previousPanel);
            ChatWindowUtilities.disableFocusTraversal(previousPanel);
        }

        // Runs for new and existing panels, so each call refreshes the roster entry.
        previousPanel.onRosterItemChanged(lookupEntry(bareAddress));
    }

    /**
     * Activates the conversation. If there is no tab for the conversation it is
     * created.
     *
     * @param fromBareAddress conversation to focus. Must be a bare address
     * @throws IllegalStateException if a conversation was not already open for the participant
     */
    public void focusConversation(String fromBareAddress) {
        ensureConversationShown(fromBareAddress);
        activateConversation(fromBareAddress);
    }

    /**
     * Activates the conversation and flashes it. If there is no tab for the participant it
     * is created.
     *
     * @param fromBareAddress conversation to flash. Must be a bare address
     * @throws IllegalStateException if a conversation was not already open for the participant
     */
    public void flashConversation(String fromBareAddress) {
        ensureConversationShown(fromBareAddress);
        animateTab(fromBareAddress);
    }

    /**
     * Ensures the conversation has a tab and flashes the frame.
     *
     * @param fromBareAddress conversation to alert
     * @throws IllegalStateException if a conversation was not already open for the participant
     */
    public void alertConversation(String fromBareAddress) {
        ensureConversationShown(fromBareAddress);
        flashFrame();
    }

    /**
     * Updates the roster entry for the given conversation.
     *
     * @param entry the roster entry to use for updating the roster view
     */
    public void updateEntry(RosterItem entry) {
        Preconditions.checkArgument(entry != null, "Roster Entry must not be null");
        updateTabHeader(entry.getBareAddress(), entry);
        updateConversationEntry(entry);
    }

    public boolean isWindowActive() {
        return frame.isShowing() && frame.isActive();
    }

    public boolean isShowingConversation(String address) {
        // Checking for -1 stops an unknown address, which also yields -1, from matching when no
        // tab is selected.
        return getSelectedIndex() != -1 && (getSelectedIndex() == indexOfConversation(address));
    }

    private ConversationListener createConversationListener() {
        return new ChatWindowConversationListener(this);
    }

    final String getSelectedAddress() {
        int sel = getSelectedIndex();
        if (sel < 0) {
            return null;
        }
        ChatPanel panel = getConversationAt(sel);
        if (panel == null) {
            return null;
        }

        return panel.getParticipantId();
    }

    /**
     * Window-level bindings act wherever focus is inside the frame.
     */
    private void registerKeyBindings() {
// Alt + F4 hides window
        final KeyStroke hide = KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.ALT_DOWN_MASK);

// Ctrl + Shift + W closes down all tabs
        final KeyStroke closeAll = KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);
        ChatWindowUtilities.bindKeyStroke(frame.getRootPane(), JComponent.WHEN_IN_FOCUSED_WINDOW, CLOSE_ALL_ACTION_KEY, createCloseAllAction(), Lists.newArrayList(closeAll));
        ChatWindowUtilities.bindKeyStroke(frame.getRootPane(), JComponent.WHEN_IN_FOCUSED_WINDOW, HIDE_ACTION_KEY, createHideAction(), Lists.newArrayList(hide));

// Ctrl + F4 and ctrl + W closes the current selected tab
        final KeyStroke close = KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.CTRL_DOWN_MASK);
        final KeyStroke close2 = KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_DOWN_MASK);
        ChatWindowUtilities.bindKeyStroke(frame.getRootPane(), JComponent.WHEN_IN_FOCUSED_WINDOW, CLOSE_ACTION_KEY, createCloseAction(), Lists.newArrayList(close, close2));

// Ctrl + Tab moves to the next tab
        final KeyStroke rightNav = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.CTRL_DOWN_MASK | KeyEvent.CTRL_MASK);
        ChatWindowUtilities.bindKeyStroke(tabbedPane, JComponent.WHEN_IN_FOCUSED_WINDOW, NEXT_TAB_KEY, createTabSwitchAction(true), Lists.newArrayList(rightNav));

// Ctrl + Shift + Tab moves to the previous tab
        final KeyStroke leftNav = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);
        ChatWindowUtilities.bindKeyStroke(tabbedPane, JComponent.WHEN_IN_FOCUSED_WINDOW, PREVIOUS_TAB_KEY, createTabSwitchAction(false), Lists.newArrayList(leftNav));
    }

    private Action createCloseAction() {
        return new CloseTabAction(this);
    }

    private Action createCloseAllAction() {
        return new CloseAllAction(this);
    }

    private Action createHideAction() {
        return new HideWindowAction(this);
    }

    private Action createTabSwitchAction(boolean move_right) {
        return new TabSwitchAction(this, move_right);
    }

    /**
     * If the given conversation exists but has no tab, its tab is added to the view
     * again. Otherwise an exception will occur since there is no conversation to show.
     *
     * @param bareAddress conversation to ensure is shown
     */
    private void ensureConversationShown(String bareAddress) {
        EventQueueUtilities.ensureEventDispatcherThread();
        checkBareAddress(bareAddress);
        // A tab already open for the address needs no change.
        if (findConversation(bareAddress) != null) {
            return;
        }

        if (!hasConversation(bareAddress)) {
            throw new IllegalStateException("Cannot request a conversation view if one was " +
                                            "never created for " + bareAddress);
        }

        // Puts back the tab of a conversation the user had closed, reusing its existing panel.
        addConversationTab(bareAddress, getConversation(bareAddress));
    }

    void handleConversationClosed(ChatPanel conversation) {
        notifyConversationClosed(conversation.getParticipantId());
        // The window hides only when the last tab is gone.
        if (tabbedPane.getTabCount() > 0) {
            return;
        }
        // If all tabs are closed, then hide the window
        setWindowVisible(false);
    }

    private void addConversationTab(String bareAddress, ChatPanel conversation) {
        // The title is left empty because the custom header component set below draws the name and
        // icon.
        tabbedPane.addTab("", conversation);
        final int tabIndex = tabbedPane.indexOfComponent(conversation);

        final RosterItem entry = lookupEntry(bareAddress);
        final Icon icon = ChatWindowUtilities.getPresenceIcon(entry == null ? null : entry.getComputedRosterPresence(), ChatWindowUtilities.getSubscriptionType(entry));
        final String name = ChatWindowUtilities.getDisplayName(bareAddress, entry);
        final AnimatedTabHeader header = new AnimatedTabHeader(conversation, name, icon);
        tabbedPane.setTabComponentAt(tabIndex, header);

        updateTabHeader(bareAddress, entry);
    }

    private boolean hasConversation(String bareAddress) {
        return getConversation(bareAddress) != null;
    }

    /**
     * @param bareAddress user to fetch a conversation for
     * @return the conversation or null if one does not exist for that user
     */
    final ChatPanel getConversation(String bareAddress) {
        checkBareAddress(bareAddress);
        return conversations.get(bareAddress);
    }

    private void activateConversation(String conversationId) {
        final ChatPanel panel = getConversation(conversationId);
        selectConversation(panel, false);
        bringToFront();
        // Relies on ensureConversationShown having run, since the panel must exist here.
        panel.requestFocus();
    }

    void selectConversation(ChatPanel selectedConversation, boolean animate) {
        if (selectedConversation == null) {
            return;
        }

        final AnimatedTabHeader header = getTabHeader(selectedConversation.getParticipantId());
        if (header == null) {
            return;
        }

        tabbedPane.setSelectedComponent(selectedConversation);
        header.setAnimationEnabled(animate);
    }

    private void flashFrame() {
        if (!frame.isShowing()) {
            // Shown iconified, so the alert flashes the taskbar entry without taking focus.
            int state = frame.getExtendedState() | Frame.ICONIFIED;
            frame.setExtendedState(state);
            frame.setVisible(true);
        }

        // Flashes the frame three times.
        PlatformGuiUtilities.startFlashFrame(frame, 3);
    }

    private void animateTab(String conversationId) {
        final AnimatedTabHeader header = getTabHeader(conversationId);
        if (header == null) {
            // Note: We should be creating the tab if it doesn't exist by this point.
            throw new IllegalStateException("Cannot animate " + conversationId + " since there is no tab header for it");
        }
        // Already flashing; enabling again is skipped.
        if (header.isAnimated()) {
            return;
        }

        header.setAnimationEnabled(true);
    }

    private void updateConversationEntry(RosterItem entry) {
        EventQueueUtilities.ensureEventDispatcherThread();

        ChatPanel panel = getConversation(entry.getBareAddress());
        if (panel != null) {
            panel.onRosterItemChanged(entry);
        }
    }

    private void updateTabHeader(String bareAddress, RosterItem entry) {
        int tabIndex = indexOfConversation(bareAddress);

        if (tabIndex == -1) { // no tab for the chat participant
            return;
        }

        // Every tab gets an AnimatedTabHeader in addConversationTab, which makes this cast hold.
        AnimatedTabHeader header = (AnimatedTabHeader) tabbedPane.getTabComponentAt(tabIndex);
        RosterPresence presence = entry == null ? null : entry.getComputedRosterPresence();
        ChatWindowUtilities.SubscriptionType type = ChatWindowUtilities.getSubscriptionType(entry);
        String basicTip = ChatWindowUtilities.buildTooltipHtml(bareAddress, entry, type);
        Icon icon = ChatWindowUtilities.getPresenceIcon(presence, type);
        String name = ChatWindowUtilities.getDisplayName(bareAddress, entry);

        header.setHeaderIcon(icon);
        header.setTabTooltip(basicTip);
        header.setTabTitle(name);
    }


    private ChangeListener createTabChangeListener() {
        return new TabChangeListener(this);
    }

    ChatPanel getConversationAt(int tabIndex) {
        Component c = tabbedPane.getComponentAt(tabIndex);
        if (c == null) {
            return null;
        }
        return (ChatPanel) c;
    }

    private ChatPanel findConversation(String bareAddress) {
        checkBareAddress(bareAddress);
        // Scans the tabs themselves rather than the map, so a conversation whose tab is closed
        // counts as not shown.
        for (int index = 0; index < tabbedPane.getComponentCount(); index++) {
            Component c = tabbedPane.getComponent(index);
            if (!(c instanceof ChatPanel)) {
                continue;
            }
            ChatPanel panel = (ChatPanel) c;
            if (panel.getParticipantId().equals(bareAddress)) {
                return panel;
            }
        }

        return null;
    }

    private ContainerAdapter createRemovalListener() {
        return new TabRemovalListener(this);
    }

    final int getSelectedIndex() {
        return tabbedPane.getSelectedIndex();
    }

    private int indexOfConversation(String address) {
        final ChatPanel conversation = findConversation(address);
        if (conversation == null) {
            return -1;
        }

        return tabbedPane.indexOfComponent(conversation);
    }

    private AnimatedTabHeader getTabHeader(String conversationId) {
        final int index = indexOfConversation(conversationId);
        if (index < 0) {
            return null;
        }

        return (AnimatedTabHeader) tabbedPane.getTabComponentAt(index);
    }

    private void checkBareAddress(String id) {
        if (!XmppAddressUtil.isBareAddress(id)) {
            throw new IllegalArgumentException("Expected bare address. Got: " + id);
        }
    }

    private RosterItem lookupEntry(String bareAddress) {
        return rosterModel.getEntry(bareAddress);
    }

    final void notifyConversationSelected(String conversationId) {
        for (ChatWindowListener listener : Lists.newArrayList(listeners)) {
            listener.onConversationFocused(conversationId);
        }
    }

    private void notifyConversationClosed(String conversationId) {
        for (ChatWindowListener listener : Lists.newArrayList(listeners)) {
            listener.onConversationClosed(conversationId);
        }
    }
}
