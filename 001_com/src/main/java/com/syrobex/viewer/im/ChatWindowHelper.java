package com.syrobex.viewer.im;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.AbstractRecipient;
import MelvaVo.BroadcastIQ;
import MelvaVo.Recipient;
import MelvaVo.SendBroadcastDialog;

import StringUtilities.StringCheck;

import com.google.common.collect.Sets;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.chat.NewChatDialog;
import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.RemoteRosterSearcher;
import com.syrobex.viewer.im.roster.RosterEntryLabels;
import com.syrobex.viewer.im.roster.RosterModel;
import com.syrobex.viewer.im.xmpp.ChatConnection;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures.ConnectionFeature;
import com.syrobex.viewer.im.xmpp.XmppAddressUtil;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseListener;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ChatWindowHelper {

	private static final String GROUP_LABEL = "Group";
	private static final String SPECIALTY_LABEL = "Specialty";
	static final String ICON_LARGE = "instant_messaging_40X16.png";
	static final String ICON_SMALL = "instant_messaging_20.png";

	/**
	 * Open a New Chat dialog from the supplied component. If the component has no frame ancestor, null is returned;
	 * otherwise the entry selected in the dialog is returned.
	 * 
	 * @param component The {@link JComponent} to start from
	 * @param searcher The {@link RemoteRosterSearcher} used by the dialog to search the roster
	 * @param model The model to use to retrieve the list of roster items to chat with
	 * @return null if the component has no frame ancestor; otherwise the {@link RosterItem} selected in the dialog
	 */
	static RosterItem openChatWindow(JComponent component, RemoteRosterSearcher searcher, RosterModel model) {
		Window windowAncestor = SwingUtilities.getWindowAncestor(component);
		if (windowAncestor != null && windowAncestor instanceof JFrame) {
			JFrame parent = (JFrame)windowAncestor;
			NewChatDialog ncd = new NewChatDialog(parent, searcher, model);
			GuiUtilities.centerWindowOnParent(parent, ncd);
			ncd.setVisible(true);

			return ncd.getSelectedEntry();
		}

		return null;
	}

	static void sendPresence(ChatConnection connection, RosterPresence presence) {
		connection.sendPacket(presence.getPresence());
	}

	static void broadcastMessage(ChatConnection connection, RosterEntryLabels sender, JComponent component, ChatConnectionFeatures features) {
		if (sender == null || StringCheck.isStringBlank(sender.getDetail())) {
			return;
		}

		Window windowAncestor = SwingUtilities.getWindowAncestor(component);
		if (windowAncestor == null || !(windowAncestor instanceof JFrame)) {
			return;
		}

		if (!features.isSupported(ConnectionFeature.SYROBEX_BROADCAST_MESSAGE_FEATURE)) {
			return;
		}

		BroadcastIQ broadcast = (BroadcastIQ)features.getProperty(ConnectionFeature.SYROBEX_BROADCAST_MESSAGE_FEATURE);
		if (broadcast == null) {
			return;
		}

		Set<AbstractRecipient> recipients = buildBroadcastRecipients(broadcast);
		JFrame parent = (JFrame)windowAncestor;
		SendBroadcastDialog sendBroadcast = new SendBroadcastDialog(parent, recipients);
		GuiUtilities.centerWindowOnParent(parent, sendBroadcast);
		sendBroadcast.setVisible(true);
		Set<Recipient> selectedRecipients = sendBroadcast.getSelected();
		String message = sendBroadcast.getMessage();

		if (StringCheck.isStringBlank(message) || selectedRecipients.isEmpty())
			return;

		String fullSender = XmppAddressUtil.buildFullJid(sender);
		BroadcastIQ broadcastPacket = new BroadcastIQ(fullSender, message);

		for (Recipient recipient : selectedRecipients) {
			((AbstractRecipient)recipient).process(broadcastPacket);
		}

		DebugManager.getDefault().printTrace("Broadcasting the following message: " + broadcastPacket.toXML());

		connection.sendPacket(broadcastPacket);
	}

	public static MouseListener createPopupToggleListener(final JButton button, final JPopupMenu menu) {
		return new PopupToggleListener(button, menu);
	}

	private static Set<AbstractRecipient> buildBroadcastRecipients(BroadcastIQ bcast) {
		Set<AbstractRecipient> retval = Sets.newHashSet();

		if (bcast == null)
			return retval;

		Set<String> groups = bcast.getGroups();
		for (String group : groups) {
			retval.add(new GroupEntry(GROUP_LABEL, group, Color.GREEN));
		}

		Set<String> specialties = bcast.getSpecialties();
		for (String specialty: specialties) {
			retval.add(new SpecialtyEntry(SPECIALTY_LABEL, specialty, Color.YELLOW));
		}

		return retval;
	}

}
