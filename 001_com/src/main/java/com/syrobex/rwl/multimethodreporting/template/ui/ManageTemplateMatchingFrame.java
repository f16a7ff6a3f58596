/*
 * A modeless Swing dialog for reviewing and editing template matching rules: a filterable table of
 * rows backed by a ManageTemplateModel, drop-downs for scope filtering and for marking rows active
 * or inactive, an edit action, and an HTML preview panel beneath the table. The constructor and
 * listener registration call EventQueueUtilities.ensureEventDispatcherThread. show() makes the
 * dialog visible, starts an asynchronous preview load behind a loading glass pane, and registers a
 * session listener that hides the dialog when the session is about to invalidate and shows it
 * again on renewal. Saving goes through the TemplatePersister with a call listener: a null or
 * empty conflict map closes the window and notifies listeners, while a non-empty map opens a
 * conflict dialog offering override, cancel or discard. Closing the window with unsaved changes
 * routes through confirmClose(), and close() disposes the dialog and unregisters the session
 * listener.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.ActionComboBox;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfigurationUtils.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.previewpanel.HtmlPreviewPanel;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.table.TableActionsAdapter;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.progress.TransparentProgressPanel;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplatePreviewProvider;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateModel;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateModel.TemplateMatchingCriteriaChangeListener;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateTable;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateTableModel;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateTableStructure;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ManageTemplateMatchingFrame implements ManageTemplateMatchingScreen {

  /**
   * Key shared by the table's input map and action map so that pressing Enter runs
   * mEditMatchAction.
   */
  private static final String EDIT_ROW_ACTION_MAP_KEY = "EDIT_ROW";

  /**
   * The edit action's name switches between these two labels according to the selection count; see
   * the selection listener in setupTemplateTable().
   */
  public static final String EDIT_ROW_BUTTON_LABEL = "Edit Selected Row";
  private static final String EDIT_MULTIPLE_ROWS_BUTTON_LABEL = "Edit Selected Rows";

  /**
   * Names given to the first, placeholder entry of the inactive drop-down: "all" when nothing or
   * every row is selected, "selected" otherwise.
   */
  public static final String MARK_ALL_AS = "Mark All As...";
  public static final String MARK_SELECTED_AS = "Mark Selected As...";

  private static final ImageIcon DIALOG_ICON = DesktopUtilitiesGuiCache.loadImage("logo32.png");

  /**
   * These fields are package-private, unlike most of the others, so the same package can reach
   * them directly.
   */
  final EnhancedDialog mDialog;
  final ManageTemplateModel mTemplatesModel;
  final ManageTemplateTable mTemplateTable;
  final HtmlPreviewPanel mPreviewPanel;

  private final ReportTemplatePreviewProvider mPreviewProvider;
  private final TemplatePersister mManageTemplateFramePersister;

  private final Action mSaveAction;
  private final Action mDiscardAction;

  /**
   * The tracker and the listener are kept together so that close() can remove exactly the listener
   * that show() added.
   */
  private final SessionIdTracker mSessionIdTracker;
  private final SessionIdListener mSessionIdTrackerListener;

  final Action mEditMatchAction;
  private final JComboBox mTemplateScopeDropDown;
  private final JComboBox mInactiveDropDown;

  private final Action mChangeActiveEmptyAction;
  private final Action mInactiveForManyAction;
  private final Action mActiveForManyAction;

  private final Action mSelectAllAction;

  private final boolean mCanEditPublicMatches;
  private final TemplateMatchingCriteriaChangeListener mTemplateCodeChangeListener;
  private final List<ManageTemplateFrameListener> mListeners;
  /**
   * Saving and loading each get their own progress panel, and either one is swapped in as the
   * dialog's glass pane while its task runs.
   */
  final TransparentProgressPanel mSavingProgressPanel;
  private final TransparentProgressPanel mLoadingProgressPanel;

  public ManageTemplateMatchingFrame(final PreferenceNodeInterface preferences,
                              final TemplatePersister templateAssociationsPeristor,
                              final SessionIdTracker sessionIdTracker,
                              final ReportTemplatePreviewProvider previewProvider,
                              final boolean canEditPublicMatches,
                              final MmrUiConfiguration mmrUiConfiguration) {
    // The whole object graph below is Swing state, so it is built on the event dispatch thread.
    EventQueueUtilities.ensureEventDispatcherThread();
    mListeners = new ArrayList<ManageTemplateFrameListener>();
    mCanEditPublicMatches = canEditPublicMatches;
    mManageTemplateFramePersister = templateAssociationsPeristor;
    mSessionIdTracker = sessionIdTracker;

    // The model starts with no rows; rows are filled in later by the preview load that show()
    // starts.
    mTemplatesModel = new ManageTemplateModel(new ArrayList<ManageTemplateRow>());
    mSavingProgressPanel = new TransparentProgressPanel("Saving template matching rules...", false);
    // The save action needs the model and a fresh save call listener, so it is created before the
    // table and the dialog.
    mSaveAction = ManageTemplateMatchingFrameActions.createSaveAction(
        this,
        mTemplatesModel,
        buildSaveTemplateAssociationsCallListener(),
        mManageTemplateFramePersister);
    mDiscardAction = ManageTemplateMatchingFrameActions.createDiscardAction(this);

    // This must exist before setupTemplateTable() registers it on the model.
    mTemplateCodeChangeListener = buildCriteriaChangeListener();

    final ManageTemplateTableModel tableModel = new ManageTemplateTableModel(
        mTemplatesModel,
        new ManageTemplateTableStructure(mmrUiConfiguration));
    mTemplateTable = new ManageTemplateTable(tableModel, preferences);
    // The edit action is created before createDialog() because the dialog receives it as a
    // constructor argument.
    mEditMatchAction = ManageTemplateMatchingFrameActions.createEditMatchAction(this, mTemplateTable);

    mDialog = createDialog(mDiscardAction, mEditMatchAction);

    // It stays disabled until the selection listener sees a selected row the user may edit.
    mEditMatchAction.setEnabled(false);
    mPreviewPanel = new HtmlPreviewPanel();
    mPreviewPanel.addBottomText("Note: The template in the Preview panel is not an exact rendering of the template on "
            + "the Multi-Method Reporting window.");

    // Order matters here: buildInactiveDropDown() reads the three change-active actions from
    // fields, so they must be assigned before it runs.
    mTemplateScopeDropDown = buildTemplateScopeDropDown(mmrUiConfiguration);
    mChangeActiveEmptyAction = ManageTemplateMatchingFrameActions.createChangeActiveEmptyAction();
    mInactiveForManyAction = ManageTemplateMatchingFrameActions.createChangeActiveForMany(mTemplateTable, false);
    mActiveForManyAction = ManageTemplateMatchingFrameActions.createChangeActiveForMany(mTemplateTable, true);
    mInactiveDropDown = buildInactiveDropDown();

    mSelectAllAction = ManageTemplateMatchingFrameActions.createSelectAllAction(mTemplateTable);

    // This reads the criteria listener, the edit, select-all and change-active actions, and the
    // drop-downs, so it runs only after all of them are assigned.
    setupTemplateTable();

    // Building the content pane embeds the drop-downs, the table and the preview panel, so they
    // must all exist first.
    mDialog.setContentPane(initContentPane());

    mLoadingProgressPanel = new TransparentProgressPanel("Loading template matching rules...", true);

    mSessionIdTrackerListener = createSessionIdListener();

    mPreviewProvider = previewProvider;
    // A placeholder is shown until a row selection triggers a real preview.
    mPreviewPanel.updateContent(new JLabel("Select a template to view a preview"));
  }

  public void show() {
    // The dialog is shown first so that the loading glass pane set by updateTableData() covers a
    // visible window.
    mDialog.setVisible(true);
    updateTableData();
    // Registered on every show(); close() removes the same listener instance held in the field.
    mSessionIdTracker.addWeakSessionIdListener(mSessionIdTrackerListener);
  }

  public boolean isShowing() {
    return mDialog.isShowing();
  }

  public void toFront() {
    mDialog.toFront();
  }

  @Override
  public void close() {
    // Disposing the dialog does not detach the session listener by itself, so it is removed
    // explicitly next.
    mDialog.dispose();
    mSessionIdTracker.removeSessionIdListener(mSessionIdTrackerListener);
  }

  @Override
  public EnhancedDialog getDialog() {
    return mDialog;
  }

  @Override
  public void setGlassPaneEnabled(final JComponent glassPaneComponent, final boolean enabled) {
    // Replaces the dialog's glass pane and then sets its visibility, which lets the saving and
    // loading panels share the single glass-pane slot.
    mDialog.setGlassPane(glassPaneComponent);
    mDialog.getGlassPane().setVisible(enabled);
  }

  @Override
  public TransparentProgressPanel getSavingProgressPanel() {
    return mSavingProgressPanel;
  }

  @Override
  public TransparentProgressPanel getLoadingProgressPanel() {
    return mLoadingProgressPanel;
  }

  public void addManageTemplateFrameListener(final ManageTemplateFrameListener listener) {
    EventQueueUtilities.ensureEventDispatcherThread();
    mListeners.add(listener);
  }

  /**
   * Calls onClose() on each registered listener in registration order; the hasChanges argument
   * does not affect which listeners are called.
   */
  final void fireListeners(final boolean hasChanges) {
    EventQueueUtilities.ensureEventDispatcherThread();

    for (final ManageTemplateFrameListener listener : mListeners) {
      listener.onClose();
    }
  }

  /**
   * Hides the dialog while the session is being invalidated and shows it again when the session is
   * renewed, without disposing it or losing any edits.
   */
  private SessionIdListener createSessionIdListener() {
    return new SessionIdListener() {
      @Override
      public void sessionIdRenewed() {
        mDialog.setVisible(true);
      }

      @Override
      public void sessionIdWillInvalidate() {
        mDialog.setVisible(false);
      }
    };
  }

  /**
   * Builds a call listener tied to the table model and the persister, hands the preview retrieval
   * task to the loading panel, and raises that panel as the glass pane so input is blocked while
   * rows load.
   */
  private void updateTableData() {
    final CallListener callListener = ManageTemplateMatchingPreviewUtils.buildRetrieveTemplatePreviewsCallListener(
        this,
        (ManageTemplateTableModel) mTemplateTable.getModel(),
        mManageTemplateFramePersister);
    mLoadingProgressPanel.setTask(ManageTemplateMatchingPreviewUtils.retrieveTemplatePreviews(
        mPreviewProvider,
        callListener));
    ManageTemplateMatchingFrame.this.setGlassPaneEnabled(mLoadingProgressPanel.getProgressPanel(), true);
  }

  /**
   * A new listener is built for each save. The result map holds rows that conflicted with stored
   * associations, so a null or empty map means success.
   */
  private CallListener buildSaveTemplateAssociationsCallListener() {
    return new CallAdapter<Map>() {
      @Override
      public void handleSuccess(final Map conflictingRows) {
        // On success, listeners are notified and the glass pane is cleared before close() disposes
        // the dialog.
        if (null == conflictingRows || conflictingRows.isEmpty()) {
          DebugUtilities.printTrace("Template associations were saved successfully");
          fireListeners(mTemplatesModel.hasChanges());
          ManageTemplateMatchingFrame.this.setGlassPaneEnabled(mSavingProgressPanel.getProgressPanel(), false);
          ManageTemplateMatchingFrame.this.close();
        } else {
          handleSaveConflict(conflictingRows);
        }
      }

      // On failure the saving overlay is removed and the dialog stays open, so the user's edits
      // survive and can be saved again.
      @Override
      public void handleException(final Exception exception) {
        ManageTemplateMatchingFrame.this.setGlassPaneEnabled(mSavingProgressPanel.getProgressPanel(), false);
        MultiMonitorOptionDialog.showMessageDialog(
            mDialog,
            "Failed to save your changes to template matching rules.\nPlease try again at a later time or contact"
            + " your PACS administrator for assistance.",
            "Save Error",
            JOptionPane.ERROR_MESSAGE);
        DebugUtilities.printException("Failed persist template associations", exception);
      }
    };
  }

  /**
   * The three answers are handled as follows. OVERRIDE force-saves the same conflicting rows with
   * a new save listener, and the saving overlay stays up until that call reports back; a second
   * conflict loops back into this method. CANCEL removes the overlay and leaves the dialog open.
   * Any other answer is treated as discard: the overlay is removed and the dialog is closed.
   */
  final void handleSaveConflict(final Map conflictingRows) {
    DebugUtilities.printTrace("Found " + conflictingRows.size() + " conflicting template association rows.");
    final SaveTemplateAssociationConflictDialog dialog = new SaveTemplateAssociationConflictDialog(
        mDialog,
        conflictingRows);
    final SaveTemplateAssociationConflictDialog.Answer answer = dialog.showDialog(mDialog);

    if (SaveTemplateAssociationConflictDialog.Answer.OVERRIDE.equals(answer)) {
      DebugUtilities.printTrace("User chose to override conflicting rows.");
      mManageTemplateFramePersister.forceSaveTemplateAssociations(
          conflictingRows,
          buildSaveTemplateAssociationsCallListener());
    } else if (SaveTemplateAssociationConflictDialog.Answer.CANCEL.equals(answer)) {
      ManageTemplateMatchingFrame.this.setGlassPaneEnabled(mSavingProgressPanel.getProgressPanel(), false);
    } else { // User chose to discard
      ManageTemplateMatchingFrame.this.setGlassPaneEnabled(mSavingProgressPanel.getProgressPanel(), false);
      ManageTemplateMatchingFrame.this.close();
    }

    // Reached after every branch, so listeners are notified even when the override save is still
    // in flight.
    fireListeners(mTemplatesModel.hasChanges());
  }

  /**
   * Pressing the window's close button goes through confirmClose() instead of closing directly, so
   * unsaved changes are caught.
   */
  private EnhancedDialog createDialog(final Action discardAction, final Action editAction) {
    final ManageTemplateMatchingDialog dialog = new ManageTemplateMatchingDialog(
        null,
        "Manage Template Matching",
        false,
        discardAction,
        editAction);
    dialog.setSize(800, 600);
    dialog.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(final WindowEvent exception) {
        confirmClose();
      }
    });

    dialog.setIconImage(DIALOG_ICON.getImage());
    // The window is centered after setSize so that centering uses the 800x600 size.
    GuiUtilities.centerWindow(dialog);
    return dialog;
  }

  /**
   * The layout is a row of table actions at the top, the table-and-preview split in the center,
   * and the save and discard buttons at the bottom, framed by a 10-pixel empty border around an
   * etched border.
   */
  private JPanel initContentPane() {
    final JPanel contentPane = new JPanel(new BorderLayout());
    contentPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10),
                                                             BorderFactory.createEtchedBorder()));
    contentPane.add(buildTableActionsPanel(), BorderLayout.NORTH);
    contentPane.add(buildTableAndPreviewPanel(), BorderLayout.CENTER);
    contentPane.add(buildSaveActionsPanel(), BorderLayout.SOUTH);
    return contentPane;
  }

  /**
   * The columns run left to right: label, scope drop-down, glue, reset filters, select all,
   * inactive drop-down, glue, and edit. The two glue cells take spare width in a 0.9 to 0.1 ratio,
   * which pushes the action buttons toward the right.
   */
  private JPanel buildTableActionsPanel() {

    final int insets = 5;
    final JPanel tableActionsPanel = new JPanel(new GridBagLayout());
    final GridBagBuilder gridBagBuilder = new GridBagBuilder().setFill(GridBagConstraints.VERTICAL, 0, 1).setInsets(
        insets,
        insets,
        insets,
        insets);

    int currentColumn = 0;
    tableActionsPanel.add(new JLabel("Show:"), gridBagBuilder.setLocation(currentColumn++, 0).getConstraints());
    tableActionsPanel.add(mTemplateScopeDropDown, gridBagBuilder.setLocation(currentColumn++, 0).getConstraints());
    tableActionsPanel.add(Box.createHorizontalGlue(),
                          gridBagBuilder
                          .setLocation(currentColumn++, 0)
                          .setFill(GridBagConstraints.BOTH, 0.9, 1)
                          .getConstraints());
    tableActionsPanel.add(new JButton(ManageTemplateMatchingFrameActions.createResetFiltersAction(mTemplateTable,
                                                                                                  mTemplateScopeDropDown)),
                          gridBagBuilder.setLocation(currentColumn++, 0).getConstraints());
    tableActionsPanel.add(new JButton(mSelectAllAction),
                          gridBagBuilder.setLocation(currentColumn++, 0).getConstraints());
    tableActionsPanel.add(mInactiveDropDown,
                          gridBagBuilder.setLocation(currentColumn++, 0).getConstraints());
    tableActionsPanel.add(Box.createHorizontalGlue(),
                          gridBagBuilder.setLocation(currentColumn++, 0)
                          .setFill(GridBagConstraints.BOTH, 0.1, 1)
                          .getConstraints());
    tableActionsPanel.add(new JButton(mEditMatchAction),
                          gridBagBuilder.setLocation(currentColumn++, 0).getConstraints());

    return tableActionsPanel;
  }

  /**
   * The combo entries are filters for all, public and the user's own templates; the reset-filters
   * button also receives this combo.
   */
  private JComboBox buildTemplateScopeDropDown(final MmrUiConfiguration mmrUiConfiguration) {
    return new ActionComboBox(
        false,
        ManageTemplateMatchingFrameActions.createFilterAllTemplatesAction(mTemplateTable),
        ManageTemplateMatchingFrameActions.createFilterPublicTemplatesAction(
            mTemplateTable,
            mmrUiConfiguration),
        ManageTemplateMatchingFrameActions.createFilterMyTemplatesAction(mTemplateTable)).getComponent();
  }

  /**
   * The first entry is the placeholder action whose label updateInactiveDropDownLabel() switches;
   * the other two mark rows inactive or active.
   */
  private JComboBox buildInactiveDropDown() {
    return new ActionComboBox(
        false,
        mChangeActiveEmptyAction,
        mInactiveForManyAction,
        mActiveForManyAction).getComponent();
  }

  private JComponent buildTableAndPreviewPanel() {
    final JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    pane.setTopComponent(buildTemplateTablePanel());
    pane.setBottomComponent(mPreviewPanel.getComponent());
    // When the split pane resizes, 60% of the extra height goes to the table and the rest to the
    // preview.
    pane.setResizeWeight(0.6);
    return pane;
  }

  private JPanel buildTemplateTablePanel() {
    final JPanel tablePanel = new JPanel(new BorderLayout());
    tablePanel.add(new JScrollPane(mTemplateTable), BorderLayout.CENTER);
    // A zero preferred size keeps the table's natural height from dictating where the split
    // divider sits.
    tablePanel.setPreferredSize(new Dimension(0, 0));
    return tablePanel;
  }

  /**
   * Wires the model's criteria listener, selection-driven updates, mouse and context-menu
   * handling, and the Enter key to the edit action.
   */
  private void setupTemplateTable() {
    mTemplatesModel.addCriteriaChangeListener(mTemplateCodeChangeListener);

    // Select a row, enable action - or deselect, disable action
    mTemplateTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

      @Override
      public void valueChanged(final ListSelectionEvent exception) {
        // Example: with 3 rows, selecting all 3 gives allRowsSelected true, so the label reads
        // "Mark All As..."; selecting 2 gives "Mark Selected As..." and the plural edit label.
        final boolean rowSelected = mTemplateTable.getSelectedRowCount() > 0;
        final boolean allRowsSelected = mTemplateTable.getSelectedRowCount() == mTemplateTable.getRowCount();
        updateInactiveDropDownLabel(!rowSelected || allRowsSelected);
        if (mTemplateTable.getSelectedRowCount() > 1) {
          mEditMatchAction.putValue(Action.NAME, EDIT_MULTIPLE_ROWS_BUTTON_LABEL);
        } else {
          mEditMatchAction.putValue(Action.NAME, EDIT_ROW_BUTTON_LABEL);
        }
        enableEditMatchAction(rowSelected);
        ManageTemplateMatchingPreviewUtils.updatePreviewPanel(mPreviewPanel, mTemplateTable);
      }
    });

    // Mouse actions: edit action and context menu actions
    mTemplateTable.addMouseListener(new TableActionsAdapter(mEditMatchAction, createListOfContextMenuActions()));

    // Map enter to edit
    mTemplateTable.getActionMap().put(EDIT_ROW_ACTION_MAP_KEY, mEditMatchAction);
    // getInputMap() is the WHEN_FOCUSED map, which Swing checks before the table's ancestor
    // bindings. Enter therefore edits instead of moving to the next row, but only while the table
    // has focus.
    mTemplateTable
        .getInputMap()
        .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), EDIT_ROW_ACTION_MAP_KEY);
  }

  /**
   * These actions back the table's right-click menu, and the edit action is shared with the
   * toolbar button and the Enter key.
   */
  private List<Action> createListOfContextMenuActions() {
    return CollectionUtilities.<Action>finalList(
        mInactiveForManyAction,
        mActiveForManyAction,
        mEditMatchAction,
        mSelectAllAction);
  }

  /**
   * Example: with one public row selected and mCanEditPublicMatches false, the inner test is true
   * and the action is disabled; with mCanEditPublicMatches true, or only non-public rows selected,
   * it is enabled.
   */
  final void enableEditMatchAction(final boolean rowSelected) {
    // If a row is selected and EITHER the selected rows do NOT represent public templates
    // OR the user is allowed to edit public templates, enable
    // Otherwise, disable
    if (rowSelected && !(mTemplateTable.hasSelectedPublicTemplates() && !mCanEditPublicMatches)) {
      mEditMatchAction.setEnabled(true);
    } else {
      mEditMatchAction.setEnabled(false);
    }
  }

  /**
   * Only the placeholder action's name changes, and the combo is repainted so its displayed first
   * entry picks up the new text.
   */
  final void updateInactiveDropDownLabel(final boolean noRowSelected) {
    if (noRowSelected) {
      mChangeActiveEmptyAction.putValue(Action.NAME, MARK_ALL_AS);
    } else {
      mChangeActiveEmptyAction.putValue(Action.NAME, MARK_SELECTED_AS);
    }
    mInactiveDropDown.repaint();
  }

  /**
   * The changed row argument is not used; every row from 0 to rowCount - 1 is reported as updated,
   * so all rows are redrawn after any criteria change.
   */
  private TemplateMatchingCriteriaChangeListener buildCriteriaChangeListener() {
    return new TemplateMatchingCriteriaChangeListener() {

      @Override
      public void criteriaChanged(final ManageTemplateRow row) {
        ((ManageTemplateTableModel) mTemplateTable.getModel()).fireTableRowsUpdated(0,
                                                                                     mTemplateTable
                                                                                     .getModel().getRowCount() - 1);
      }
    };
  }

  /**
   * The save button's cell has weight 1 and an east anchor, so it takes the spare width and pushes
   * both buttons to the right edge.
   */
  private JPanel buildSaveActionsPanel() {
    final JPanel saveActionPanel = new JPanel(new GridBagLayout());
    final GridBagBuilder saveGridBagBuilder = new GridBagBuilder().setInsets(5, 5, 5, 5).setAnchor(GridBagConstraints.EAST);
    int column = 0;
    saveActionPanel.add(new JButton(mSaveAction), saveGridBagBuilder.setLocation(column++, 0).setFill(
                        GridBagConstraints.NONE,
                        1,
                        1).getConstraints());
    saveActionPanel.add(new JButton(mDiscardAction), saveGridBagBuilder.setLocation(column++, 0).getConstraints());
    return saveActionPanel;
  }

  /**
   * With no pending changes the dialog closes at once. Otherwise the buttons wrap mSaveAction and
   * mDiscardAction, so a click runs the action itself and the dialog's return value is ignored.
   */
  final void confirmClose() {
    if (!mTemplatesModel.hasChanges()) {
      close();
      return;
    }

    final String message;
    final List<JButton> buttons = new ArrayList<JButton>();
    final String dialogTitle = "You cannot save template associations with duplicate criteria.";

    final JButton saveButton = new JButton(mSaveAction);
    saveButton.setText("Save");
    final JButton discardButton = new JButton(mDiscardAction);
    discardButton.setText("Discard");
    // When the save action is disabled, only Discard is offered, and the message explains that
    // duplicate criteria block saving.
    if (!mSaveAction.isEnabled()) {
      message = dialogTitle;
    } else {
      message = "Do you want to save the new template associations?";
      buttons.add(saveButton);
    }
    buttons.add(discardButton);

    MultiMonitorOptionDialog.showOptionDialog(mDialog,
                                              message,
                                              "Unsaved template associations",
                                              JOptionPane.DEFAULT_OPTION,
                                              JOptionPane.QUESTION_MESSAGE,
                                              null,
                                              buttons.toArray(),
                                              null);
  }

  /**
   * Callback that fireListeners() calls after a successful save and after each round of conflict
   * handling.
   */
  public interface ManageTemplateFrameListener {
    void onClose();
  }
}
