/*
 * Renders a patient's latest note and alert as a two-row grid of captions and values, and on
 * demand shows a popup with the full note text, its author and its creation date. The view
 * registers a listener on the view model. A loading-state change rebuilds the whole grid, while a
 * note or alert format change only updates that row's button and, for details, opens the popup.
 * Pressing a loaded button runs a details action through the presenter. Closing the popup runs the
 * matching summary action, so the button's format goes back to summary and it takes presses again.
 */
package com.syrobex.rwl.note;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.google.common.base.Optional;
import com.syrobex.datamodels.workflownote.WorkflowPatientNote;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.rwl.note.PatientNoteViewModel.NoteDisplayFormat;
import com.syrobex.rwl.note.PatientNoteViewModel.NoteLoadingState;
import com.syrobex.rwl.note.PatientNoteViewModel.PatientNoteItem;
import com.syrobex.rwl.note.PatientNoteViewModel.PatientNoteViewModelListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class PatientNoteView {
    private static final String LOADING_LABEL = "...";
    private static final String ERROR_LOADING_LABEL = "Error";
    private static final String NOTE_LABEL = "Note";
    private static final String ALERT_LABEL = "Alert";
    private static final String ENTERED_BY_LABEL = "Entered By";
    private static final String ENTERED_ON_LABEL = "On";
    private static final String MISSING_NOTE_TEXT = "None";
    /**
     * Medium-style date in the default locale, used for the popup's entry date.
     */
    private static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM);

    private static final String SHOW_MORE_ICON_NAME = "showmore.png";
    private static final String SHOW_LESS_ICON_NAME = "showless.png";

    final PatientNoteViewModel mViewModel;
    final PatientNotePresenter mPresenter;

    final Runnable mShowNoteSummaryAction;
    private final Runnable mShowNoteDetailsAction;
    final Runnable mShowAlertSummaryAction;
    private final Runnable mShowAlertDetailsAction;

    private final JComponent mContainer;

    /**
     * These start as the no-op button and are replaced on each rebuild, so format updates always
     * go to the buttons currently in the grid.
     */
    NoteButton mNoteButton = NoteButton.NULL_INSTANCE;
    NoteButton mAlertButton = NoteButton.NULL_INSTANCE;

    public PatientNoteView(PatientNoteViewModel viewModel, PatientNotePresenter presenter) {
        mViewModel = viewModel;
        mPresenter = presenter;

        // The four actions are built once here, so every rebuilt button receives the same Runnable
        // instances that call into the presenter.
        mShowNoteSummaryAction = createShowNoteSummaryAction();
        mShowNoteDetailsAction = createShowNoteDetailAction();
        mShowAlertSummaryAction = createShowAlertSummaryAction();
        mShowAlertDetailsAction = createShowAlertDetailAction();

        // The listener is set before the panel exists; rebuildPanel then reads the view model's
        // current state for the first render.
        mViewModel.setListener(createViewModelListener());

        // The container must exist before rebuildPanel, which clears and refills it.
        mContainer = createPanel();
        rebuildPanel();
    }

    private Runnable createShowNoteSummaryAction() {
        return new Runnable() {
            @Override
            public void run() {
                mPresenter.showNoteSummary();
            }
        };
    }

    private Runnable createShowNoteDetailAction() {
        return new Runnable() {
            @Override
            public void run() {
                mPresenter.showNoteDetails();
            }
        };
    }

    private Runnable createShowAlertSummaryAction() {
        return new Runnable() {
            @Override
            public void run() {
                mPresenter.showAlertSummary();
            }
        };
    }

    private Runnable createShowAlertDetailAction() {
        return new Runnable() {
            @Override
            public void run() {
                mPresenter.showAlertDetails();
            }
        };
    }

    private PatientNoteViewModelListener createViewModelListener() {
        return new PatientNoteViewModelListener() {
            @Override
            public void loadingStateChanged() {
                // A loading change can create or remove buttons, so the grid is rebuilt rather
                // than updated in place.
                rebuildPanel();
            }

            // The summary action is passed as the popup's close action, so closing the note popup
            // returns the note to summary; the alert row works the same way.
            @Override
            public void noteDisplayFormatChanged() {
                updateNoteDisplayFormat(mViewModel.getPatientNoteItem(), mNoteButton, mShowNoteSummaryAction);
            }

            @Override
            public void alertDisplayFormatChanged() {
                updateNoteDisplayFormat(mViewModel.getPatientAlertItem(), mAlertButton, mShowAlertSummaryAction);
            }
        };
    }

    /**
     * Syncs one button with its item's format and, for DETAILS, opens the popup under it. DETAILS
     * needs the item's note to be present and the button to be a real one: Optional.get throws on
     * an absent note, and the no-op button throws from getComponent. Both hold when DETAILS is
     * reached through a button press, because real buttons are only built for a loaded, present
     * note.
     */
    static void updateNoteDisplayFormat(PatientNoteItem noteItem, NoteButton button, final Runnable popupCancelAction) {
        NoteDisplayFormat displayFormat = noteItem.getDisplayFormat();
        button.setDisplayFormat(displayFormat);
        if (displayFormat == NoteDisplayFormat.DETAILS) {
            WorkflowPatientNote patientNote = (WorkflowPatientNote)noteItem.getPatientNote().get();
            showNoteDetailPopup(patientNote, button.getComponent(), popupCancelAction);
        }
    }

    private static JComponent createPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        return panel;
    }

    /**
     * Column 0 holds the Note and Alert captions and column 1 the matching values, with both value
     * cells stretching horizontally. The row 0 insets leave 5 pixels below the note row.
     */
    final void rebuildPanel() {
        mContainer.removeAll();
        mContainer.setOpaque(false);

        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.LINE_START);
        mContainer.add(createLabel(NOTE_LABEL), builder.setLocation(0, 0).setInsets(0, 0, 5, 0).getConstraints());
        mContainer.add(createLabel(ALERT_LABEL), builder.setLocation(0, 1).getConstraints());

        NoteLoadingState loadingState = mViewModel.getLoadingState();
        // Buttons are recreated before the value panels, because createNotePanel takes the
        // button's component for a loaded note.
        mNoteButton = createNoteButton(loadingState, mViewModel.getPatientNoteItem().getPatientNote(), mShowNoteDetailsAction);
        mAlertButton = createNoteButton(loadingState, mViewModel.getPatientAlertItem().getPatientNote(), mShowAlertDetailsAction);

        JComponent notePanel = createNotePanel(loadingState, mViewModel.getPatientNoteItem().getPatientNote(), mNoteButton);
        mContainer.add(notePanel, builder.setLocation(1, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(0, 0, 5, 0).getConstraints());
        JComponent alertPanel = createNotePanel(loadingState, mViewModel.getPatientAlertItem().getPatientNote(), mAlertButton);
        mContainer.add(alertPanel, builder.setLocation(1, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());

        // revalidate lays out the replaced children; repaint clears what the removed ones drew.
        mContainer.repaint();
        mContainer.revalidate();
    }

    private static JPanel createLabel(String labelText) {
        return KeyValuePanelFactory.buildKeyValuePanel(labelText, "", false);
    }

    /**
     * Returns the no-op button unless the state is LOADED and a note is present, which is exactly
     * the case in which createNoteButtonPanel asks for the button's component.
     */
    private static NoteButton createNoteButton(NoteLoadingState loadingState, Optional<WorkflowPatientNote> patientNote, Runnable showNoteDetailsAction) {
        if (loadingState != NoteLoadingState.LOADED) {
            return NoteButton.NULL_INSTANCE;
        }
        if (!patientNote.isPresent()) {
            return NoteButton.NULL_INSTANCE;
        }
        return new NoteButtonImpl(patientNote.get().getNoteText(), showNoteDetailsAction);
    }

    /**
     * Example: LOADING shows "...", ERROR a centred highlighted "Error", LOADED with no note
     * "None", and LOADED with a note its button. Any other state, including null, throws.
     */
    private static JComponent createNotePanel(NoteLoadingState loadingState, Optional<WorkflowPatientNote> patientNote,
            NoteButton noteButton) {
        if (loadingState == NoteLoadingState.LOADING) {
            return createLabelValue(LOADING_LABEL);
        } else if (loadingState == NoteLoadingState.ERROR) {
            return createLabelErrorValue(ERROR_LOADING_LABEL);
        } else if (loadingState == NoteLoadingState.LOADED) {
            return createNoteButtonPanel(patientNote, noteButton);
        } else {
            throw new IllegalArgumentException();
        }
    }

    private static JComponent createNoteButtonPanel(Optional<WorkflowPatientNote> patientNote, NoteButton noteButton) {
        if (!patientNote.isPresent()) {
            return createLabelValue(MISSING_NOTE_TEXT);
        }
        return noteButton.getComponent();
    }

    /**
     * The popup opens 3 pixels left of the invoker's left edge and 2 pixels below its bottom.
     * Hiding it passes through popupMenuWillBecomeInvisible, which runs the cancel action; the
     * other two callbacks are left empty.
     */
    private static void showNoteDetailPopup(WorkflowPatientNote note, Component invoker,
            final Runnable popupCancelAction) {
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.setBorder(BorderFactory.createLineBorder(SyrobexTheme.getPreviewPaneBorderColor()));
        popupMenu.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                popupCancelAction.run();
            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });

        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.setBackground(SyrobexTheme.getPreviewPaneBackgroundColor());
        wrapper.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        wrapper.add(createNoteDetailPanel(note), BorderLayout.CENTER);
        // The wrapper supplies the themed background and 4 pixels of padding, since the detail
        // panel itself is transparent.
        popupMenu.insert(wrapper, 0);
        popupMenu.show(invoker, -3, invoker.getHeight() + 2);
    }

    private static JComponent createNoteDetailPanel(WorkflowPatientNote note) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);

        GridBagBuilder builder = new GridBagBuilder();
        // Rows: the note text filling the width, then author and entry date left-aligned beneath
        // it, 5 and 2 pixels apart.
        panel.add(createNoteTextArea(note.getNoteText()), builder.setLocation(0, 0).setAnchor(GridBagConstraints.CENTER)
                .setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
        panel.add(KeyValuePanelFactory.buildKeyValuePanel(ENTERED_BY_LABEL, NameFormatUtils.formatAuthorName(note.getAuthorName()), false),
                builder.setLocation(0, 1).setAnchor(GridBagConstraints.WEST).setInsets(5, 0, 0, 0).getConstraints());
        panel.add(KeyValuePanelFactory.buildKeyValuePanel(ENTERED_ON_LABEL, DATE_FORMAT.format(note.getCreationDate()), false),
                builder.setLocation(0, 2).setAnchor(GridBagConstraints.WEST).setInsets(2, 0, 0, 0).getConstraints());
        return panel;
    }

    private static JTextArea createNoteTextArea(String noteText) {
        JTextArea noteTextArea = new JTextArea();
        noteTextArea.setForeground(SyrobexTheme.getPreviewPaneValueTextColor());
        noteTextArea.setOpaque(false);
        noteTextArea.setEditable(false);
        noteTextArea.setLineWrap(true);
        noteTextArea.setWrapStyleWord(true);
        // Surrounding whitespace is trimmed, and the caret at 0 keeps the view at the start of the
        // text.
        noteTextArea.setText(noteText.trim());
        noteTextArea.setCaretPosition(0);
        // With line wrapping on, a 300-pixel width gives the text a width to wrap against when its
        // preferred height is measured; the height of 1 is only a starting value.
        noteTextArea.setSize(new Dimension(300, 1));
        return noteTextArea;
    }

    private static JComponent createLabelErrorValue(String labelText) {
        JLabel label = new JLabel(labelText);
        label.setOpaque(true);
        label.setBackground(SyrobexTheme.getStatCaseHighlightColor());
        label.setHorizontalAlignment(SwingConstants.CENTER);
        return label;
    }

    private static JLabel createLabelValue(String labelText) {
        JLabel label = new JLabel(labelText);
        label.setForeground(SyrobexTheme.getPreviewPaneValueTextColor());
        return label;
    }

    public JComponent getComponent() {
        return mContainer;
    }

    /**
     * NULL_INSTANCE stands for an absent button. Format changes on it do nothing, but asking for
     * its component throws, so callers must first check that the note is loaded and present.
     */
    interface NoteButton {
        NoteButton NULL_INSTANCE = new NoteButton() {
            @Override
            public JComponent getComponent() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void setDisplayFormat(NoteDisplayFormat displayFormat) {
            }
        };

        JComponent getComponent();

        void setDisplayFormat(NoteDisplayFormat displayFormat);
    }

    /**
     * A label with a trailing show-more or show-less icon. The press listener is attached only in
     * SUMMARY, so a press opens details once, and further presses do nothing until the format
     * returns to SUMMARY.
     */
    static class NoteButtonImpl implements NoteButton {
        final JComponent mComponent;
        private final JLabel mIconLabel = new JLabel();
        final MouseListener mMouseListener;

        public NoteButtonImpl(String labelText, final Runnable buttonClicked) {
            mComponent = createPanel(labelText, mIconLabel);
            mMouseListener = createMousePressListener(buttonClicked);
            // Setting SUMMARY here both sets the show-more icon and schedules attaching the press
            // listener.
            setDisplayFormat(NoteDisplayFormat.SUMMARY);
        }

        private static JComponent createPanel(String labelText, JLabel iconLabel) {
            JPanel panel = new JPanel(new GridBagLayout());
            panel.setOpaque(true);

            JLabel label = new JLabel(labelText);
            label.setForeground(SyrobexTheme.getPreviewPaneValueTextColor());

            GridBagBuilder builder = new GridBagBuilder().setSize(1, 1);
            panel.add(label, builder.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
            panel.add(iconLabel, builder.setLocation(1, 0).setInsets(0, 5, 0, 0).getConstraints());

            RollOverUtilities.enableRollOverEffect(panel);
            return panel;
        }

        private static MouseListener createMousePressListener(final Runnable buttonClicked) {
            return new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent event) {
                    buttonClicked.run();
                }
            };
        }

        @Override
        public JComponent getComponent() {
            return mComponent;
        }

        @Override
        public void setDisplayFormat(NoteDisplayFormat displayFormat) {
            mIconLabel.setIcon(getButtonIcon(displayFormat));

            // SUMMARY attaches the press listener and DETAILS detaches it; any other format has
            // already thrown in getIconName above.
            if (displayFormat == NoteDisplayFormat.SUMMARY) {
                addMouseListener();
            }
            if (displayFormat == NoteDisplayFormat.DETAILS) {
                mComponent.removeMouseListener(mMouseListener);
            }
        }

        private static Icon getButtonIcon(NoteDisplayFormat displayFormat) {
            String iconName = getIconName(displayFormat);
            return DesktopUtilitiesGuiCache.loadImage(iconName);
        }

        /**
         * SUMMARY maps to the show-more icon and DETAILS to show-less; any other value throws.
         */
        private static String getIconName(NoteDisplayFormat displayFormat) {
            if (displayFormat == NoteDisplayFormat.SUMMARY) {
                return SHOW_MORE_ICON_NAME;
            } else if (displayFormat == NoteDisplayFormat.DETAILS) {
                return SHOW_LESS_ICON_NAME;
            } else {
                throw new IllegalArgumentException();
            }
        }

        private void addMouseListener() {
            // The listener is attached on a later turn of the Swing event queue rather than while
            // the current event, such as the popup closing, is still being handled.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    mComponent.addMouseListener(mMouseListener);
                }
            });
        }
    }
}
