package com.syrobex.viewer.im.roster;

import MelvaVo.ViewerIconLoader;

import StringUtilities.StringCheck;

import com.google.common.base.Predicate;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.viewer.im.model.ContactProperty;
import com.syrobex.viewer.im.model.RosterEntryMetadata;
import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.xmpp.SingleUserDynamicRosterItem;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;

import org.jivesoftware.smack.packet.Presence;

/**
 * Shared roster rules: display names, presence order and labels, the roster predicates and copies
 * between roster data models.
 */
public final class RosterUtilities {

	/** Entries whose computed presence is online. */
	public static final Predicate IS_AVAILABLE_PREDICATE = new PresentRosterPredicate();

	/** Entries the local user is subscribed to (to or both). */
	public static final Predicate IS_CONTACT_PREDICATE = new SubscriptionToOrBothPredicate();

	/** Entries shown in the roster: contacts and entries with no subscription. */
	public static final Predicate IS_VISIBLE_PREDICATE = new SubscriptionToBothOrNonePredicate();

	/**
	 * The presence states a user can be in, with their label and icons; ordered from the most to
	 * the least reachable.
	 */
	public enum PresenceInfo {
		AVAILABLE("Available", "presence_available_16.png", "instant_messaging_available_40X16.png"),
		BUSY("Busy", "presence_busy_16.png", "instant_messaging_busy_40X16.png"),
		AWAY("Away", "presence_away_16.png", "instant_messaging_away_40X16.png"),
		OFFLINE("Offline", "presence_offline_16.png", "instant_messaging_offline_40X16.png");

		private final String label;
		private final String iconFileName;
		private final String statusBarIconFileName;

		PresenceInfo(String label, String iconFileName, String statusBarIconFileName) {
			this.label = label;
			this.iconFileName = iconFileName;
			this.statusBarIconFileName = statusBarIconFileName;
		}

		public String getLabel() {
			return label;
		}

		public String getIconFileName() {
			return iconFileName;
		}

		public String getStatusBarIconFileName() {
			return statusBarIconFileName;
		}

		public ImageIcon getIcon() {
			return ViewerIconLoader.loadIcon(iconFileName);
		}
	}

	private RosterUtilities() {
	}

	/**
	 * Offline and null presences are OFFLINE; an available presence maps by its mode (dnd is busy,
	 * away and extended away are away, anything else is available).
	 */
	public static PresenceInfo getPresenceInfo(RosterPresence presence) {
		if (isOffline(presence)) {
			return PresenceInfo.OFFLINE;
		}
		Presence.Mode mode = (Presence.Mode) presence.getProperty(RosterPresence.MODE);
		if (mode == Presence.Mode.dnd) {
			return PresenceInfo.BUSY;
		}
		if (mode == Presence.Mode.away || mode == Presence.Mode.xa) {
			return PresenceInfo.AWAY;
		}
		return PresenceInfo.AVAILABLE;
	}

	/**
	 * Orders presences from the most to the least reachable; 0 means the same state.
	 */
	public static int comparePresence(RosterPresence presence1, RosterPresence presence2) {
		return getPresenceInfo(presence1).compareTo(getPresenceInfo(presence2));
	}

	public static boolean isOffline(RosterPresence presence) {
		return presence == null || presence.getProperty(RosterPresence.TYPE) != Presence.Type.available;
	}

	public static boolean isPresenceOnline(RosterPresence presence) {
		return !isOffline(presence);
	}

	public static boolean isSmackAvailable(Presence presence) {
		return presence != null && presence.isAvailable();
	}

	public static String getPresenceText(RosterPresence presence) {
		return getPresenceInfo(presence).getLabel();
	}

	public static ImageIcon getPresenceIcon(RosterPresence presence) {
		return getPresenceInfo(presence).getIcon();
	}

	public static ImageIcon getPresenceIconOfSize(RosterPresence presence, int size) {
		return ViewerIconLoader.loadSizedIcon(getPresenceInfo(presence).getIconFileName(), size, size);
	}

	/**
	 * The full name, else the first and last names, else the bare address.
	 */
	public static String getDisplayName(RosterItem entry) {
		if (!StringCheck.isStringBlank(entry.getFullName())) {
			return entry.getFullName();
		}
		String first = StringCheck.isStringBlank(entry.getFirstName()) ? "" : entry.getFirstName().trim();
		String last = StringCheck.isStringBlank(entry.getLastName()) ? "" : entry.getLastName().trim();
		String name = (first + " " + last).trim();
		return name.length() > 0 ? name : entry.getBareAddress();
	}

	/**
	 * The display name followed by the primary role when there is one, e.g. "Jane Doe, Radiologist".
	 */
	public static String getEntryLabel(RosterItem entry) {
		String role = entry.getPrimaryRole();
		return getDisplayName(entry) + (StringCheck.isStringBlank(role) ? "" : ", " + role);
	}

	/**
	 * The status text the user set, else the presence label.
	 */
	public static String getDisplayText(RosterItem entry) {
		RosterPresence presence = entry.getComputedRosterPresence();
		String status = presence == null ? null : (String) presence.getProperty(RosterPresence.STATUS);
		return StringCheck.isStringBlank(status) ? getPresenceText(presence) : status;
	}

	/**
	 * The phone to reach the contact on: the session phone while online, else the first personal
	 * phone, else the second. Null for a missing contact.
	 */
	public static String getContactDetail(RosterItem entry) {
		if (entry == null) {
			return null;
		}
		if (!isOffline(entry.getComputedRosterPresence()) && !StringCheck.isStringBlank(entry.getSessionPhoneNumber())) {
			return entry.getSessionPhoneNumber();
		}
		return StringCheck.isStringBlank(entry.getPhoneNumber1()) ? entry.getPhoneNumber2() : entry.getPhoneNumber1();
	}

	public static Predicate createNameMatcher(String name) {
		return new NameEqualsPredicate(name);
	}

	/**
	 * The entries' display names, each once, in natural order.
	 */
	public static List sortedUniqueAddresses(Collection entries) {
		List names = Lists.newArrayList(Sets.newHashSet(Lists.transform(Lists.newArrayList(entries), new DisplayNameFunction())));
		Collections.sort(names);
		return names;
	}

	/**
	 * The entries keyed by their roster group; entries without a group go under "".
	 */
	public static Multimap groupByGroup(Collection entries) {
		Multimap groups = ArrayListMultimap.create();
		for (Object o : entries) {
			RosterItem entry = (RosterItem) o;
			groups.put(entry.getGroup() == null ? "" : entry.getGroup(), entry);
		}
		return groups;
	}

	/**
	 * Copies each listed property from one model to the other.
	 */
	public static void copyProperties(List properties, DataModel from, DataModel to) {
		for (Object property : properties) {
			to.setProperty((ModelProperty) property, from.getProperty((ModelProperty) property));
		}
	}

	/**
	 * The contact details a dynamic roster item carries, as metadata for its jid. The job function
	 * is stored as the user persona.
	 */
	public static RosterEntryMetadata toRosterEntryMetadata(SingleUserDynamicRosterItem item) {
		RosterEntryMetadata metadata = new RosterEntryMetadata(item.getJid());
		for (SingleUserDynamicRosterItem.Property property : SingleUserDynamicRosterItem.Property.values()) {
			Object value = item.getProperty(property);
			if (value == null) {
				continue;
			}
			ModelProperty target = property == SingleUserDynamicRosterItem.Property.JobFunction
					? RosterEntryMetadata.JOB_FUNCTION : ContactProperty.findByName(property.name());
			metadata.setProperty(target, value);
		}
		return metadata;
	}
}
