/*
 * Keeps the current suspension status and renders it onto the shared action, the button and the
 * status label. Each setStatus call stores the new status first, then sets the button text,
 * tooltip, enabled flag, background and font weight; for settled states it also sets the label
 * text and colour. An error passed with a settled state replaces the label text with a warning
 * icon and a fixed message. Transitional states disable the action and blank the label, ignoring
 * any error given.
 */
package com.syrobex.rwl.assignmentsuspension.ui;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.syrobex.rwl.assignmentsuspension.ui.SuspensionTransitionError.ERROR_QUERYING;
import static com.syrobex.rwl.assignmentsuspension.ui.SuspensionTransitionError.ERROR_RESUMING;
import static com.syrobex.rwl.assignmentsuspension.ui.SuspensionTransitionError.ERROR_SUSPENDING;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.rwl.assignmentsuspension.ui.AssignmentSuspensionPresenter.SuspensionStatusModel;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class SuspensionStatusModelImpl implements SuspensionStatusModel {
    private static final Icon ERROR_ICON = DesktopUtilitiesGuiCache.loadImage("warning.png", 14, 14);
    private static final ImmutableMap<SuspensionTransitionError, String> ERROR_UI_MESSAGES = ImmutableMap.of(
            ERROR_QUERYING, "Unable to query worklist assignment status",
            ERROR_RESUMING, "Error resuming worklist assignment",
            ERROR_SUSPENDING, "Error suspending worklist assignment"
    );
    private static final boolean ENABLED = true;
    private static final boolean DISABLED = false;

    private final Action mAction;
    private final JComponent mButton;
    private final JLabel mLabel;

    /**
     * Starts as RESUMED without touching the widgets, so they keep the builder's placeholder look
     * until the first setStatus.
     */
    private AssignmentSuspensionStatus mStatus = AssignmentSuspensionStatus.RESUMED;

    public SuspensionStatusModelImpl(Action action, JComponent button, JLabel label) {
        mAction = checkNotNull(action);
        mButton = checkNotNull(button);
        mLabel = checkNotNull(label);
    }

    @Override
    public AssignmentSuspensionStatus getStatus() {
        return mStatus;
    }

    @Override
    public void setStatus(AssignmentSuspensionStatus newStatus, Optional<SuspensionTransitionError> errorType) {
        // The status is stored before any widget changes, so the presenter's next getStatus
        // matches what is shown.
        mStatus = checkNotNull(newStatus);
        switch (newStatus) {
            case RESUMED:
                updateStatusButton(ENABLED, "Suspend", "Do not assign me any new orders");
                updateStatusLabel("", SyrobexTheme.getButtonForeground(), errorType);
                return;
            case SUSPENDED:
                // The suspended state is highlighted with the theme's suspended colour and a bold
                // font; RESUMING below keeps that same look while disabled.
                updateStatusButton(ENABLED, "Resume", "Assign me new orders",
                        SyrobexTheme.getWorklistAssignmentSuspendedBackgroundColor(), Font.BOLD);
                updateStatusLabel("Order Assignment suspended",
                        SyrobexTheme.getWorklistAssignmentSuspendedBackgroundColor(), errorType);
                return;
            case SUSPENDING:
                updateStatusButton(DISABLED, "Suspend", "Suspending worklist assignment...");
                clearStatusLabel();
                return;
            case RESUMING:
                updateStatusButton(DISABLED, "Resume", "Resuming worklist assignment...",
                        SyrobexTheme.getWorklistAssignmentSuspendedBackgroundColor(), Font.BOLD);
                clearStatusLabel();
                return;
            case QUERYING:
                // Querying always shows the Suspend caption, whatever the status was before the
                // query.
                updateStatusButton(DISABLED, "Suspend", "Querying server for assignment status...");
                clearStatusLabel();
                return;
            // Reached only if a constant is added to AssignmentSuspensionStatus without a matching
            // case here.
            default:
                throw new IllegalStateException("Unknown status: " + newStatus.name());
        }
    }

    private void updateStatusButton(boolean enable, String name, String toolTip) {
        updateStatusButton(enable, name, toolTip, SyrobexTheme.getButtonBackground(), Font.PLAIN);
    }

    /**
     * The font is derived from the button's current font, so only the style changes and the family
     * and size stay. For example, PLAIN after BOLD restores normal weight.
     */
    private void updateStatusButton(boolean enable, String name, String toolTip, Color bgcolor, int fontStyle) {
        mAction.setEnabled(enable);
        mAction.putValue(Action.NAME, name);
        mAction.putValue(Action.SHORT_DESCRIPTION, toolTip);
        mButton.setFont(mButton.getFont().deriveFont(fontStyle));
        mButton.setBackground(bgcolor);
    }

    /**
     * The colour is applied in both branches, so an error message takes the settled state's
     * colour; a failed resume, for example, shows in the suspended colour.
     */
    private void updateStatusLabel(String statusText, Color statusColour, Optional<SuspensionTransitionError> errorType) {
        mLabel.setForeground(statusColour);
        if (errorType.isPresent()) {
            setStatusErrorText(getErrorUIMessage(errorType.get()));
        } else {
            setStatusText(statusText);
        }
    }

    private void clearStatusLabel() {
        setStatusText("");
    }

    private void setStatusText(String statusText) {
        // Clears any warning icon left from an earlier error.
        mLabel.setIcon(null);
        mLabel.setText(statusText);
    }

    private void setStatusErrorText(String errorText) {
        mLabel.setIcon(ERROR_ICON);
        mLabel.setText(errorText);
    }

    /**
     * Returns null for an error that has no entry in ERROR_UI_MESSAGES.
     */
    private static String getErrorUIMessage(SuspensionTransitionError error) {
        return ERROR_UI_MESSAGES.get(error);
    }
}
