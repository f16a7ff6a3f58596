/*
 * Groups the hooks a worklist feature offers its host. These cover session close handling and
 * confirmation, preference and template editor panes, report display, and patient ID lookup from
 * an order ID. They also include utility menu extension and access to WorklistServices5. Several
 * return raw List or ImmutableList, so element types are not fixed by the signatures.
 */
package com.syrobex.worklist.integration;

import GuiUtilities.Util.MinimalMenuInterface;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.worklistservice.lib.WorklistServices5;

import java.util.List;

public interface WorklistFeatureAdapter
{
    void handleSessionClosed();
    List confirmSessionClosing();
    ImmutableList getPreferencePanes();
    ImmutableList getTemplateEditorPanes(Category category, PreferenceNodeInterface authorNode);
    void showReport(UniversalWorkflowItemId patientId, String patientName);
    String getPatientId(String orderId);
    void extendUtilityMenu(MinimalMenuInterface menu);
    WorklistServices5 getWorklistServices5();
}
