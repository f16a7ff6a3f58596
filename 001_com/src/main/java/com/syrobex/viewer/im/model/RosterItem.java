/*
 * Read-only view of one contact: the bare address, name parts, group, role, job function,
 * specialties, email, phone numbers, postal address, department and Smack subscription type. It
 * also answers presence queries, either the combined presence or the presence of one given Jid,
 * and lists the Jids available for chat.
 */
package com.syrobex.viewer.im.model;

import java.util.List;

import org.jivesoftware.smack.packet.RosterPacket;

public interface RosterItem {

    String getBareAddress();

    String getFullName();

    String getFirstName();

    String getMiddleName();

    String getLastName();

    String getGroup();

    String getPrimaryRole();

    String getJobFunction();

    RosterPacket.ItemType getSubscriptionType();

    String getSessionPhoneNumber();

    String getSessionLocation();

    List getSpecialties();

    String getEmail();

    String getPhoneNumber1();

    String getPhoneNumber2();

    String getAddress();

    String getDepartment();

    List getChattableJids();

    RosterPresence getComputedRosterPresence();

    RosterPresence getRosterPresence(Jid jid);
}
