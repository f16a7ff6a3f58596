/*
 * Status bar action whose icon shows the unread message count, or the user's presence when nothing
 * is unread. Both values live in the action's own value map. UnreadCountListener and
 * PresenceObserver write them and call updateIcon(). A click opens the chats while messages are
 * unread; otherwise it toggles a popup holding the contact panel just above the clicked component.
 * unregisterListeners() detaches both listeners added in the constructor.
 */
package com.syrobex.viewer.im;

import MelvaVo.CollapsiblePopup;
import MelvaVo.IconLoader;

import Viewer.Gui.Statusbar.StatusBarContainer;

import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class MessagingStatusBarAction extends AbstractAction {

	/**
	 * UnreadCountListener writes "messageCount" as a literal, so that literal must match this key.
	 */
	private static final String MESSAGE_COUNT_KEY = "messageCount";
	private static final String USER_PRESENCE_KEY = "userPresence";
	private static final String DEFAULT_ICON = "instant_messaging_40X16.png";
	private static final String NEW_1_ICON = "instant_messaging_new_1_40X16.png";
	private static final String NEW_2_ICON = "instant_messaging_new_2_40X16.png";
	private static final String NEW_3_ICON = "instant_messaging_new_3_40X16.png";
	private static final String NEW_MORE_ICON = "instant_messaging_new_more_40X16.png";

	private final ImController messagingSession;
	private final UnreadCountChangeListener unreadListener;
	private final StatusBarContainer statusBar;
	private final JFrame parentFrame;
	private final Observer presenceObserver;

	public MessagingStatusBarAction(JFrame parentFrame, ImController messagingSession, StatusBarContainer statusBar) {
		this.parentFrame = parentFrame;
		this.messagingSession = messagingSession;
		this.statusBar = statusBar;
		putValue(SMALL_ICON, IconLoader.loadIcon(DEFAULT_ICON));
		putValue(Action.LARGE_ICON_KEY, IconLoader.loadIcon(DEFAULT_ICON));

		// Starts at 0 so that actionPerformed() and updateIcon() can unbox it before any count
		// arrives.
		putValue(MESSAGE_COUNT_KEY, 0);
		putValue(USER_PRESENCE_KEY, messagingSession.getPresence());
		unreadListener = createUnreadListener();
		this.messagingSession.addListener(unreadListener);

		presenceObserver = createPresenceObserver();
		this.messagingSession.addPresenceObserver(presenceObserver);

		// Runs after both values are set, because the zero-count case reads the presence.
		updateIcon();
	}

	public void unregisterListeners() {
		messagingSession.removeListener(unreadListener);
		messagingSession.removePresenceObserver(presenceObserver);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (((Integer)getValue(MESSAGE_COUNT_KEY)).intValue() > 0) {
			openMessaging();
		} else {
			toggleWindow((Component)e.getSource());
		}
	}

	private Observer createPresenceObserver() {
		return new PresenceObserver(this);
	}

	final void updateIcon() {
		String icon = DEFAULT_ICON;
		// For example, a count of 0 shows the presence icon, 2 shows NEW_2_ICON, and 7 or any
		// negative count falls to NEW_MORE_ICON.
		switch (((Integer)getValue(MESSAGE_COUNT_KEY)).intValue()) {
		case 0:
			icon = RosterUtilities.getPresenceInfo((RosterPresence)getValue(USER_PRESENCE_KEY)).getStatusBarIconFileName();
			break;
		case 1:
			icon = NEW_1_ICON;
			break;
		case 2:
			icon = NEW_2_ICON;
			break;
		case 3:
			icon = NEW_3_ICON;
			break;
		default:
			icon = NEW_MORE_ICON;
			break;
		}
		putValue(SMALL_ICON, IconLoader.loadIcon(icon));
		putValue(Action.LARGE_ICON_KEY, IconLoader.loadIcon(icon));
		statusBar.reset();
	}

	private UnreadCountChangeListener createUnreadListener() {
		return new UnreadCountListener(this);
	}

	private void toggleWindow(Component component) {
		// The popup is found through the contact panel's current window, so an existing popup is
		// reused rather than rebuilt.
		Window window = SwingUtilities.getWindowAncestor(messagingSession.getContactPanel());
		CollapsiblePopup popup = window == null ? null : (CollapsiblePopup)window;
		// A click while the popup is showing just hides it.
		if (popup != null && popup.isVisible()) {
			popup.setVisible(false);
			return;
		}
		// A popup owned by a different frame is disposed and rebuilt for this frame.
		if (popup != null && popup.getOwner() != parentFrame) {
			popup.dispose();
			popup = null;
		}
		if (popup == null) {
			popup = new CollapsiblePopup(parentFrame, messagingSession.getContactPanel());
		}
		// Places the popup's bottom edge at the top of the clicked component. For example, a
		// component at y 900 and a popup 300 high puts the popup at y 600.
		popup.setLocation(
			component.getLocationOnScreen().x, component.getLocationOnScreen().y - popup.getPreferredSize().height);
		popup.setVisible(true);
	}

	private void openMessaging() {
		messagingSession.refreshChats();
	}

	void setPresence(RosterPresence presence) {
		putValue(USER_PRESENCE_KEY, presence);
		updateIcon();
	}
}
