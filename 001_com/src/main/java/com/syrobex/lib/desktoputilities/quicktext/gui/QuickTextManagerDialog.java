/*
 * Builds an application-modal dialog that lists quick texts from a repository in a table on the
 * left and shows an HTML preview of the selected one on the right, with toolbar buttons for new,
 * duplicate, edit, rename and delete. The actions come from QuickTextManagerActions, which gets
 * back to the dialog only through the QuickTextManagerScreen adapter created here. Selecting a row
 * turns the row actions on or off and fetches the preview from QuickTextPreviewCache. Repository
 * events reload the table and drop stale previews. dispose closes the window and unregisters the
 * repository listener, and Cancel, the dialog's cancel hook and close all end there.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.ActionComboBox;
import GuiUtilities.Util.EnhancedDialog;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.datamodels.worklistcommon.mmr.QuickTextFactory;
import com.syrobex.lib.desktoputilities.editor.EditorPanelFactory;
import com.syrobex.lib.desktoputilities.editor.EditorWrapperFactory;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfigurationUtils.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.persistence.RepositoryListener;
import com.syrobex.lib.desktoputilities.previewpanel.HtmlPreviewPanel;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextPreviewGenerator;
import com.syrobex.lib.desktoputilities.quicktext.gui.table.QuickTextColumn;
import com.syrobex.lib.desktoputilities.quicktext.gui.table.QuickTextModel;
import com.syrobex.lib.desktoputilities.quicktext.gui.table.QuickTextTable;
import com.syrobex.lib.desktoputilities.quicktext.gui.table.QuickTextTableModel;
import com.syrobex.lib.desktoputilities.table.TableActionsAdapter;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.WindowPreferenceUtils;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class QuickTextManagerDialog {

    private static final String WINDOW_NAME_FOR_PREFERENCES = "QuickTextManagerDialog";
    private static final Dimension DIALOG_MINIMUM_SIZE = new Dimension(680, 480);
    private static final String DIALOG_TITLE = "Quick Text Manager";
    private static final ImageIcon DIALOG_ICON = DesktopUtilitiesGuiCache.loadImage("logo32.png");
    private static final int SMALL_INSET = 5;
    private static final int LARGE_INSET = 10;

    private static final String PREVIEW_INSTRUCTIONS = "Select a Quick Text to show a preview";

    final EnhancedDialog mDialog;
    final HtmlPreviewPanel mPreviewPanel;
    final Action mOkAction;
    private final PreferenceNodeInterface mPreferencesRoot;

    final QuickTextTable mTable;
    /**
     * Holds previews keyed by quick text id; the repository listener clears entries so that edited
     * texts are generated again.
     */
    final QuickTextPreviewCache mPreviewCache;

    private final Repository mQuickTextRepository;
    private final RepositoryListener mQuickTextRepositoryListener;
    private final Action mDuplicateAction;
    private final Action mEditAction;
    private final Action mDeleteAction;
    private final Action mRenameAction;
    final Action mCancelAction;
    private final QuickTextManagerScreen mQuickTextScreen;
    private final QuickTextManagerActions mQuickTextManagerActions;

    public QuickTextManagerDialog(Window parent, PreferenceNodeInterface preferencesRoot,
                                  EditorWrapperFactory editorWrapperFactory,
                                  CachingPersister quickTextRepository,
                                  QuickTextFactory quickTextFactory,
                                  QuickTextPreviewGenerator quickTextPreviewGenerator,
                                  EditorPanelFactory editorPanelFactory,
                                  QuickTextManagerFactory quickTextManagerFactory) {
        mQuickTextRepository = quickTextRepository;
        mPreviewCache = new QuickTextPreviewCache(quickTextPreviewGenerator);
        mPreferencesRoot = preferencesRoot;
        // The screen adapter has to exist before the actions that take it. Its methods read
        // mDialog and mTable only when they are called, so they see the fields after the
        // constructor has assigned them.
        mQuickTextScreen = createQuickTextScreen();
        mQuickTextManagerActions = new QuickTextManagerActions(mQuickTextScreen, editorWrapperFactory, quickTextRepository,
                quickTextFactory, preferencesRoot, editorPanelFactory, quickTextManagerFactory);
        mOkAction = mQuickTextManagerActions.createOkAction();
        mDuplicateAction = mQuickTextManagerActions.createDuplicateAction();
        mEditAction = mQuickTextManagerActions.createEditAction();
        mRenameAction = mQuickTextManagerActions.createRenameAction();
        mDeleteAction = mQuickTextManagerActions.createDeleteAction();
        mCancelAction = createCancelAction();
        mPreviewPanel = new HtmlPreviewPanel();
        mPreviewPanel.updateContent(createInstructionsLabel());
        // The row actions must already exist here, because the table's mouse adapter receives
        // mEditAction at this point; creating the actions later would hand it null.
        mTable = createQuickTextTable(mQuickTextRepository.getContent(), quickTextManagerFactory);
        mQuickTextRepositoryListener = createQuickTextRepositoryListener(mPreviewCache, mTable, mQuickTextRepository);
        // The repository keeps this listener, which holds the table and the cache, until dispose
        // removes it.
        mQuickTextRepository.addRepositoryListener(mQuickTextRepositoryListener);
        mDialog = createDialog(parent);
        // createMainPanel reaches mDialog through createActionPanel to set the default button, so
        // the dialog must be created first.
        mDialog.getContentPane().add(createMainPanel(quickTextManagerFactory.getMmrUiConfiguration()));
        // No row is selected at the start, so the row actions begin disabled until the selection
        // listener turns them on.
        setRowActionsEnabled(false);
    }

    public void show() {
        // Because the dialog is application-modal, this call blocks the caller until the dialog is
        // hidden or disposed.
        mDialog.setVisible(true);
    }

    /**
     * Besides closing the window, this detaches the repository listener so that later repository
     * changes no longer touch this table or cache.
     */
    final void dispose() {
        mDialog.dispose();
        mQuickTextRepository.removeRepositoryListener(mQuickTextRepositoryListener);
    }

    private QuickTextManagerScreen createQuickTextScreen() {
        return new QuickTextManagerScreen() {

            @Override
            public JDialog getComponent() {
                return mDialog;
            }

            @Override
            public void close() {
                dispose();
            }

            @Override
            public void showPublic() {
                mTable.filterPublicQuickTexts();
            }

            @Override
            public void showPrivate() {
                mTable.filterMyQuickTexts();
            }

            @Override
            public void showAll() {
                mTable.filterAllQuickTexts();
            }

            @Override
            public QuickText getSelectedQuickText() {
                return mTable.getSelectedItem();
            }

            // The given component replaces the root pane's glass pane and stays installed after it
            // is hidden; only its visibility changes.
            @Override
            public void setGlassPaneVisible(Component component, boolean isVisible) {
                mDialog.getRootPane().setGlassPane(component);
                mDialog.getGlassPane().setVisible(isVisible);
            }
        };
    }

    private AbstractAction createCancelAction() {
        return new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                dispose();
            }
        };
    }

    private JPanel createMainPanel(MmrUiConfiguration mmrUiConfiguration) {
        JPanel panel = new JPanel(new BorderLayout(SMALL_INSET, SMALL_INSET));
        // Gives a 10-pixel outer margin, with 5-pixel gaps between the toolbar, the split pane and
        // the OK row.
        panel.setBorder(BorderFactory.createEmptyBorder(LARGE_INSET, LARGE_INSET, LARGE_INSET, LARGE_INSET));
        panel.add(createToolbar(mmrUiConfiguration), BorderLayout.NORTH);
        panel.add(createCenterPanel(), BorderLayout.CENTER);
        panel.add(createActionPanel(), BorderLayout.SOUTH);
        return panel;
    }

    private JPanel createToolbar(MmrUiConfiguration mmrUiConfiguration) {
        JPanel toolbar = new JPanel(new GridBagLayout());
        GridBagBuilder gbb = new GridBagBuilder().setInsets(SMALL_INSET, SMALL_INSET, SMALL_INSET, SMALL_INSET);
        // buttonIndex is the next grid column. With public support the label and combo box take
        // columns 0 and 1, so New lands in column 2; without it, New is column 0.
        int buttonIndex = 0;
        if (mmrUiConfiguration.supportsPublicQuickText()) {
            toolbar.add(new JLabel("Show: "), gbb.setLocation(buttonIndex++, 0).getConstraints());
            toolbar.add(createScopeComboBox(), gbb.setLocation(buttonIndex++, 0).getConstraints());
        }
        // The New action is not stored in a field, so setRowActionsEnabled never disables it and
        // it stays usable with no selection.
        toolbar.add(new JButton(mQuickTextManagerActions.createNewAction()),
                gbb.setLocation(buttonIndex++, 0).getConstraints());
        toolbar.add(new JButton(mDuplicateAction), gbb.setLocation(buttonIndex++, 0).getConstraints());
        toolbar.add(new JButton(mEditAction), gbb.setLocation(buttonIndex++, 0).getConstraints());
        toolbar.add(new JButton(mRenameAction), gbb.setLocation(buttonIndex++, 0).getConstraints());
        toolbar.add(new JButton(mDeleteAction), gbb.setLocation(buttonIndex++, 0).getConstraints());
        // The glue takes the spare width with weight 1, which keeps the buttons packed against the
        // left edge.
        toolbar.add(Box.createHorizontalGlue(),
                gbb.setLocation(buttonIndex++, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 1).getConstraints());
        return toolbar;
    }

    private JComboBox createScopeComboBox() {
        // Offers the all, public and private scope actions in one drop-down, in that order of
        // arguments.
        ActionComboBox comboBox = new ActionComboBox(false, mQuickTextManagerActions.createShowAllAction(),
                mQuickTextManagerActions.createShowPublicAction(), mQuickTextManagerActions.createShowPrivateAction());
        return comboBox.getComponent();
    }

    private JPanel createActionPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagBuilder gbb = new GridBagBuilder().setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE, 1, 1)
                .setInsets(SMALL_INSET, SMALL_INSET, SMALL_INSET, SMALL_INSET);
        JButton okButton = new JButton(mOkAction);
        // Making OK the root pane's default button lets Enter trigger it; this needs mDialog to be
        // assigned already.
        mDialog.getRootPane().setDefaultButton(okButton);
        panel.add(okButton, gbb.getConstraints());
        return panel;
    }

    private JComponent createCenterPanel() {
        // The table and the preview sit side by side.
        JSplitPane splitpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitpane.setLeftComponent(new JScrollPane(mTable));
        splitpane.setRightComponent(mPreviewPanel.getComponent());
        // Asks for the divider at 30 percent of the split pane's width, leaving most of the room
        // to the preview.
        splitpane.setDividerLocation(0.3);
        return splitpane;
    }

    private QuickTextTable createQuickTextTable(Set<QuickText> filteredQuickTexts,
            QuickTextManagerFactory quickTextManagerFactory) {
        final QuickTextTable table = quickTextManagerFactory.createQuickTextTable(filteredQuickTexts);
        // Passes the table's mouse events to TableActionsAdapter with the edit action and an empty
        // list of further actions.
        table.addMouseListener(new TableActionsAdapter(mEditAction, new ArrayList<Action>()));
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent event) {
                // With no selection the listener disables the row actions, shows the instructions
                // and stops. Otherwise it enables all four, then setActionsEnabled narrows edit,
                // rename and delete to private texts. For a public text, only duplicate stays on.
                // Swapping the two calls would re-enable them.
                boolean hasSelection = table.getSelectedRowCount() > 0;
                setRowActionsEnabled(hasSelection);
                if (!hasSelection) {
                    mPreviewPanel.updateContent(createInstructionsLabel());
                    return;
                }
                QuickText selected = table.getSelectedItem();
                mPreviewPanel.updateContent(mPreviewCache.getPreview(selected));
                setActionsEnabled(selected);
            }
        });
        if (quickTextManagerFactory.getMmrUiConfiguration().supportsPublicQuickText()) {
            // The scope column is packed only when the configuration supports public quick texts.
            table.packColumn(table.getStructure().getColumnIndex(QuickTextColumn.SCOPE), -1);
        }
        return table;
    }

    private EnhancedDialog createDialog(Window parent) {
        // The ok and cancel hooks run the same actions as the buttons, passing a null event; the
        // cancel action ignores its event.
        EnhancedDialog dialog = new EnhancedDialog(parent, DIALOG_TITLE, Dialog.ModalityType.APPLICATION_MODAL) {

            @Override
            public void ok() {
                mOkAction.actionPerformed(null);
            }

            @Override
            public void cancel() {
                mCancelAction.actionPerformed(null);
            }
        };
        dialog.setIconImage(DIALOG_ICON.getImage());
        dialog.setMinimumSize(DIALOG_MINIMUM_SIZE);
        // Stores and restores window geometry under a fixed name; it needs mPreferencesRoot, which
        // the constructor sets before calling createDialog.
        WindowPreferenceUtils.initAndRegister(WINDOW_NAME_FOR_PREFERENCES, dialog, DIALOG_MINIMUM_SIZE, parent,
                mPreferencesRoot);
        dialog.pack();
        return dialog;
    }

    /**
     * Switches the four selection-dependent actions together; New and OK are not affected.
     */
    final void setRowActionsEnabled(boolean isEnabled) {
        mDuplicateAction.setEnabled(isEnabled);
        mEditAction.setEnabled(isEnabled);
        mRenameAction.setEnabled(isEnabled);
        mDeleteAction.setEnabled(isEnabled);
    }

    /**
     * Only edit, rename and delete follow the private flag, and duplicate keeps whatever state it
     * had. The caller must pass a selected, non-null quick text.
     */
    final void setActionsEnabled(QuickText selected) {
        boolean isPrivate = selected.isPrivate();
        mRenameAction.setEnabled(isPrivate);
        mDeleteAction.setEnabled(isPrivate);
        mEditAction.setEnabled(isPrivate);
    }

    /**
     * Being static, the listener captures only the cache, table and repository passed in, not the
     * dialog itself. Every event rebuilds the whole table model from the repository instead of
     * editing single rows.
     */
    private static RepositoryListener createQuickTextRepositoryListener(final QuickTextPreviewCache quickTextPreviewCache,
            final QuickTextTable table, final Repository repository) {
        return new RepositoryListener<QuickText>() {

            @Override
            public void contentReplaced() {
                // A full replacement can change any text, so every cached preview is discarded
                // before the model gets a fresh copy of the repository content.
                quickTextPreviewCache.clearCache();
                ((QuickTextTableModel)table.getModel()).setData(Lists.newArrayList(repository.getContent()));
            }

            // Repository update failures are ignored here; the table keeps showing its last data.
            @Override
            public void contentUpdateException(Exception arg0) {
                // no-op
            }

            @Override
            public void itemUpdated(QuickText quickText) {
                // Only this item's preview is dropped. Setting new data can lose the selection, so
                // the item is selected again afterwards.
                quickTextPreviewCache.removeFromCache(quickText);
                ((QuickTextTableModel)table.getModel()).setData(Lists.newArrayList(repository.getContent()));
                if (table.setSelectedItem(quickText)) {
                    // The model row must be converted to a view row before scrolling, because
                    // sorting or filtering can reorder rows. For example, model row 5 may show as
                    // view row 2. A result of -1 means the item is not in the model, and the
                    // scroll is skipped.
                    int rowIndex = ((QuickTextModel)((QuickTextTableModel)table.getModel()).getModel()).getRowIndex(quickText);
                    if (rowIndex > -1) {
                        table.scrollRowToVisible(table.convertRowIndexToView(rowIndex));
                    }
                }
            }

            @Override
            public void itemAdded(QuickText quickText) {
                // Added items take the same reload, reselect and scroll path as updates.
                itemUpdated(quickText);
            }

            @Override
            public void itemDeleted(QuickText quickText) {
                // Deletions reuse that path too, which still removes the deleted item's cached
                // preview.
                itemUpdated(quickText);
            }
        };
    }

    public void close() {
        // Goes through the screen adapter, which calls dispose.
        mQuickTextScreen.close();
    }

    /**
     * A new label is built on each call because a Swing component can have only one parent, and
     * each preview update installs its own.
     */
    static JLabel createInstructionsLabel() {
        JLabel label = new JLabel(PREVIEW_INSTRUCTIONS);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        return label;
    }
}
