/*
 * Declares eight action entries whose ids are the action commands that PromedicusActionHandler
 * dispatches, each with a label, an icon file and a PromedicusToolGroup. registerAll adds every
 * entry in ALL_TOOLS to an ActionRegistry under one Pro Medicus category.
 */
package com.syrobex.viewer.integration.promedicus;

import MelvaVo.ActionCategories;
import MelvaVo.ModalityActionEntry;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

public class PromedicusTool extends ModalityActionEntry {

    private static ActionCategory CATEGORY = new ActionCategory("Pro Medicus", 55, ActionCategories.UTILITIES);
    static final PromedicusTool VIEW_PAST_REPORTS = new PromedicusTool("promedicus-view-past-reports",
            "View Past Reports", PromedicusToolGroup.PROMEDICUS_TOOL_GROUP_ONE, "promed-past-reports.png");
    static final PromedicusTool VIEW_REPORT = new PromedicusTool("promedicus-view-report", "View Report",
            PromedicusToolGroup.PROMEDICUS_TOOL_GROUP_ONE, "promed-report.png");
    static final PromedicusTool VIEW_SCANNED_REFERRAL = new PromedicusTool("promedicus-view-scanned-referral",
            "View Scanned Referral", PromedicusToolGroup.PROMEDICUS_TOOL_GROUP_ONE, "promed-referral.png");
    static final PromedicusTool VIEW_CLINICAL_DETAILS = new PromedicusTool("promedicus-view-clinical-details",
            "View Clinical Details", PromedicusToolGroup.PROMEDICUS_TOOL_GROUP_ONE, "promed-clin-details.png");
    static final PromedicusTool VIEW_INVOICE = new PromedicusTool("promedicus-view-invoice", "View Invoice",
            PromedicusToolGroup.PROMEDICUS_TOOL_GROUP_ONE, "promed-invoice.png");
    static final PromedicusTool VIEW_REFERRER = new PromedicusTool("promedicus-view-referrer", "View Referrer",
            PromedicusToolGroup.PROMEDICUS_TOOL_GROUP_ONE, "promed-referrer.png");
    static final PromedicusTool VIEW_WORKSHEET = new PromedicusTool("promedicus-view-worksheet", "View Worksheet",
            PromedicusToolGroup.PROMEDICUS_TOOL_GROUP_ONE, "promed-worksheet.png");
    /**
     * This is the only entry in group two; the other seven are in group one.
     */
    static final PromedicusTool TOGGLE_SYNCH = new PromedicusTool("promedicus-toggle-synch",
            "Toggle Synch with Pro Medicus", PromedicusToolGroup.PROMEDICUS_TOOL_GROUP_TWO, "promed-synch.png");

    /**
     * Must stay below the constants: static fields are initialized in text order, and
     * ImmutableList.of rejects null elements, so moving this line up would make class
     * initialization fail. The order here, starting with the scanned referral, is the registration
     * order.
     */
    final static ImmutableList ALL_TOOLS = ImmutableList.of(VIEW_SCANNED_REFERRAL, VIEW_PAST_REPORTS, VIEW_REPORT,
            VIEW_CLINICAL_DETAILS, VIEW_INVOICE, VIEW_REFERRER, VIEW_WORKSHEET, TOGGLE_SYNCH);

    static void registerAll(ActionRegistry reg) {
        // ALL_TOOLS is a raw list, so each element is cast back to PromedicusTool.
        for (Object ALL_TOOL : ALL_TOOLS) {
            PromedicusTool tool = (PromedicusTool) ALL_TOOL;
            reg.registerDescriptor(tool.getDescriptor(), CATEGORY);
        }
    }

    private final PromedicusToolGroup group;

    PromedicusTool(String id, String label, PromedicusToolGroup group, String iconFilename) {
        // The label and the id are each passed twice. Every entry also gets a fresh
        // ShortcutKeysSequence and an empty list as the last argument.
        super(id, label, iconFilename, label, 0, ShortcutKeysSequence.create(), id,
                ImmutableList.of());
        this.group = group;
    }

    public PromedicusToolGroup getGroup() {
        return group;
    }

}
