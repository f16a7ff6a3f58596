/*
 * Shows a modal preview of a captured mammography layout step and asks whether to copy it. The
 * preview is built from the step and the session's anatomical orientation. The Copy and Cancel
 * buttons share a one-element boolean array with their actions, which record the choice and hide
 * the dialog. Because the dialog is modal, setVisible(true) blocks until it is hidden; the dialog
 * is then disposed, the protocol manager is opened if requested, and the step or null is returned.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.MammographyOverlayRenderer;
import MelvaVo.StepDescriptor;

import Viewer.Gui.Mainframe.MainFrame;
import Viewer.Layout.LayoutSequenceFrameExtender;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.ProtocolPanels;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutDefinition;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class CopyToLibraryDialog {

    private static final String OPEN_LIBRARY_ON_COPY_LABEL = "Open Library on Copy";
    private static final String CANCEL_LABEL = "Cancel";
    private static final String COPY_LABEL = "Copy to Library Clipboard";
    private static final String DIALOG_TITLE = "Captured Mammography Step";

    /**
     * Returns the given definition when Copy was pressed and null on Cancel or when the window is
     * closed, since closing only hides the dialog and leaves result[0] at its default false.
     */
    public static StepDefinition showCopyToLibraryDialog(MainFrame frame, MammographyLayoutDefinition definition) {
        final JDialog dialog = createDialog(frame, createContentComponent(frame, definition));
        // result[0] is set by the dialog's actions: true when the step is copied
        boolean[] result = new boolean[1];
        final JButton copyButton = new JButton(createCopyAction(dialog, result));
        final JButton cancelButton = new JButton(createCancelAction(dialog, result));
        final JCheckBox openOnCopy = new JCheckBox(OPEN_LIBRARY_ON_COPY_LABEL);
        openOnCopy.setSelected(true);
        openOnCopy.setFocusable(false);
        copyButton.setFocusable(false);
        cancelButton.setFocusable(false);
        layoutButtons(dialog, copyButton, cancelButton, openOnCopy);
        GuiUtilities.centerWindowOnParent(frame, dialog);
        dialog.setVisible(true);
        // The checkbox state and the result array are still read after disposal, because disposing
        // releases the window but not these objects.
        dialog.dispose();
        // The library window opens only when the step was copied and the checkbox, selected by
        // default, was left on.
        if (openOnCopy.isSelected() && result[0]) {
            openLibraryWindow(frame);
        }
        if (result[0]) {
            return definition;
        } else {
            return null;
        }
    }

    /**
     * Modal and 600 by 600 pixels, with a 5-pixel vertical gap between the preview in the centre
     * and the footer that layoutButtons later adds to the south.
     */
    private static JDialog createDialog(MainFrame frame, JComponent component) {
        JDialog dialog = new JDialog(frame, DIALOG_TITLE, true);
        dialog.getContentPane().setLayout(new BorderLayout(0, 5));
        dialog.getContentPane().add(component, BorderLayout.CENTER);
        // Hiding rather than disposing on close lets the title-bar close end the modal wait just
        // like Cancel, leaving result[0] false.
        dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        dialog.setSize(new Dimension(600, 600));
        return dialog;
    }

    /**
     * Puts Copy and Cancel at the east of the footer and the checkbox in its centre, padded 4
     * pixels at the top and 10 on the other sides.
     */
    private static void layoutButtons(
            JDialog dialog, JButton copyButton, JButton cancelButton, JCheckBox openOnCopy) {
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(copyButton);
        buttonPanel.add(cancelButton);
        JPanel footerPanel = new JPanel(new BorderLayout(4, 4));
        footerPanel.add(buttonPanel, BorderLayout.EAST);
        footerPanel.add(openOnCopy, BorderLayout.CENTER);
        footerPanel.setBorder(new EmptyBorder(4, 10, 10, 10));
        dialog.getContentPane().add(footerPanel, BorderLayout.SOUTH);
    }

    private static Action createCancelAction(final JDialog dialog, final boolean[] result) {
        return new CancelAction(result, dialog);
    }

    private static Action createCopyAction(final JDialog dialog, final boolean[] result) {
        return new CopyToLibraryAction(result, dialog);
    }

    private static void openLibraryWindow(MainFrame frame) {
        LayoutSequenceFrameExtender.showProtocolManager(frame);
    }

    private static JComponent createContentComponent(MainFrame frame, MammographyLayoutDefinition definition) {
        // Builds the preview the same way as StepMetadataProvider.createComponent, with a
        // mammography overlay renderer and metadata derived from the session's current
        // orientation.
        return ProtocolPanels.createPanel(definition, createStepMetadata(definition, getAnatomicalOrientation(frame)), ImmutableList.of(new MammographyOverlayRenderer()));
    }

    private static StepDescriptor createStepMetadata(MammographyLayoutDefinition definition, AnatomicalOrientation orientation) {
        return StepMetadataProvider.createMetadata(definition, orientation);
    }

    private static AnatomicalOrientation getAnatomicalOrientation(MainFrame frame) {
        return frame.getSession().getAnatomicalOrientation();
    }
}
