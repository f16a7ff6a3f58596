/*
 * Static helpers for JID strings and pull-parser attributes, mostly thin wrappers over Smack's
 * StringUtils parsing of node, domain, bare address and resource.
 */
package com.syrobex.viewer.im.xmpp;

import StringUtilities.StringCheck;
import StringUtilities.StringEscape;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

import com.syrobex.viewer.im.model.Jid;
import com.syrobex.viewer.im.roster.RosterEntryLabels;

public final class XmppAddressUtil {

	/**
	 * Joins detail, title and secondary text as node@domain/resource; for example, user, host and
	 * res give user@host/res.
	 */
	public static String buildFullJid(RosterEntryLabels rosterEntryLabels) {
		return rosterEntryLabels.getDetail()
				+ "@"
				+ rosterEntryLabels.getTitle()
				+ "/"
				+ rosterEntryLabels.getSecondaryText();
	}

	@SuppressWarnings("deprecation")
	public static String toUnescapedBareJid(String jid) {
		// A JID with a resource, such as user@host/res, is rejected with IllegalArgumentException;
		// only the node part is unescaped, and the domain is kept as is.
		if (!isBareAddress(jid)) {
			throw new IllegalArgumentException("Expected bare address. Got: " + jid);
		}
		String node = getName(jid);
		String domain = getServer(jid);
		return StringEscape.unescapeJabberIdNode(node) + "@" + domain;
	}

	/**
	 * Takes a snapshot of the current element's attributes by name; XmlPullParser reports -1
	 * attributes when it is not on a start tag, so the result is then empty.
	 */
	public static Map<String, String> getAttributesMap(XmlPullParser parser) {
		final Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		return map;
	}

	public static boolean isBareAddress(String jid) {
		return StringCheck.isStringBlank(StringUtils.parseResource(jid))
				&& !StringCheck.isStringBlank(StringUtils.parseBareAddress(jid));
	}

	public static String getBareAddress(String responsePresenceFrom) {
		return StringUtils.parseBareAddress(responsePresenceFrom);
	}

	public static String getResource(Jid referrer) {
		return parseResource(referrer.getAddress());
	}

	public static String parseResource(String jid) {
		return StringUtils.parseResource(jid);
	}

	private static String getName(String jid) {
		return StringUtils.parseName(jid);
	}

	private static String getServer(String jid) {
		return StringUtils.parseServer(jid);
	}
}
