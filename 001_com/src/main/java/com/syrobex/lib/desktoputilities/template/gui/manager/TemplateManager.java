/*
 * Assembles the template manager screen. An action bar is on top. A split pane sits in the center,
 * with the titled template table on the left and an HTML preview on the right. A close button is
 * at the bottom. showTemplateSelection and clearSelection keep the action bar, the preview and the
 * table's selected row in step, so callers should use them rather than changing one part alone.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.previewpanel.HtmlPreviewPaneUtils;
import com.syrobex.lib.desktoputilities.previewpanel.StyledHtmlPreviewPanel;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.MultiTemplateTable;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

class TemplateManager {

    /**
     * This is the divider's starting pixel offset from the left, so the table side opens about 400
     * pixels wide.
     */
    private static final int INITIAL_DIVIDER_LOCATION = 400;

    private final TemplateManagerActions mActions;
    private final JPanel mMainPanel;
    private final TemplateManagerTopPanel mTopPanel;
    private final MultiTemplateTable mMultiTemplateTable;
    private final StyledHtmlPreviewPanel mPreviewPanel;

    /**
     * The fields for the top panel, preview and table must be set before createCenterPanel runs,
     * because it and createTemplateTablePanel read them. Building the main panel earlier would add
     * null components.
     */
    TemplateManager(TemplateManagerModel model, TemplateManagerController controller, TemplateManagerActions actions,
            PreferenceNodeInterface preferenceNode) {
        mActions = actions;

        mTopPanel = new TemplateManagerTopPanel(mActions);
        mPreviewPanel = new StyledHtmlPreviewPanel();
        // The table gets the same edit action object that the action bar uses, plus the
        // controller.
        mMultiTemplateTable = new MultiTemplateTable(model.getMultiTemplateTableModel(),
                mActions.getEditTemplateAction(), preferenceNode, controller);

        mMainPanel = new JPanel(new BorderLayout(5, 0));
        mMainPanel.add(mTopPanel.getComponent(), BorderLayout.NORTH);
        mMainPanel.add(createCenterPanel(), BorderLayout.CENTER);
        mMainPanel.add(createBottomPanel(), BorderLayout.SOUTH);
    }

    JComponent getComponent() {
        return mMainPanel;
    }

    void showTemplateSelection(TemplateItem item) {
        // A null item is rejected with NullPointerException. To show no selection, call
        // clearSelection.
        Preconditions.checkNotNull(item, "You probably wanted to run clearSelection()");
        mTopPanel.enableTemplateAwareActions(Optional.of(item));
        // The preview shows the content after cleanupExtraBrs, not the raw stored template
        // content.
        String content = HtmlPreviewPaneUtils.cleanupExtraBrs(item.getTemplate().getContent());
        mPreviewPanel.showPreview(item.getTemplate().getName(), content);
        mMultiTemplateTable.setSelectedRow(item);
    }

    void clearSelection() {
        // An absent Optional tells the action bar that no template is chosen.
        mTopPanel.enableTemplateAwareActions(Optional.<TemplateItem> absent());
        mPreviewPanel.clearPreview();
        mMultiTemplateTable.clearSelection();
    }

    void enableTemplateCreation(boolean enabled) {
        mActions.getCreateTemplateAction().setEnabled(!enabled);
    }

    private JComponent createCenterPanel() {
        JSplitPane componentSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        componentSplitter.setDividerLocation(INITIAL_DIVIDER_LOCATION);
        // Continuous layout makes both sides repaint while the divider is dragged, not only when
        // it is released.
        componentSplitter.setContinuousLayout(true);
        componentSplitter.setLeftComponent(createTemplateTablePanel());
        componentSplitter.setRightComponent(mPreviewPanel.getComponent());
        int padding = 10;
        JPanel centerPanel = new JPanel(new GridBagLayout());
        // The insets give 10 pixels left and right, and fill BOTH with weights 1.0 lets the split
        // pane take all the space in the center cell.
        GridBagConstraints constraints = new GridBagBuilder().setInsets(0, padding, 0, padding).setFill(
                GridBagConstraints.BOTH, 1.0, 1.0).getConstraints();
        centerPanel.add(componentSplitter, constraints);
        return centerPanel;
    }

    private JComponent createTemplateTablePanel() {
        JPanel tablePanel = new JPanel(new BorderLayout());
        JLabel label = new JLabel("Templates");
        // The heading uses the label's default font, made bold and 4 points larger.
        label.setFont(label.getFont().deriveFont(Font.BOLD, label.getFont().getSize() + 4));
        label.setHorizontalAlignment(JLabel.LEFT);
        label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        tablePanel.add(label, BorderLayout.NORTH);
        tablePanel.add(mMultiTemplateTable.getMultiTableComponent(), BorderLayout.CENTER);
        return tablePanel;
    }

    private JPanel createBottomPanel() {
        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bottomPanel.add(new JButton(mActions.getCloseAction()));
        GuiUtilities.addInsets(bottomPanel, 5, 5, 5, 5);
        return bottomPanel;
    }
}
