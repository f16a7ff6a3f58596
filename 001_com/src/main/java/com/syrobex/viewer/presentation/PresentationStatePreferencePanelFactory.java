/*
 * Builds the presentation-state preference pane as one column of checkboxes, filled from the
 * stored preferences and wrapped in a PresentationStatePreferencePane that writes them back on
 * save. The restore-zoom box is always shown. The two auto-save boxes are shown only with the save
 * privilege and are disabled when auto-save is not allowed.
 */
package com.syrobex.viewer.presentation;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class PresentationStatePreferencePanelFactory {

    private static final String TITLE = "Presentation States";

    private static final String AUTO_SAVE_LABEL = "Automatically save a presentation state when closing";
    private static final String AUTO_SAVE_COMPARISON_LABEL = "Automatically save a comparison study presentation state when closing";
    private static final String RESTORE_ZOOM_LABEL = "Restore zoom and pan when applying a presentation state";

    static PreferencePane createPane(PresentationStateSessionFeature preferences) {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagBuilder builder = new GridBagBuilder().setInsets(5, 5, 5, 5).setAnchor(GridBagConstraints.NORTHWEST);

        JCheckBox autoSaveBox = new JCheckBox(AUTO_SAVE_LABEL);
        JCheckBox autoSaveComparison = new JCheckBox(AUTO_SAVE_COMPARISON_LABEL);
        JCheckBox restoreZoom = new JCheckBox(RESTORE_ZOOM_LABEL);

        // Ties the comparison box's enabled state to the auto-save box.
        autoSaveBox.addChangeListener(new AutoSaveCheckBoxListener(autoSaveBox, autoSaveComparison));

        // Each add uses row++, so the boxes stack; restore zoom takes row 0 and, with the
        // privilege, auto-save takes row 1 and comparison row 2.
        int row = 0;
        panel.add(restoreZoom, builder.setLocation(0, row++).getConstraints());

        // Save preferences are only shown when the user has the save privilege.
        if (preferences.hasSavePrivilege()) {
            panel.add(autoSaveBox, builder.setLocation(0, row++).getConstraints());
            panel.add(autoSaveComparison, builder.setLocation(0, row++).getConstraints());
            // The left inset of 20 indents the comparison box under auto-save.
            autoSaveComparison.setBorder(new EmptyBorder(5, 20, 5, 0));
        }

        // Disable the save related preferences if the user is not allowed to auto save.
        if (!preferences.isAutoSaveAllowed()) {
            // The boxes are disabled even when they were not added to the panel, because they are
            // still passed to the pane and saved.
            autoSaveBox.setEnabled(false);
            autoSaveComparison.setEnabled(false);
            DebugManager.getDefault().printTrace(
                    "User is not allowed to automatically save presentation states, disabling the auto save preference.");
        }
        // A filler panel with weight 1.0 in both directions takes the leftover space in the last
        // row, keeping the boxes at the top left; it lands on row 1 or row 3.
        panel.add(new JPanel(), builder.setFill(GridBagConstraints.BOTH, 1.0, 1.0).setLocation(0, row++).getConstraints());

        return wrapPane(panel, autoSaveBox, autoSaveComparison, restoreZoom, preferences);
    }

    private static PreferencePane wrapPane(JPanel panel, JCheckBox autoSave, JCheckBox autoSaveComparison, JCheckBox restoreZoom,
            PresentationStateSessionFeature preferences) {

        // Runs the event-dispatch-thread check before the checkboxes are touched.
        EventQueueUtilities.ensureEventDispatcherThread();

        restoreZoom.setSelected(preferences.isRestoreZoomAndPan());
        autoSave.setSelected(preferences.isAutoSaveEnabled());
        autoSaveComparison.setSelected(preferences.isAutoSaveComparisonEnabled());

        // The argument order matches the pane constructor's restoreZoomBox, autoSaveBox and
        // autoSaveComparison parameters.
        return new PresentationStatePreferencePane(panel, preferences, restoreZoom, autoSave, autoSaveComparison);
    }
}
