/*
 * Builds a Swing navigation strip: left and right page buttons around a page-count label in the
 * center, and an Open Original button on the east side. The page buttons call the controller's
 * mouse-wheel handlers, so a click turns the page just as a wheel step does. The open button asks
 * the navigation model for the current page's file info and hands it, with the user prompt, to
 * OpenDocumentTask. The panel keeps no page state of its own; callers push the label text, button
 * visibility and enabled states through its setters.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.guiutilities.FontConstants;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.rwl.workflow.scanneddoc.util.OpenDocumentTask;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class PageViewerNavigationPanel {

    /**
     * Set as the component name of the outer panel, so it can be found by name in the component
     * tree.
     */
    private static final String NAVIGATION_PANEL_NAME = "NAVIGATION_PANEL";
    private final JPanel mPanel;
    private final JLabel mPageCountLabel;
    private final Action mPageLeftAction;
    private final Action mPageRightAction;
    private final PageViewerNavigationModel mPageViewerNavigationModel;
    private final JButton mPageLeftButton;
    private final JButton mPageRightButton;
    private final Action mOpenDocumentAction;
    private static final String OPEN_ORIGINAL_DOCUMENT_BUTTON_NAME = "OPEN_ORIGINAL_DOCUMENT";

    public PageViewerNavigationPanel(PageViewerNavigationModel navigationModel,
            ScannedDocController controller, OpenDocumentTask openDocumentTask,
            UserPromptInterface userPrompt) {
        mPageViewerNavigationModel = navigationModel;
        // A single space instead of empty text gives the label a text height before the first
        // setPageCountLabel call.
        mPageCountLabel = new JLabel(" ");
        mPageLeftAction = createPageLeftAction(controller);
        mPageRightAction = createPageRightAction(controller);
        mPageLeftButton = new JButton(mPageLeftAction);
        mPageRightButton = new JButton(mPageRightAction);
        mOpenDocumentAction = createOpenCurrentDocumentAction(mPageViewerNavigationModel, openDocumentTask, userPrompt);
        mPanel = createPageNavigationPanel(mPageCountLabel, mPageLeftButton, mPageRightButton, mOpenDocumentAction);
    }

    public JPanel getComponent() {
        return mPanel;
    }

    /**
     * Only the two page buttons are hidden; the label and the open button stay, and the actions
     * keep their enabled state.
     */
    public void setNavigationButtonsVisible(boolean visible) {
        mPageLeftButton.setVisible(visible);
        mPageRightButton.setVisible(visible);
    }

    /**
     * The button was built from this action, so disabling the action greys out the button as well.
     */
    public void setPageLeftActionEnabled(boolean enabled) {
        mPageLeftAction.setEnabled(enabled);
    }

    public void setPageRightActionEnabled(boolean enabled) {
        mPageRightAction.setEnabled(enabled);
    }

    public void setPageCountLabel(String text) {
        mPageCountLabel.setText(text);
    }

    private static JPanel createPageNavigationPanel(JLabel pageCountLabel, JButton pageLeftButton,
            JButton pageRightButton, Action openCurrentDocument) {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel center = createCenterPanel(pageCountLabel, pageLeftButton, pageRightButton);
        JPanel east = createEastPanel(openCurrentDocument);
        panel.add(center, BorderLayout.CENTER);
        panel.add(east, BorderLayout.EAST);
        panel.setName(NAVIGATION_PANEL_NAME);
        return panel;
    }

    private static JPanel createEastPanel(Action openCurrentDocument) {
        JButton openDocument = new JButton(openCurrentDocument);
        openDocument.setName(OPEN_ORIGINAL_DOCUMENT_BUTTON_NAME);
        RollOverUtilities.enableRollOverEffect(openDocument);
        JPanel east = new JPanel();
        east.add(openDocument);
        return east;
    }

    private static JPanel createCenterPanel(JLabel pageCountLabel, JButton pageLeftButton, JButton pageRightButton) {
        JPanel center = new JPanel();
        // Horizontal gap 5, vertical gap 0; the space around each item comes from the 5-pixel
        // empty borders set below.
        FlowLayout centerFlow = new FlowLayout(FlowLayout.CENTER, 5, 0);
        center.setLayout(centerFlow);

        // The empty border replaces the buttons' default border, which leaves the icon with 5
        // pixels of padding on each side.
        Border empty = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        pageLeftButton.setBorder(empty);
        pageRightButton.setBorder(empty);
        pageCountLabel.setBorder(empty);
        pageCountLabel.setHorizontalAlignment(SwingConstants.CENTER);
        pageCountLabel.setFont(FontConstants.LARGE_FONT.deriveFont(Font.BOLD));

        center.add(pageLeftButton);
        center.add(pageCountLabel);
        center.add(pageRightButton);
        // The strut has the left button's preferred height, so the row keeps that height even when
        // setNavigationButtonsVisible hides both buttons.
        center.add(Box.createVerticalStrut(pageLeftButton.getPreferredSize().height));
        RollOverUtilities.enableRollOverEffect(pageRightButton);
        RollOverUtilities.enableRollOverEffect(pageLeftButton);
        return center;
    }

    /**
     * The action's only property is its name, "Open Original"; it has no icon.
     */
    private static Action createOpenCurrentDocumentAction(final PageViewerNavigationModel model,
            final OpenDocumentTask openDocument, final UserPromptInterface userPrompt) {

        return new AbstractAction() {

            {
                putValue(Action.NAME, "Open Original");
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // The file info is read at click time, so it matches the page shown when the user
                // clicks.
                ScannedFileInfo currentScannedFileInfo = model.getCurrentScannedFileInfo();
                DebugUtilities.printTrace("ScannedDoc: User requested to open raw document " + currentScannedFileInfo);
                openDocument.openDocument(currentScannedFileInfo, userPrompt);
            }
        };
    }

    /**
     * Left calls the wheel-up handler and right the wheel-down handler; the controller decides
     * which page each one goes to.
     */
    private static Action createPageLeftAction(final ScannedDocController controller) {
        return new AbstractAction() {
            {
                putValue(Action.SMALL_ICON, GuiCache.loadImage("leftArrow.png"));
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                controller.handleMouseWheelUpOnMainView();
            }

        };
    }

    private static Action createPageRightAction(final ScannedDocController controller) {
        return new AbstractAction() {
            {
                putValue(Action.SMALL_ICON, GuiCache.loadImage("rightArrow.png"));
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                controller.handleMouseWheelDownOnMainView();
            }
        };
    }
}
