/*
 * Enumerates the states of the template system shown to the user, each pairing a message with an
 * info or a warning icon.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;

import javax.swing.Icon;

public enum ReportTemplateClientStatus {

    TEMPLATES_ARE_STALE_AND_SERVER_BUSY_SYNCHRONIZING("The report templates in this session are out-of-date."
            + "<br/>Please be patient while Multi-Method Reporting is being updated.", "WARNING"),
    TEMPLATES_ARE_STALE_AND_SERVER_SYNCHRONIZED("Updates are available for report templates."
            + "<br/>MelvaVo will update in several minutes. To apply these updates now, restart MelvaVo.",
            "WARNING"),
    TEMPLATES_NOT_STALE("The report templates in this session are up-to-date.", "INFO"),
    TEMPLATES_BEING_INITIALIZED("The report templates are not available yet."
                + "<br/>Please be patient while Multi-Method Reporting is being initialized.", "WARNING"),
    UNAVAILABLE("The report template system is not available at this moment."
            + "<br/>Please contact your PACS administrator for assistance.", "WARNING");

    private static final int ICON_SIZE_PX = 20;

    /**
     * Both icons are loaded once, at class initialization, as 20-by-20 pixel images shared by all
     * constants.
     */
    private static final Icon INFO = DesktopUtilitiesGuiCache
            .loadImage("server_from_client.png", ICON_SIZE_PX, ICON_SIZE_PX);
    private static final Icon WARNING = DesktopUtilitiesGuiCache
            .loadImage("warning.png", ICON_SIZE_PX, ICON_SIZE_PX);

    private String mLabel;
    /**
     * The icon is kept by name and resolved in getIcon because an enum constructor cannot refer to
     * the class's static fields, which are set up after the constants.
     */
    private String mIconName;

    ReportTemplateClientStatus(String label, String iconName) {
        this.mLabel = label;
        this.mIconName = iconName;
    }

    public String getLabel() {
        return mLabel;
    }

    public Icon getIcon() {
        // Only the name "INFO" selects the info icon and any other name gives the warning icon, so
        // only TEMPLATES_NOT_STALE shows the info icon.
        return mIconName.equals("INFO") ? INFO : WARNING;
    }
}
