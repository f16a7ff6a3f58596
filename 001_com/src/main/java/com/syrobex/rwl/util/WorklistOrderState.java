/*
 * Lists the states a worklist order can show, each with a description and an icon loaded once when
 * the enum is initialised. Several states share an icon file (READING and PARKED, and the two
 * BY_OTHERS states that use locked.png), so the icon alone does not identify a state. UNKNOWN
 * returns null for both its icon and its description. Comparison follows declaration order.
 */
package com.syrobex.rwl.util;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;

import javax.swing.Icon;

public enum WorklistOrderState implements Comparable<WorklistOrderState> {
	
	IN_PROGRESS("notReady.png", "In Progress"), 
	TO_READ("images-available.png", "To Read"), 
	RESERVED("reserved.png", "Reserved"), 
	RESERVED_BY_OTHERS("reservedOthers.png", "Reserved By Others"), 
	READING("openOrder.png", "Reading"), 
	READING_BY_OTHERS("locked.png", "Reading By Others"), 
	PARKED("openOrder.png", "Parked"), 
	LONG_TERM_PARKED("longTermParked.png", "Draft Created"), 
	LONG_TERM_PARKED_BY_OTHERS("locked.png", "Draft Created By Others"), 
	TRANSFERING("status_transfering.png", "Transferring"), 
	DICTATED("dictated.png", "Dictated"), 
	TO_SIGN("preliminary-report-readytoSign.png", "To Sign"), 
	SIGNED("finalReportAvailable.png", "Signed"), 
	UNKNOWN(null, null);
	
	private final Icon mStateIcon;
	private final String mStateDescription;

	private WorklistOrderState(String iconName, String description) {
		mStateDescription = description;
		mStateIcon = iconName == null ? null : DesktopUtilitiesGuiCache.loadImage(iconName);
	}

	public Icon getIcon() {
		return mStateIcon;
	}

	public String getDescription() {
		return mStateDescription;
	}
}
