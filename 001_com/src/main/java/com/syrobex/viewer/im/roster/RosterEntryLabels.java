/*
 * Supplies the several text strings used to present one roster entry.
 */
package com.syrobex.viewer.im.roster;

public interface RosterEntryLabels {

    String getTitle();

    String getSubtitle();

    String getDetail();

    String getPrimaryText();

    String getSecondaryText();
}
