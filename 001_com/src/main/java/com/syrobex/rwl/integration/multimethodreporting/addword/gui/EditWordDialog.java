/*
 * A modal Swing dialog for adding one word or changing one existing word. One instance serves both
 * modes: addWord clears the fields, editWord fills them, and trigger sets the title and installs
 * that mode's action on the shared save button before showing the dialog. The save action is
 * enabled only while the written-as text is not blank, and a document listener checks this on
 * every edit. The public and package methods check that they run on the Swing event dispatch
 * thread.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.gui;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.WindowPreferenceUtils;
import com.syrobex.lib.guiutilities.text.Acceptor;
import com.syrobex.lib.guiutilities.text.FixedLengthPlainDocument;
import com.syrobex.rwl.integration.multimethodreporting.addword.Category;
import com.syrobex.rwl.integration.multimethodreporting.addword.CustomWordProvider;
import com.syrobex.rwl.integration.multimethodreporting.addword.MModalWord;
import com.syrobex.rwl.integration.multimethodreporting.addword.MModalWordUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EditWordDialog {

    static final ImageIcon DIALOG_ICON = DesktopUtilitiesGuiCache.loadImage("logo32.png");
    private static final String DIALOG_TITLE_FORMAT = "%s Word";
    private static final String CANCEL_LABEL = "Cancel";
    private static final String WINDOW_NAME_FOR_PREFERENCES = "EditWordDialog";
    /**
     * The written-as field's document caps the text at this many characters.
     */
    private static final int MAXIMUM_WRITTEN_AS_LENGTH = 255;
    static final Dimension DIALOG_MINIMUM_SIZE = new Dimension(400, 150);
    private static final int LARGE_INSET = 10;
    private static final int SMALL_INSET = 5;
    final EnhancedDialog mDialog;
    JTextField mWrittenAsField;
    JComboBox mWordCategoryField;
    private final EditWordActions mEditWordActions;
    /**
     * Maps each Mode to its action from EditWordActions; the raw map needs a cast when the action
     * is read back.
     */
    private HashMap mModeActionsMap;
    private Action mCancelAction;
    JButton mSaveButton;
    /**
     * Null in add mode, so the screen's getInitialWord returns null then.
     */
    MModalWord mEditedWord;

    public EditWordDialog(Window window, CustomWordProvider wordProvider) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mDialog = new EditSingleWordEnhancedDialog(window);
        // The screen is built before the actions, since the actions read from it. createActions
        // then needs mEditWordActions, and initLayout needs the fields and the cancel action, so
        // these calls must stay in this order.
        mEditWordActions = new EditWordActions(wordProvider, createEditWordScreen());
        createActions();
        createFields();
        initLayout();
    }

    void setVisible(boolean visible) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Showing a dialog that is already shown, or hiding one that is already hidden, does
        // nothing.
        if (visible == isVisible()) {
            return;
        }
        mDialog.setVisible(visible);
    }

    boolean isVisible() {
        EventQueueUtilities.ensureEventDispatcherThread();
        return mDialog.isVisible();
    }

    public void addWord() {
        EventQueueUtilities.ensureEventDispatcherThread();
        resetWord();
        trigger(Mode.ADD);
    }

    public void editWord(MModalWord word) {
        EventQueueUtilities.ensureEventDispatcherThread();
        setWord(word);
        trigger(Mode.MODIFY);
    }

    private void trigger(EditWordDialog.Mode mode) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // The dialog cannot be switched to another mode while it is showing.
        if (isVisible()) {
            throw new IllegalStateException("You are trying to trigger a dialog that is already showing...");
        }
        // The mode label fills the format, e.g. ADD gives "Add Word" and MODIFY gives "Modify
        // Word".
        mDialog.setTitle(String.format(DIALOG_TITLE_FORMAT, mode.getLabel()));
        mSaveButton.setAction((Action) mModeActionsMap.get(mode));
        // Enablement is checked again because a different action was just installed. In add mode
        // the cleared field disables Add; in modify mode the existing written form enables Modify.
        disableActionIfNoText();
        // The dialog is application-modal, so in Swing this call blocks until the dialog is
        // hidden.
        setVisible(true);
    }

    private void resetWord() {
        mWrittenAsField.setText("");
        // Index 0 is the first Category constant, because the combo is filled in enum declaration
        // order.
        mWordCategoryField.setSelectedIndex(0);
        mEditedWord = null;
    }

    private void setWord(MModalWord word) {
        mWrittenAsField.setText(word.getWrittenForm());
        // Swing ignores a setSelectedItem call for an item that is not in the list of a
        // non-editable combo box, so the previous selection would remain.
        mWordCategoryField.setSelectedItem(word.getCategory());
        mEditedWord = word;
    }

    private EditWordScreen createEditWordScreen() {
        return new EditWordScreen() {
            @Override
            public MModalWord getWord() {
                // A new word is built from the trimmed text and the selected category on each
                // call, e.g. "  term " becomes "term".
                return new MModalWord(mWrittenAsField.getText().trim(), (Category) mWordCategoryField.getSelectedItem());
            }

            @Override
            public MModalWord getInitialWord() {
                return mEditedWord;
            }

            @Override
            public void close() {
                // The dialog is hidden directly, the same effect as cancel.
                mDialog.setVisible(false);
            }
        };
    }

    private void initLayout() {
        // Fails fast if createActions or createFields has not run before layout.
        Preconditions.checkNotNull(mCancelAction);
        Preconditions.checkNotNull(mWrittenAsField);
        Preconditions.checkNotNull(mWordCategoryField);
        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.setBorder(BorderFactory.createEmptyBorder(LARGE_INSET, LARGE_INSET, LARGE_INSET, LARGE_INSET));

        JPanel fieldPanel = new JPanel(new GridBagLayout());
        GridBagBuilder gridBagBuilder = new GridBagBuilder()
                                            .setAnchor(GridBagConstraints.SOUTHWEST)
                                            .setInsets(SMALL_INSET, 0, SMALL_INSET, 0);
        int row = 0;
        // The post-increment puts the two fields on grid rows 0 and 1.
        addRow(fieldPanel, gridBagBuilder, row++, MModalWordUtils.WRITTEN_AS_LABEL, mWrittenAsField);
        addRow(fieldPanel, gridBagBuilder, row++, MModalWordUtils.CATEGORY_LABEL, mWordCategoryField);
        centerPanel.add(fieldPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(LARGE_INSET, 0, 0, 0));
        // The save button is created with no action; trigger installs the one for the current
        // mode.
        mSaveButton = new JButton();
        buttonPanel.add(mSaveButton);
        buttonPanel.add(Box.createHorizontalStrut(LARGE_INSET));
        buttonPanel.add(new JButton(mCancelAction));
        centerPanel.add(buttonPanel, BorderLayout.SOUTH);

        mDialog.setContentPane(centerPanel);
    }

    private void addRow(JPanel panel, GridBagBuilder gridBagBuilder, int row, String label, JComponent component) {
        // Labels sit in column 0. Each field sits in column 1 with horizontal fill and weight 1.0,
        // so it takes the extra width.
        panel.add(new JLabel(label), gridBagBuilder.setLocation(0, row).setInsets(0, 0, LARGE_INSET, LARGE_INSET).getConstraints());
        panel.add(component, gridBagBuilder.setLocation(1, row).setFill(GridBagConstraints.HORIZONTAL, 1.0d, 0.0d).getConstraints());
    }

    private void createFields() {
        mWrittenAsField = createWrittenAsTextField();
        mWordCategoryField = new JComboBox();
        for (Category category : Category.values()) {
            mWordCategoryField.addItem(category);
        }
        mWordCategoryField.setRenderer(new CategoryListCellRenderer());
    }

    private JTextField createWrittenAsTextField() {
        JTextField textField = new JTextField();
        // Every insert, removal or attribute change of the text checks the save action's
        // enablement again.
        textField.setDocument(new FixedLengthPlainDocument(MAXIMUM_WRITTEN_AS_LENGTH, Acceptor.ACCEPT_ALL));
        textField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(final DocumentEvent arg0) {
                disableActionIfNoText();
            }

            @Override
            public void insertUpdate(final DocumentEvent arg0) {
                disableActionIfNoText();
            }

            @Override
            public void changedUpdate(final DocumentEvent arg0) {
                disableActionIfNoText();
            }
        });
        return textField;
    }

    final void disableActionIfNoText() {
        Action action = mSaveButton.getAction();
        // Until the first trigger the save button has no action, so there is nothing to enable or
        // disable.
        if (action == null) {
            return;
        }
        // Text made only of whitespace counts as empty and disables saving.
        action.setEnabled(!StringCheck.isStringBlank(mWrittenAsField.getText()));
    }

    private void createActions() {
        mCancelAction = new AbstractAction(CANCEL_LABEL) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel only hides the dialog; nothing is sent to the provider.
                mDialog.cancel();
            }
        };
        mModeActionsMap = new HashMap();
        mModeActionsMap.put(Mode.ADD, mEditWordActions.getAddAction());
        mModeActionsMap.put(Mode.MODIFY, mEditWordActions.getEditAction());
    }

    class EditSingleWordEnhancedDialog extends EnhancedDialog {
        public EditSingleWordEnhancedDialog(Window window) {
            // The raw format string is only a starting title; trigger replaces it before the
            // dialog is shown.
            super(window, DIALOG_TITLE_FORMAT, ModalityType.APPLICATION_MODAL);
            setIconImage(DIALOG_ICON.getImage());
            setMinimumSize(DIALOG_MINIMUM_SIZE);
            setResizable(false);

            // Registers the dialog with the window-preference utility under a fixed name, together
            // with the minimum size and the owner window.
            WindowPreferenceUtils.initAndRegister(WINDOW_NAME_FOR_PREFERENCES, this, DIALOG_MINIMUM_SIZE,
                    window, "Example Vendor/Multi-Method Reporting");
        }

        @Override
        public void ok() {
            // The dialog's ok path clicks the save button, so it runs whatever action the current
            // mode installed, and a disabled button fires nothing.
            mSaveButton.doClick();
        }

        @Override
        public void cancel() {
            setVisible(false);
        }
    }

    static enum Mode {
        /**
         * These labels come from EditWordActions, so the dialog title matches the text on the save
         * button.
         */
        ADD(EditWordActions.ADD_LABEL), MODIFY(EditWordActions.MODIFY_LABEL);

        private final String mLabel;

        private Mode(String label) {
            mLabel = label;
        }

        final String getLabel() {
            return mLabel;
        }
    }

}
