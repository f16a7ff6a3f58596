/*
 * Parses a dynamic roster query IQ from a pull parser into a DynamicRosterQuery. parseIQ walks
 * events until the closing query tag and hands each item element to either the batch parser, when
 * its type attribute is batch, or the single-item parser. Each of those leaves the shared parser
 * on its own closing item tag, so the caller's loop resumes after that element. Single items read
 * one child per known property, with specialty lists gathered by parseChildTexts.
 */
package com.syrobex.viewer.im.xmpp;

import com.google.common.collect.Lists;
import com.syrobex.viewer.im.xmpp.SingleUserDynamicRosterItem.Property;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DynamicRosterProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		DynamicRosterQuery query = new DynamicRosterQuery();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();

			if (eventType == XmlPullParser.START_TAG) {
				if ("item".equals(parser.getName())) {
					XmlSerializable item = null;
					String typeValue = XmppAddressUtil.getAttributesMap(parser).get("type");
					if (typeValue != null && "batch".equals(typeValue)) {
						item = parseBatchItem(parser);
					}
					else {
						item = parseItem(parser);
					}
					query.addItem(item);
				}
			}
			else if (eventType == XmlPullParser.END_TAG) {
				// Returning on the closing query tag leaves the parser at the end of the element
				// it was given.
				if ("query".equals(parser.getName())) {
					done = true;
				}
			}
		}
		return query;
	}

	private DynamicRosterBatch parseBatchItem(XmlPullParser parser) throws Exception {
		Map<String, String> attributes = XmppAddressUtil.getAttributesMap(parser);

		if (!"item".equals(parser.getName())) {
			throw new IllegalArgumentException("Invalid dynamic roster packet element");
		}
		String type = attributes.get("type");
		if (type == null || !"batch".equals(type)) {
			throw new IllegalArgumentException("Invalid dynamic roster packet element");
		}
		DynamicRosterBatch batch = new DynamicRosterBatch();
		boolean done = false;

		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// Only children carrying a jid attribute become entries; each must be an item
				// element or parseItem throws IllegalArgumentException.
				if (XmppAddressUtil.getAttributesMap(parser).get("jid") != null) {
					SingleUserDynamicRosterItem item = parseItem(parser);
					batch.addItem(item);
				}
			}
			else if (eventType == XmlPullParser.END_TAG) {
				// Inner items consume their own closing tags, so the first closing item tag seen
				// here is normally the batch's own.
				if ("item".equals(parser.getName())) {
					done = true;
				}
			}
		}

		return batch;
	}

	private SingleUserDynamicRosterItem parseItem(XmlPullParser parser) throws Exception {
		Map<String, String> attributes = XmppAddressUtil.getAttributesMap(parser);

		if (!"item".equals(parser.getName())) {
			throw new IllegalArgumentException("Invalid dynamic roster packet element");
		}
		String jid = attributes.get("jid");
		boolean done;
		SingleUserDynamicRosterItem item = new SingleUserDynamicRosterItem(jid);

		done = false;

		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// Children whose names parseProperty does not recognize are skipped, but the loop
				// still visits their nested elements.
				Property property = SingleUserDynamicRosterItem.Property.parseProperty(parser.getName());
				if (property != null) {
					Object value = null;
					if (property.equals(SingleUserDynamicRosterItem.Property.Specialties)) {
						value = parseChildTexts(parser, SingleUserDynamicRosterItem.Property.Specialties, "specialty");
					}
					else {
						// nextText reads the element's text and leaves the parser on its end tag,
						// so that tag never reaches the item-end check.
						value = parser.nextText();
					}
					item.setProperty(property, value);
				}
			}
			else if (eventType == XmlPullParser.END_TAG) {
				if ("item".equals(parser.getName())) {
					done = true;
				}
			}
		}

		return item;
	}

	@SuppressWarnings("rawtypes")
	private static List parseChildTexts(XmlPullParser parser, Property property, String childName) throws XmlPullParserException,
			IOException {
		boolean done = false;
		List<String> listValues = Lists.newArrayList();
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals(childName)) {
					listValues.add(parser.nextText());
				}
			}
			else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals(property.getToken())) {
					done = true;
				}
			}
		}
		return listValues;
	}
}
