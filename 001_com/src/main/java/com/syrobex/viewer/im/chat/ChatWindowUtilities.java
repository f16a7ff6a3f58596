/*
 * Static helpers for chat windows: they classify a roster contact by subscription, choose its icon
 * and display name, build an HTML tooltip, wrap the workstation account as a title source, and set
 * up focus keys and key bindings. Subscription type picks the icon, and the icon name in turn
 * decides whether any status text is shown.
 */
package com.syrobex.viewer.im.chat;

import MelvaVo.ViewerIconLoader;

import StringUtilities.StringCheck;

import com.syrobex.viewer.im.WorkstationInfo;
import com.syrobex.viewer.im.model.Jid;
import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.RosterUtilities;
import com.syrobex.viewer.im.xmpp.XmppAddressUtil;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.jivesoftware.smack.packet.RosterPacket.ItemType;

class ChatWindowUtilities {
	private static final String defaultIconName = "instant_messaging_16.png";
	private static final String logoIconName = "logo32.png";

	static ImageIcon loadDefaultIcon() {
		return ViewerIconLoader.loadIcon(defaultIconName);
	}

	static Icon getPresenceIcon(RosterPresence rosterPresence, SubscriptionType subscriptionType) {
		// Icons are loaded at 15 by 15 pixels.
		return ViewerIconLoader.loadSizedIcon(getIconName(rosterPresence, subscriptionType), 15, 15);
	}

	static SubscriptionType getSubscriptionType(RosterItem rosterItem) {
		// A missing roster item or subscription type counts as UNKNOWN.
		if (rosterItem == null) {
			return SubscriptionType.UNKNOWN;
		}
		ItemType subscriptionType = rosterItem.getSubscriptionType();
		if (subscriptionType == null) {
			return SubscriptionType.UNKNOWN;
		}

		// The from and none types map to SYROBEX; any other type, such as to or both, maps to
		// FRIEND.
		if (subscriptionType == ItemType.from || subscriptionType == ItemType.none) {
			return SubscriptionType.SYROBEX;
		}
		return SubscriptionType.FRIEND;
	}

	static String getDisplayName(String bareAddress, RosterItem rosterItem) {
		// Full name when non-blank, otherwise the unescaped bare JID, even without a roster item.
		if (rosterItem != null && !StringCheck.isStringBlank(rosterItem.getFullName())) {
			return rosterItem.getFullName();
		}
		return XmppAddressUtil.toUnescapedBareJid(bareAddress);
	}

	static String buildTooltipHtml(String bareAddress, RosterItem rosterItem, SubscriptionType subscriptionType) {
		// Tooltip layout: presence icon, bold bare JID, then either the full name and one status
		// line per chattable JID, or a single status line when there is no roster item.
		RosterPresence rosterPresence = (rosterItem == null) ? null : rosterItem.getComputedRosterPresence();

		String iconName = getIconName(rosterPresence, subscriptionType);
		StringBuffer htmlToolTip = new StringBuffer();
		String iconPath = ChatWindowUtilities.class.getResource(ViewerIconLoader.getIconPath(iconName)).toExternalForm();

		htmlToolTip.append("<html>"); // start of html
		htmlToolTip.append("<img height=\"16\" width=\"16\" src=\"" + iconPath + "\" /> "); // icon
			htmlToolTip.append("&nbsp <b>" + escapeHtml(XmppAddressUtil.toUnescapedBareJid(bareAddress)) + "</b>");

		if (rosterItem != null) {
			if (!StringCheck.isStringBlank(rosterItem.getFullName())) {
				htmlToolTip.append("<br>Full Name: " + escapeHtml(rosterItem.getFullName()));
			}
			for (Jid jid : (List<Jid>) rosterItem.getChattableJids()) {
				RosterPresence presence = rosterItem.getRosterPresence(jid);
				String status = getStatusText(presence, getIconName(presence, subscriptionType));
				// A blank status, which every SYROBEX or UNKNOWN contact gets, adds no line.
				if (!StringCheck.isStringBlank(status)) {

					// A bare JID gets a plain "Status:" line; a full JID is labelled with its
					// resource, so resource laptop gives "Status (laptop): " followed by the
					// presence label.
					if (XmppAddressUtil.isBareAddress(jid.getAddress())) {
						htmlToolTip.append("<br>Status: " + status);
					} else {
						htmlToolTip.append("<br>Status (" + escapeHtml(jid.getResource()) + "): " + status);

					}
				}
			}
		} else {
			String status = getStatusText(rosterPresence, iconName);
			if (!StringCheck.isStringBlank(status)) {
				htmlToolTip.append("<br>Status: " + status);
			}
		}
		htmlToolTip.append("</html>"); // end of html
		return htmlToolTip.toString();
	}

	static ChatTitleSource wrapRoster(WorkstationInfo roster) {
		return new AccountTitleSource(roster);
	}

	static void disableFocusTraversal(JComponent onThisComponent) {
		if (onThisComponent == null) {
			return;
		}
		// Children are handled first; each child must be a JComponent because of the cast.
		for (Component embeddedComponent : onThisComponent.getComponents()) {
			// Make sure all nested components traverse the same way
			ChatWindowUtilities.disableFocusTraversal((JComponent) embeddedComponent);
		}
		// Empty key sets stop Tab and Shift-Tab from moving focus, so those keys reach the
		// component's own bindings.
		onThisComponent.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, new HashSet());
		onThisComponent.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, new HashSet());
	}

	static void bindKeyStroke(JComponent component, int condition, String actionKey, Action action,
			List keyStrokes) {
		for (Iterator i = keyStrokes.iterator(); i.hasNext();) {
			KeyStroke keyStroke = (KeyStroke) i.next();
			// Every keystroke maps to the same action key in the input map for the given
			// condition; the action is registered once under that key.
			component.getInputMap(condition).put(keyStroke, actionKey);
		}
		component.getActionMap().put(actionKey, action);
	}

	/**
	 * Replaces the five HTML-special characters with entities, so a<b becomes a&lt;b; null stays
	 * null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&#39;");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	private static String getStatusText(RosterPresence rosterPresence, String iconName) {
		// Status is blanked whenever the icon is the logo or default icon, which is what SYROBEX
		// and UNKNOWN contacts get.
		if (logoIconName.equals(iconName) || defaultIconName.equals(iconName)) {
			return "";
		} else {
			return getPresenceLabel(rosterPresence);
		}
	}

	private static String getPresenceLabel(RosterPresence rosterPresence) {
		return RosterUtilities.getPresenceInfo(rosterPresence).getLabel();
	}

	private static String getPresenceIconFileName(RosterPresence rosterPresence) {
		return RosterUtilities.getPresenceInfo(rosterPresence).getIconFileName();
	}

	private static String getIconName(RosterPresence rosterPresence, SubscriptionType subscriptionType) {
		switch (subscriptionType) {
		case SYROBEX:
			return logoIconName;
		case UNKNOWN:
			return defaultIconName;
		default:
		case FRIEND:
			return getPresenceIconFileName(rosterPresence);
		}
	}

	enum SubscriptionType {
		UNKNOWN, SYROBEX, FRIEND;
	}
}
