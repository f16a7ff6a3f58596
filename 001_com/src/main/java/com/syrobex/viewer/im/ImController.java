/*
 * Central hub of one instant-messaging session. The constructor builds the connection, roster
 * model, chat router, chat window manager, unread notifier, two presence holders and two roster
 * panels, then wires small listener classes that each hold this controller and call back into its
 * package-private fields and methods. Connection state is driven from outside through the
 * lifecycle registry: stop drops the login and hides chats, start logs in again, dispose detaches
 * the listeners and disposes the connection. Presence is held twice, in the observable
 * presenceObservable and in the combo presenceHolder, and PresenceComboUpdater copies the first
 * into the second. Outgoing messages are passed on as MessageSupplier factories rather than as
 * built messages.
 */
package com.syrobex.viewer.im;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.MessageHandlerRegistry;
import MelvaVo.RosterPanel;

import com.syrobex.viewer.im.chat.ChatWindowListener;
import com.syrobex.viewer.im.chat.ChatWindowManager;
import com.syrobex.viewer.im.model.ChatOrder;
import com.syrobex.viewer.im.model.ChatRouter;
import com.syrobex.viewer.im.model.ChatSession;
import com.syrobex.viewer.im.model.LifecycleListener;
import com.syrobex.viewer.im.model.LifecycleRegistry;
import com.syrobex.viewer.im.model.MessageSupplier;
import com.syrobex.viewer.im.model.RosterChatRouter;
import com.syrobex.viewer.im.model.RosterEventListener;
import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.RemoteRosterSearcher;
import com.syrobex.viewer.im.roster.RosterEntryLabels;
import com.syrobex.viewer.im.roster.RosterModel;
import com.syrobex.viewer.im.xmpp.ChatConnection;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;
import com.syrobex.viewer.im.xmpp.ChatConnectionListener;

import java.util.Collection;
import java.util.List;
import java.util.Observer;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ImController {
	/**
	 * Title and text of the error dialog that createChatMessage shows when the study context is
	 * not enabled.
	 */
	private static final String noStudyTitle = "No current study";
	private static final String noStudyMessage = "Cannot send the message since there is no current study";
	/**
	 * Package-private so the listener classes in this package, such as ImEventHandler and
	 * PresenceComboUpdater, can reach the connection, panel and models directly.
	 */
	final ChatConnection xmppConnection;
	final MessagingPanel panel;

	final ChatWindowManager chatManager;
	final ChatRouter contactModel;
	final RosterModel roster;

	private final ChatAccountInfo studyContext;
	private final ChatConnectionListener xmppListener;
	private final RosterRefreshListener uiListener;
	private final ProfileSection tabHolder;
	private final RosterEventListener chatActionListener;
	final RosterEntryLabels rosterCallbacks;
	final UnreadNotifier messageNotifier;

	private final ChatWindowListener chatListener;
	final PresenceComboController presenceHolder;
	private final RosterPanel contactPanel;
	private final PresenceSelectionListener presenceListener;
	private final RemoteRosterSearcher presenceTracker;
	final PresenceHolder presenceObservable;
	private final LifecycleRegistry model;

	private final LifecycleListener stateListener;
	/**
	 * Not final: applyFeatures replaces it, and ImEventHandler.refreshRoster reads the current
	 * value when broadcasting.
	 */
	ChatConnectionFeatures connectionFeatures;

	/**
	 * Builds the connection, roster, chat windows and panels, and registers the listeners.
	 */
	public ImController(
			LifecycleRegistry model,
			RosterEntryLabels rosterCallbacks,
			WorkstationInfo workstationInfo,
			ChatAccountInfo studyContext,
			ChatEventListener chatEventListener,
			ProfileSection tabHolder,
			NotificationPreferences preferences) {

		this.model = model;
		this.rosterCallbacks = rosterCallbacks;
		this.studyContext = studyContext;

		// Set before the connection exists; applyFeatures(DEFAULT) below stores the same value
		// again once the tracker and panels it also updates have been built.
		connectionFeatures = ChatConnectionFeatures.DEFAULT;
		xmppConnection = new ChatConnection(workstationInfo, rosterCallbacks);
		this.tabHolder = tabHolder;
		roster = new RosterModel(xmppConnection.getChatSessionManager());
		presenceTracker = new RemoteRosterSearcher(xmppConnection);
		contactModel = new RosterChatRouter(xmppConnection, roster);
		chatManager = new ChatWindowManager(workstationInfo, roster, chatEventListener);
		messageNotifier = new UnreadNotifier(chatManager, preferences);
		presenceObservable = new PresenceHolder(RosterPresence.AVAILABLE);
		// The combo starts at OFFLINE while presenceObservable starts at AVAILABLE; it must exist
		// before the two panels, since each embeds a component from its createComponent.
		presenceHolder = new PresenceComboController(workstationInfo, RosterPresence.OFFLINE);
		panel = new MessagingPanel(roster, presenceTracker, workstationInfo, presenceHolder.createComponent(), this.tabHolder.getPanel(), preferences.getPreferences());
		contactPanel = new RosterPanel(roster, presenceTracker, workstationInfo, presenceHolder.createComponent(), preferences.getPreferences());
		// Each listener wraps this controller; they are created after every component they reach
		// and before registerListeners, which would otherwise add null listeners.
		stateListener = createConnectionListener();
		xmppListener = createXmppListener();
		chatListener = createChatListener();
		presenceListener = createPresenceListener();
		uiListener = createRosterListener();
		chatActionListener = createActionListener();
		
		// Starts inactive: panel and tab disabled, presence combo disabled, contact panel offline;
		// chatManager.setAllVisible receives the inverse flag, here true.
		setActive(false);
		applyFeatures(ChatConnectionFeatures.DEFAULT);
		registerListeners();

		MessageHandlerRegistry.registerProviders();
	}

	/**
	 * Returns the messagePanel that displays roster entries.
	 */
	public JPanel getPanel() {
		EventQueueUtilities.ensureEventDispatcherThread();
		return panel;
	}
	
	RosterModel getRoster() {
		EventQueueUtilities.ensureEventDispatcherThread();
		return roster;
	}

	/**
	 * Adds the given listener to this session.
	 */
	void addListener(UnreadCountChangeListener listener) {
		messageNotifier.addListener(listener);
	}

	/**
	 * Removes the given listener from this session.   
	 */
	public void removeListener(UnreadCountChangeListener listener) {
		messageNotifier.removeListener(listener);
	}

	/**
	 * Brings the chat windows to the front.
	 */
	public void refreshChats() {
		chatManager.bringToFront();
	}

	/**
	 *  Hides all chat windows.
	 */
	void hideChats() {
		chatManager.setWindowVisible(false);
	}

	/**
	 * Adds the messaging tab to the given JTabbedPane.
	 */
	void setTabbedPane(JTabbedPane pane) {
		tabHolder.addToTabs(pane);
	}

	/**
	 * The collection is wrapped in a MultiRecipientMessageFactory, so the router's updatePresence
	 * gets a supplier of an orders message; ImEventHandler passes a single ChatOrder.
	 */
	void sendMessage(RosterItem user, Collection recipients) {
		contactModel.updatePresence(user, createMessageFactory(recipients));
	}

	RosterPanel getContactPanel() {
		return contactPanel;
	}

	void addPresenceObserver(Observer observer) {
		presenceObservable.addObserver(observer);
	}
	
	void removePresenceObserver(Observer observer) {
		presenceObservable.deleteObserver(observer);
	}

	RosterPresence getPresence() {
		return presenceObservable.getPresence();
	}

	/**
	 * Disconnects when currently logged in.
	 */
	final void ensureConnected() {
		// When not logged in there is nothing to drop, so reconnect goes straight to its connect
		// step.
		if (!xmppConnection.isLoggedIn()) {
			return;
		}
		xmppConnection.disconnect();
	}

	/**
	 * Drops an existing login first, then runs disconnectXmpp, whose body calls
	 * xmppConnection.connect; when not logged in only the connect step runs.
	 */
	final void reconnect() {
		ensureConnected();
		disconnectXmpp();
	}

	private void disconnectXmpp() {
		EventQueueUtilities.ensureEventDispatcherThread();
		xmppConnection.connect();
	}

	/**
	 * One ImEventHandler, uiListener, is registered on both panels, so roster events from either
	 * panel are handled alike; the added observer copies presenceObservable into the combo.
	 */
	private void registerListeners() {
		model.addListener(stateListener);
		xmppConnection.addListener(xmppListener);
		panel.addListener(uiListener);
		contactModel.addListener(chatActionListener);
		chatManager.addListener(chatListener);
		contactPanel.addListener(uiListener);
		presenceHolder.addListener(presenceListener);
		addPresenceObserver(new PresenceComboUpdater(this));
	}

	/**
	 * Listeners are detached before anything is stopped or disposed, so any events raised while
	 * closing chats, refreshing panels or disposing the connection no longer reach this
	 * controller's handlers.
	 */
	final void unregisterListeners() {
		EventQueueUtilities.ensureEventDispatcherThread();

		panel.removeListener(uiListener);
		xmppConnection.removeListener(xmppListener);
		contactModel.removeListener(chatActionListener);
		chatManager.removeListener(chatListener);
		presenceHolder.removeListener(presenceListener);
		contactPanel.removeListener(uiListener);
		model.removeListener(stateListener);
		contactModel.stop();
		chatManager.closeAll();
		panel.refresh();
		xmppConnection.dispose();
		messageNotifier.clearListeners();
		presenceHolder.dispose();
		contactPanel.refresh();
	}

	/**
	 * One flag switches the messaging panel, tab, presence combo and contact panel together;
	 * chatManager.setAllVisible always receives its inverse.
	 */
	void setActive(boolean active) {
		panel.setActive(active);
		tabHolder.setEnabled(active);
		presenceHolder.setEnabled(active);
		contactPanel.setOnline(active);
		chatManager.setAllVisible(!active);
	}

	/**
	 * Stores the features and pushes them to the presence tracker and both panels, keeping all of
	 * them on the same feature set.
	 */
	void applyFeatures(ChatConnectionFeatures features) {
		connectionFeatures = features;
		presenceTracker.updateFeatures(features);
		panel.setConnectionFeatures(features);
		contactPanel.applyFeatures(features);
	}

	void openChat(RosterItem user) {
		EventQueueUtilities.ensureEventDispatcherThread();
		RosterItem recipient = user;
		// With no user given, ChatWindowHelper.openChatWindow is asked to pick one; a null result
		// from it ends the call without opening anything.
		if (recipient == null) {
			recipient = ChatWindowHelper.openChatWindow(panel, presenceTracker, roster);
		}
		if (recipient == null) {
			return;
		}
		// For an address not visible in the roster, a status is sent to that bare address before
		// the entry is added through contactModel.
		if (!roster.isVisible(recipient.getBareAddress())) {
			xmppConnection.sendStatus(recipient.getBareAddress());
		}
		contactModel.addRosterEntry(recipient);
	}

	private LifecycleListener createConnectionListener() {
		return new ImStateListener(this);
	}

	private RosterEventListener createActionListener() {
		return new ImActionListener(this);
	}

	private RosterRefreshListener createRosterListener() {
		return new ImEventHandler(this);
	}

	/**
	 * Returns null after showing the no-study error dialog when the study context is disabled, so
	 * callers must check for null, as ImEventHandler.onEntryRemoved does; otherwise the order
	 * carries the context's display, group, specialty and location names.
	 */
	final ChatOrder createChatMessage() {
		if (!studyContext.isEnabled()) {
			MultiMonitorOptionDialog.showMessageDialog(null,
					noStudyMessage,
					noStudyTitle,
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return new ChatOrder(studyContext.getDisplayName(),
				studyContext.getGroupName(),
				studyContext.getSpecialtyName(),
				studyContext.getLocationName());
	}

	/**
	 * Unlike sendMessage, the supplier goes straight to the given chat session's sendMessage
	 * instead of through the router.
	 */
	void sendMessages(ChatSession user, List messages) {
		user.sendMessage(createMessageFactory(messages));
	}

	private MessageSupplier createMessageFactory(Collection messages) {
		return new MultiRecipientMessageFactory(this, messages);
	}

	final MessageSupplier createDefaultMessage() {
		return new DefaultMessageFactory(this);
	}

	private ChatConnectionListener createXmppListener() {
		return new SessionConnectionListener(this);
	}

	final void bindTabListener() {
		tabHolder.bind(new ChatRetryListener(this));
	}

	/**
	 * Sends the presence over the connection first, then records it in presenceObservable, whose
	 * observers include the PresenceComboUpdater registered in registerListeners.
	 */
	void setPresence(RosterPresence presence) {
		ChatWindowHelper.sendPresence(xmppConnection, presence);
		presenceObservable.setPresence(presence);
	}

	private ChatWindowListener createChatListener() {
		return new ChatViewListener(this);
	}

	private PresenceSelectionListener createPresenceListener() {
		return new RosterPresenceListener(this);
	}

}
