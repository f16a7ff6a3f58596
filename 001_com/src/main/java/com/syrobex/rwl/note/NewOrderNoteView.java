/*
 * Builds the Swing panel for writing a new order note and keeps it in step with a
 * NewOrderNoteViewModel. The constructor registers a listener on the view model. When the edit
 * state changes, that listener reports any pending add error and rebuilds the container as a New
 * button, the entry form or a Sending label. Inside the form, checkbox and text edits are pushed
 * into the view model, whose callback then enables or disables the Add action. The New, Add and
 * Cancel buttons hand control to the presenter, and each rebuild reads the form's values from the
 * view model.
 */
package com.syrobex.rwl.note;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.user.JobFunctionType;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class NewOrderNoteView {

    private static final String TO_LABEL = "To";
    private static final String NEW_BUTTON_LABEL = "New";
    private static final String NEW_BUTTON_TOOLTIP = "Create a new note";
    private static final String ADD_LABEL = "Add";
    private static final String CANCEL_LABEL = "Cancel";
    private static final String FLAG_AS_ALERT_LABEL = "Flag as an alert";
    private static final String SENDING_MESSAGE_LABEL = "Sending...";
    /**
     * Pixels added to both the width and the height of the text area's minimum size to give the
     * scroll pane its minimum size.
     */
    private static final int SCROLLPANE_PADDING = 3;

    private final JPanel mContainer;
    /**
     * Holds the audience checkboxes and is replaced each time the form is built.
     */
    private JPanel mAudiencePanel;
    final NewOrderNoteViewModel mViewModel;
    final NewOrderNotePresenter mOrderNotePresenter;
    /**
     * Backs the Add button; it is non-null only while the form state is displayed, because
     * rebuildPanel clears it and only buildNewNoteForm creates it again.
     */
    Action mAddNewNoteAction;

    public NewOrderNoteView(NewOrderNoteViewModel orderNoteViewModel, NewOrderNotePresenter orderNotePresenter) {
        this.mViewModel = orderNoteViewModel;
        // The view model calls this listener only from its setters, so registering it here fires
        // nothing during construction.
        this.mViewModel.setListener(createViewModelListener());
        this.mOrderNotePresenter = orderNotePresenter;
        // mContainer must exist before rebuildPanel, which clears it and refills it for the
        // current edit state.
        this.mContainer = createPanel();
        this.rebuildPanel();
    }

    public JComponent getComponent() {
        return mContainer;
    }

    private NewOrderNoteViewModel.NewOrderNoteViewModelListener createViewModelListener() {
        return new NewOrderNoteViewModel.NewOrderNoteViewModelListener() {

            @Override
            public void editNoteStateChanged() {
                // The error is reported before the rebuild, and the flag is read only here, so it
                // must be set before the state change that should report it.
                showFailureIfAny();
                rebuildPanel();
            }

            @Override
            public void editNoteAddButtonStateChanged() {
                // Fires after each text or audience change; it relies on the form being shown so
                // that mAddNewNoteAction is set.
                mAddNewNoteAction.setEnabled(mViewModel.isAddNoteActionEnabled());
            }
        };
    }

    private static JPanel createPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        return panel;
    }

    protected void rebuildPanel() {
        // Stays null in the button and sending states, since only buildNewNoteForm assigns it
        // again.
        mAddNewNoteAction = null;
        mContainer.removeAll();
        GridBagBuilder gridBagBuilder = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);
        // Exactly one component is placed at cell (0,0): the form spanning three columns, the New
        // button at its natural size, or the Sending label.
        switch (mViewModel.getEditNoteState()) {
        case SHOW_NEW_FORM:
            Component newForm = buildNewNoteForm();
            mContainer.add(newForm, gridBagBuilder.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setLocation(0, 0).setSize(3, 1)
                    .setAnchor(17).getConstraints());
            break;
        case SHOW_NEW_BUTTON:
            JButton button = new JButton(createShowFormAction(NEW_BUTTON_LABEL));
            mContainer.add(button, gridBagBuilder.setFill(GridBagConstraints.NONE, 1.0, 0.0).setLocation(0, 0).setAnchor(17)
                    .getConstraints());
            break;
        case SHOW_IN_TRANSIT:
            JLabel sending = new JLabel(SENDING_MESSAGE_LABEL);
            mContainer.add(sending, gridBagBuilder.setFill(GridBagConstraints.NONE, 1.0, 0.0).setLocation(0, 0).setSize(3, 1)
                    .setAnchor(17).getConstraints());
            break;
        default:
            // All three EditNoteState values are handled above, so this is reached only if the
            // enum gains a value without a case here.
            throw new IllegalStateException("Unknown state");
        }
        // Children were removed and added after layout, so revalidate is needed for the
        // GridBagLayout to place the new one, and repaint clears the old one.
        mContainer.repaint();
        mContainer.revalidate();
    }

    final void showFailureIfAny() {
        if (mViewModel.isErrorAddingNote()) {
            reportError("Error adding order note.");
            // Clearing the flag keeps the same failure from being shown again on the next state
            // change.
            mViewModel.setErrorAddingNote(false);
        }
    }

    private JPanel buildNewNoteForm() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        GridBagBuilder builder = new GridBagBuilder().setAnchor(17);

        // audience panel
        panel.add(KeyValuePanelFactory.buildKeyValuePanel(TO_LABEL, "", false), builder.setLocation(0, 0).getConstraints());
        mAudiencePanel = new JPanel();
        mAudiencePanel.setLayout(new BoxLayout(mAudiencePanel, BoxLayout.X_AXIS));
        mAudiencePanel.setOpaque(false);
        // Fills the checkbox row from the view model's current selection.
        buildAudiencePanelContent();
        panel.add(mAudiencePanel, builder.setLocation(1, 0).setSize(2, 1).getConstraints());

        // note text field
        JTextArea textArea = new JTextArea();
        textArea.setRows(5);
        // Fixes the minimum at the five-row preferred size, so the layout cannot squeeze the note
        // area below five rows.
        textArea.setMinimumSize(textArea.getPreferredSize());
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        // The initial text is set before the document listener is attached further down, so
        // loading it does not call back into the view model.
        textArea.setText(mViewModel.getNoteText());
        JScrollPane scrollPane = new JScrollPane(textArea);
        // Example: a text area minimum of 200x80 gives a scroll pane minimum of 203x83.
        scrollPane.setMinimumSize(new Dimension(textArea.getMinimumSize().width + SCROLLPANE_PADDING, textArea.getMinimumSize().height
                + SCROLLPANE_PADDING));
        // The note area spans all three columns and takes all extra space in both directions.
        panel.add(scrollPane, builder.setLocation(0, 1).setSize(3, 1).setInsets(5, 0, 0, 0).setFill(GridBagConstraints.BOTH, 1.0, 1.0)
                .getConstraints());

        // note alert check box
        JCheckBox alertCheckBox = new JCheckBox(createNewNoteAlertAction());
        alertCheckBox.setHorizontalAlignment(SwingConstants.RIGHT);
        alertCheckBox.setOpaque(false);
        alertCheckBox.setFocusable(false);
        // Restores the alert flag from the view model, because the form is rebuilt from scratch on
        // every state change.
        alertCheckBox.setSelected(mViewModel.isNoteFlaggedAsAlert());
        panel.add(alertCheckBox, builder.setLocation(0, 2).setSize(2, 1).getConstraints());

        // buttons
        JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        buttonPanel.setOpaque(false);
        // Created before the document listener is attached, because each text edit triggers the
        // add-button callback that sets this action's enabled state.
        mAddNewNoteAction = createAddNoteAction();
        // Starts from the view model's flag, which resetNoteData leaves false.
        mAddNewNoteAction.setEnabled(mViewModel.isAddNoteActionEnabled());
        JButton addButton = new JButton(mAddNewNoteAction);
        buttonPanel.add(addButton);
        // Every insert, removal or attribute change pushes the whole text to the view model.
        textArea.getDocument().addDocumentListener(createDocumentListener());
        JButton cancelButton = new JButton(createCancelNoteAction());
        buttonPanel.add(cancelButton);
        // Add and Cancel share one row of two equal cells, placed in the third column next to the
        // alert checkbox.
        panel.add(buttonPanel, builder.setLocation(2, 2).setInsets(10, 0, 0, 0).setSize(1, 1).setAnchor(13).getConstraints());

        return panel;
    }

    private void buildAudiencePanelContent() {
        // One checkbox per default audience, in that list's order, ticked only if the view model
        // currently selects it.
        ImmutableList<JobFunctionType> audienceList = NewOrderNoteViewModel.DEFAULT_AUDIENCE_LIST;
        // A copy, so toggles made after this call are not reflected in it.
        ImmutableList<JobFunctionType> selectedAudienceList = mViewModel.getSelectedAudienceList();
        // Cleared first so that calling this again does not duplicate the checkboxes.
        mAudiencePanel.removeAll();
        for (JobFunctionType audience : audienceList) {
            JCheckBox checkBox = new JCheckBox(createAudienceCheckboxAction(audience));
            checkBox.setHorizontalAlignment(SwingConstants.RIGHT);
            checkBox.setFocusable(false);
            checkBox.setOpaque(false);
            checkBox.setSelected(selectedAudienceList.contains(audience));
            mAudiencePanel.add(checkBox);
        }
        mAudiencePanel.repaint();
        mAudiencePanel.revalidate();
    }

    private Action createAudienceCheckboxAction(JobFunctionType jobFunctionType) {
        // The label comes from the audience registry, and the type's name is stored as the action
        // command so the handler can map the event back to a JobFunctionType.
        Action action = new AbstractAction(NoteWorklistFeature.AUDIENCE_REGISTRY.get(jobFunctionType)) {
            @Override
            public void actionPerformed(ActionEvent evt) {
                JCheckBox checkBox = (JCheckBox) evt.getSource();
                // Recovers the type from the action command set below.
                JobFunctionType type = JobFunctionType.getJobFunctionType(evt.getActionCommand());
                // The view model recomputes whether Add is enabled after each toggle.
                mViewModel.setAudienceSelectionState(type, checkBox.isSelected());
            }
        };

        action.putValue(Action.ACTION_COMMAND_KEY, jobFunctionType.getName());
        return action;
    }

    private Action createShowFormAction(String s) {
        Action action = new AbstractAction(s) {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Control goes to the presenter; the panel changes only when the view model's
                // state changes and calls editNoteStateChanged.
                mOrderNotePresenter.showNewNoteForm();
            }
        };
        action.putValue(Action.SHORT_DESCRIPTION, NEW_BUTTON_TOOLTIP);
        return action;
    }

    private Action createNewNoteAlertAction() {
        return new AbstractAction(FLAG_AS_ALERT_LABEL) {
            @Override
            public void actionPerformed(ActionEvent evt) {
                AbstractButton button = (AbstractButton) evt.getSource();
                // Stored without notifying the listener; the alert flag does not affect whether
                // Add is enabled.
                mViewModel.setNoteFlaggedAsAlert(button.isSelected());
            }
        };
    }

    private Action createAddNoteAction() {
        return new AbstractAction(ADD_LABEL) {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mOrderNotePresenter.addNewNote();
            }
        };
    }

    private Action createCancelNoteAction() {
        return new AbstractAction(CANCEL_LABEL) {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mOrderNotePresenter.cancelNewNote();
            }
        };
    }

    private DocumentListener createDocumentListener() {
        return new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent event) {
                textUpdated(getDocumentText(event));
            }

            @Override
            public void removeUpdate(DocumentEvent event) {
                textUpdated(getDocumentText(event));
            }

            @Override
            public void changedUpdate(DocumentEvent event) {
                textUpdated(getDocumentText(event));
            }

            private void textUpdated(String text) {
                // setNoteText also re-evaluates isValidNote and fires the add-button callback.
                mViewModel.setNoteText(text);
            }

            private String getDocumentText(DocumentEvent event) {
                Document document = event.getDocument();
                try {
                    // Reads the full document, not just the changed range.
                    return document.getText(0, document.getLength());
                } catch (BadLocationException e) {
                    // Rethrown unchecked, since DocumentListener methods cannot throw
                    // BadLocationException.
                    throw new RuntimeException(e);
                }
            }
        };
    }

    private void reportError(String message) {
        // The dialog's parent is the JFrame ancestor of this panel as returned by GuiUtilities.
        MultiMonitorOptionDialog.showMessageDialog(GuiUtilities.getAncestorOfClass(mContainer, JFrame.class), message,
                "Notes", JOptionPane.ERROR_MESSAGE);
    }
}
