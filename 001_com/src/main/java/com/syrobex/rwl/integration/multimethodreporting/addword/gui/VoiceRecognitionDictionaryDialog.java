/*
 * Builds a modal Swing window that lists the words from a CustomWordProvider in a table, with
 * toolbar actions to add, modify and delete words and a Close button. Adding and modifying go
 * through an EditWordDialog owned by the window, while deleting asks for confirmation and calls
 * the provider directly. The table is refilled from the provider when the window first opens, each
 * time it is shown through setVisible, and when the provider reports a change while the window is
 * visible. Selection listeners switch each action on or off according to how many rows are
 * selected. Most methods check that they run on the event dispatch thread.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.gui;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.EnhancedDialog;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.table.TableActionsAdapter;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.WindowPreferenceUtils;
import com.syrobex.rwl.integration.multimethodreporting.addword.CustomWordChangeListener;
import com.syrobex.rwl.integration.multimethodreporting.addword.CustomWordProvider;
import com.syrobex.rwl.integration.multimethodreporting.addword.MModalWord;
import com.syrobex.rwl.integration.multimethodreporting.addword.table.MModalWordModel;
import com.syrobex.rwl.integration.multimethodreporting.addword.table.MModalWordTable;
import com.syrobex.rwl.integration.multimethodreporting.addword.table.MModalWordTableModel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class displays a dialog that shows the current custom word list and allows the user to
 * add, edit and delete words.
 */
public class VoiceRecognitionDictionaryDialog {

  private static final String DIALOG_TITLE = "Voice Recognition Dictionary";
  static final Dimension DIALOG_MINIMUM_SIZE = new Dimension(300, 400);
  private static final String WINDOW_NAME_FOR_PREFERENCES = "VoiceRecognitionDictionaryDialog";
  /**
   * Loaded once when the class is initialised and shared by every instance's window icon.
   */
  static final ImageIcon DIALOG_ICON = DesktopUtilitiesGuiCache.loadImage("logo32.png");
  private static final int LARGE_INSET = 10;

  final EnhancedDialog mDialog;
  private final JPanel mToolBarPanel;
  final MModalWordTable mTable;
  /**
   * Child dialog owned by mDialog, so it stacks over the word list.
   */
  final EditWordDialog mEditWordDialog;
  private Action mAddAction;
  private Action mEditAction;
  private Action mDeleteAction;
  private Action mCancelAction;
  /**
   * Written only when the dialog is hidden through setVisible(false) and read on the next
   * setVisible(true).
   */
  private boolean mEditSingleWordWasVisible = false;
  final CustomWordProvider mWordProvider;
  
  /**
   * Order matters: mToolBarPanel and mTable must exist before initActions checks them, mDialog
   * must exist before it becomes the edit dialog's owner, and initLayout needs mCancelAction,
   * which initActions creates.
   */
  public VoiceRecognitionDictionaryDialog(CustomWordProvider wordProvider) {
    EventQueueUtilities.ensureEventDispatcherThread();

    mWordProvider = wordProvider;
    mTable = createAddWordTable();
    mDialog = createEnhancedDialog();
    mToolBarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    mEditWordDialog = new EditWordDialog(mDialog, mWordProvider);
    
    initActions();
    initLayout();
    
    mWordProvider.addCustomWordChangeListener(createWordChangeListener());
  }

  public void setVisible(boolean visible) {
    EventQueueUtilities.ensureEventDispatcherThread();

    // Returning early also keeps a second hide from overwriting the saved flag with false, since
    // by then the edit dialog is already hidden.
    if (isVisible() == visible) {
      return;
    }
    if (!visible) {
      // Read before hiding the edit dialog, otherwise it would always record false.
      mEditSingleWordWasVisible = mEditWordDialog.isVisible();
      mEditWordDialog.setVisible(visible);
    }
    if (visible) {
      setWords(mWordProvider.getWords());
    }
    if (visible && mEditSingleWordWasVisible) {
      // The reopen is queued, and the modal setVisible(true) below keeps pumping events, so the
      // edit dialog reappears once the word list is up.
      restoreEditWordDialog();
    }
    mDialog.setVisible(visible);
  }

  private void restoreEditWordDialog() {
    EventQueueUtilities.ensureEventDispatcherThread();

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        mEditWordDialog.setVisible(true);
      }
    });
  }

  public boolean isVisible() {
    EventQueueUtilities.ensureEventDispatcherThread();

    return mDialog.isVisible();
  }

  /**
   * The cast relies on the table having been built with an MModalWordTableModel in
   * createAddWordTable.
   */
  final void setWords(Set words) {
    EventQueueUtilities.ensureEventDispatcherThread();

    MModalWordTableModel tableModel = (MModalWordTableModel) mTable.getModel();
    tableModel.setData(words);
  }

  private EnhancedDialog createEnhancedDialog() {
    // A null owner leaves the dialog without a parent window.
    EnhancedDialog dialog = new VoiceRecognitionDictionaryEnhancedDialog(null);
    
    dialog.addWindowListener(new WindowAdapter() {
      // windowOpened fires only the first time the window is shown, so this covers the first
      // display.
      public void windowOpened(WindowEvent e) {
        setWords(mWordProvider.getWords());
      }
    });
    return dialog;
  }
  
  private void initActions() {
    Preconditions.checkNotNull(mToolBarPanel);
    Preconditions.checkNotNull(mTable);
    
    mAddAction = new AbstractAction("Add...") {
      public void actionPerformed(ActionEvent e) {
        mEditWordDialog.addWord();
      }
    };
    
    mDeleteAction = new AbstractAction("Delete") {
      public void actionPerformed(ActionEvent e) {
        // The count only fills the prompt, e.g. 3 selected rows give the title "Delete 3 Words?".
        // The table itself updates through the provider's change listener.
        int selectedRows = mTable.getSelectedRowCount();
        if (JOptionPane.showConfirmDialog(mDialog,
            String.format("Are you sure you want to delete the %d selected words?", selectedRows),
            String.format("Delete %d Words?", selectedRows),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
          mWordProvider.removeWords(mTable.getSelectedItems());
        }
      }
    };
    
    mEditAction = new AbstractAction("Modify...") {
      public void actionPerformed(ActionEvent e) {
        int selectedRows = mTable.getSelectedRowCount();
        // The enable rule below keeps the Modify button disabled unless exactly one row is
        // selected.
        if (selectedRows != 1) {
          throw new IllegalStateException("Can only edit one word at a time, got: " + selectedRows);
        }
        MModalWord word = mTable.getSelectedItem();
        mEditWordDialog.editWord(word);
      }
    };

    mCancelAction = new AbstractAction("Close") {
      public void actionPerformed(ActionEvent e) {
        mDialog.cancel();
      }
    };
    
    // Add and Close are always enabled. Delete needs one or more selected rows. Modify needs
    // exactly one, so selecting 2 rows disables it but leaves Delete on.
    configureActionEnableOnSelection(mAddAction, true, true, true);
    configureActionEnableOnSelection(mDeleteAction, false, true, true);
    configureActionEnableOnSelection(mEditAction, false, true, false);
    configureActionEnableOnSelection(mCancelAction, true, true, true);
    
    mTable.addMouseListener(new TableActionsAdapter(mEditAction,
        Lists.newArrayList(new Action[]{mEditAction, mDeleteAction})));

    addButtonToToolBar(mAddAction);
    addButtonToToolBar(mEditAction);
    addButtonToToolBar(mDeleteAction);
  }

  /**
   * Each button is followed by a 10-pixel gap.
   */
  private void addButtonToToolBar(Action action) {
    EventQueueUtilities.ensureEventDispatcherThread();

    mToolBarPanel.add(new JButton(action));
    mToolBarPanel.add(Box.createHorizontalStrut(LARGE_INSET));
  }

  private void configureActionEnableOnSelection(final Action action,
      final boolean enableOnNoSelection, final boolean enableOnSingleSelection,
      final boolean enableOnMultipleSelection) {
    // Each action gets its own listener, which recounts the selected items on every selection
    // change.
    mTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent event) {
        int noSelected = mTable.getSelectedItems().size();
        boolean enable = false;
        if (noSelected == 0) {
          enable = enableOnNoSelection;
        } else if (noSelected == 1) {
          enable = enableOnSingleSelection;
        } else if (noSelected > 1) {
          enable = enableOnMultipleSelection;
        }
        action.setEnabled(enable);
      }
    });
    // Sets the starting state, since the table begins with no selection.
    action.setEnabled(enableOnNoSelection);
  }
  
  private CustomWordChangeListener createWordChangeListener() {
    return new CustomWordChangeListener() {
      public void customWordChanged() {
        // The provider's notification is moved onto the event queue because isVisible and setWords
        // require the dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            // While hidden the table is not refreshed; the words are loaded when the dialog is shown.
            if (!isVisible()) {
              return;
            }
            setWords(mWordProvider.getWords());
          }
        });
      }
    };
  }
  
  /**
   * Puts the toolbar at the top, the scrolling table in the centre and Close at the bottom right,
   * separated by 10-pixel borders.
   */
  private void initLayout() {
    JPanel thePanel = new JPanel(new BorderLayout());
    thePanel.setBorder(BorderFactory.createEmptyBorder(
        LARGE_INSET, LARGE_INSET, LARGE_INSET, LARGE_INSET));
    
    JPanel toolBarPanelContainer = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    toolBarPanelContainer.setBorder(BorderFactory.createEmptyBorder(0, 0, LARGE_INSET, 0));
    toolBarPanelContainer.add(mToolBarPanel);
    thePanel.add(toolBarPanelContainer, BorderLayout.NORTH);

    JScrollPane tableScrollPane = createTableScrollPane();
    thePanel.add(tableScrollPane, BorderLayout.CENTER);
    
    JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    buttonsPanel.setBorder(BorderFactory.createEmptyBorder(LARGE_INSET, 0, 0, 0));
    buttonsPanel.add(new JButton(mCancelAction));
    thePanel.add(buttonsPanel, BorderLayout.SOUTH);
    
    mDialog.setContentPane(thePanel);
  }

  private JScrollPane createTableScrollPane() {
    return new JScrollPane(mTable);
  }

  private MModalWordTable createAddWordTable() {
    // Starts empty. Real words arrive through setWords.
    MModalWordModel model = new MModalWordModel(Collections.<MModalWord>emptySet());
    MModalWordTableModel tableModel = new MModalWordTableModel(model);
    
    return new MModalWordTable(tableModel,
        WindowPreferenceUtils.getRootPreferenceNode("Syrobex Medical Systems/Multi-Method Reporting"));
  }
  
  /**
   * Sets the title, application-wide modality, icon and minimum size, and registers the window
   * with WindowPreferenceUtils under a fixed name, using the minimum size as the default.
   */
  class VoiceRecognitionDictionaryEnhancedDialog extends EnhancedDialog {
    public VoiceRecognitionDictionaryEnhancedDialog(Window owner) {
      super(owner, DIALOG_TITLE, Dialog.ModalityType.APPLICATION_MODAL);
      setIconImage(DIALOG_ICON.getImage());
      setMinimumSize(DIALOG_MINIMUM_SIZE);
      WindowPreferenceUtils.initAndRegister(
          WINDOW_NAME_FOR_PREFERENCES, this, DIALOG_MINIMUM_SIZE, owner,
          "Syrobex Medical Systems/Multi-Method Reporting");

    }

    public void ok() {
    }

    public void cancel() {
      // This calls the window's own setVisible, not the outer class's. Closing through the Close
      // button therefore skips the saving of the edit dialog's state.
      setVisible(false);
    }
  }

}
