/*
 * Roster item built from one row of a directory search result: the constructor copies ten named
 * columns into fields, and the getters expose them. The full address, job function, phones,
 * session and subscription getters, and presence for a given Jid, all return null. Computed
 * presence is always offline, and the only chattable address is the bare address.
 */
package com.syrobex.viewer.im.roster;

import com.google.common.collect.Lists;
import com.syrobex.viewer.im.model.Jid;
import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.model.RosterPresence;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.ReportedData;

class DirectoryEntry implements RosterItem {

	private final String firstName;
	private final String lastName;
	private final String middleName;
	private final String title;
	private final String department;
	private final String email;
	private final String primaryRole;
	private final String specialties;
	private final String fullName;
	private final String bareAddress;

	public DirectoryEntry(ReportedData.Row row) {
		this.bareAddress = readValue(row, "bare-address");
		this.firstName = readValue(row, "first-name");
		this.lastName = readValue(row, "last-name");
		this.middleName = readValue(row, "middle-name");
		this.title = readValue(row, "title");
		this.department = readValue(row, "department");
		this.email = readValue(row, "email");
		this.primaryRole = readValue(row, "primary-role-name");
		this.specialties = readValue(row, "specialties");
		this.fullName = readValue(row, "full-name");
	}

	public String getAddress() {
		return null;
	}

	public String getBareAddress() {
		return this.bareAddress;
	}

	public String getFirstName() {
		return this.firstName;
	}

	public String getLastName() {
		return this.lastName;
	}

	public String getFullName() {
		return this.fullName;
	}

	public String getMiddleName() {
		return this.middleName;
	}

	public String getTitle() {
		return this.title;
	}

	/**
	 * The group is the primary role name.
	 */
	public String getGroup() {
		return this.primaryRole;
	}

	public String getDepartment() {
		return this.department;
	}

	public String getJobFunction() {
		return null;
	}

	public String getEmail() {
		return this.email;
	}

	public String getPrimaryRole() {
		return this.primaryRole;
	}

	public List getSpecialties() {
		// With no specialties a new empty list comes back. Otherwise the text is split on single
		// spaces, so "a b" yields "a" and "b", and a double space yields an empty entry between
		// them.
		if (this.specialties == null) {
			return Lists.newArrayList();
		}
		return Arrays.asList(this.specialties.split(" "));
	}

	public String getPhoneNumber1() {
		return null;
	}

	public String getPhoneNumber2() {
		return null;
	}

	public String getSessionLocation() {
		return null;
	}

	public String getSessionPhoneNumber() {
		return null;
	}

	public RosterPacket.ItemType getSubscriptionType() {
		return null;
	}

	public RosterPresence getRosterPresence(Jid jid) {
		return null;
	}

	public RosterPresence getComputedRosterPresence() {
		return RosterPresence.OFFLINE;
	}

	public List getChattableJids() {
		// A one-element list holding a Jid made from the bare address.
		return Lists.newArrayList(new Jid[] {new Jid(this.bareAddress)});
	}

	/**
	 * Returns the first value for the column, or null when getValues gives null or an empty
	 * iterator. Any further values are ignored.
	 */
	private String readValue(ReportedData.Row row, String key) {
		Iterator values = row.getValues(key);
		if (values == null) {
			return null;
		}
		if (!values.hasNext()) {
			return null;
		}
		return (String) values.next();
	}
}
