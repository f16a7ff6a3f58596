/*
 * Tracks whether the user supplied a value other than the default text. Editing to non-default
 * text checks the box and switches the font from italic to plain; unchecking the box, calling
 * reset, or leaving the field with the default text restores the default and unchecks. Each such
 * transition ends in fireStateChanged, which calls every registered DefaultAwareTextFieldListener.
 * The custom focus policy lets keyboard traversal reach the text field only while the box is
 * checked.
 */
package com.syrobex.lib.guiutilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field paired with a checkbox; the checkbox is checked while the text differs from the default text.
 */
public class DefaultAwareTextField {

    private static final int CHANGED_FONT_STYLE = Font.PLAIN;
    private static final int UNCHANGED_FONT_STYLE = Font.ITALIC;

    private final String mDefaultText;
    final JTextField mTextField;
    final JCheckBox mCheckBox;
    private final JComponent mComponent;
    /**
     * Copy-on-write list, so firing iterates a snapshot and listeners may register during a
     * callback without disturbing the loop.
     */
    private final List mListeners;
    /**
     * Set while handleCheckBoxSelection writes the default text back, so the document listener
     * ignores the edits it causes.
     */
    boolean mIsResetting;

    public DefaultAwareTextField(String defaultText) {
        mDefaultText = defaultText;

        mListeners = new CopyOnWriteArrayList();

        mTextField = buildStudyDescriptionTextField();
        mCheckBox = new JCheckBox(createCheckBoxAction());
        mComponent = buildComponent();
        // Makes the panel supply its own traversal policy instead of the window's.
        mComponent.setFocusTraversalPolicyProvider(true);
        mComponent.setFocusTraversalPolicy(createFocusTraversalPolicy());
    }

    public String getText() {
        return mTextField.getText();
    }

    public JComponent getComponent() {
        return mComponent;
    }

    public boolean isChanged() {
        // True only when the box is checked and the text is not the default; a checked box holding
        // the default text counts as unchanged.
        return mCheckBox.isSelected() && !isCurrentTextDefault();
    }

    public void reset() {
        handleCheckBoxSelection(false);
    }

    public void addListener(DefaultAwareTextFieldListener listener) {
        mListeners.add(listener);
    }

    final void handleCheckBoxSelection(boolean isSelected) {
        mCheckBox.setSelected(isSelected);
        // The font is chosen before the default text is restored; when unchecking, isChanged is
        // already false, so the field turns italic.
        updateTextFieldFont();
        if (!isSelected) {
            mIsResetting = true;
            mTextField.setText(mDefaultText);
            // Clears the selection so the restored default text is not highlighted.
            mTextField.select(0, 0);
            mIsResetting = false;
        }
        fireStateChanged();
    }

    final void fireStateChanged() {
        for (Object listener1 : mListeners) {
            DefaultAwareTextFieldListener listener = (DefaultAwareTextFieldListener) listener1;
            listener.onStateChange();
        }
    }

    final boolean isCurrentTextDefault() {
        // Compares exactly, case and whitespace included.
        return mDefaultText.equals(mTextField.getText());
    }

    private void updateTextFieldFont() {
        int style = isChanged() ? CHANGED_FONT_STYLE : UNCHANGED_FONT_STYLE;
        mTextField.setFont(mTextField.getFont().deriveFont(style));
    }

    /**
     * 16 columns wide, starting with the default text in italics; its document and focus listeners
     * drive the checkbox.
     */
    private JTextField buildStudyDescriptionTextField() {
        JTextField textField = new JTextField(mDefaultText, 16);
        textField.setFont(textField.getFont().deriveFont(UNCHANGED_FONT_STYLE));
        textField.setDisabledTextColor(textField.getForeground().darker());
        textField.getDocument().addDocumentListener(updateCheckboxOnChange());
        textField.addFocusListener(selectAllOnFocus());
        textField.addFocusListener(unCheckIfDefaultOnLostFocus());
        return textField;
    }

    private FocusListener selectAllOnFocus() {
        return new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
            }

            @Override
            public void focusGained(FocusEvent e) {
                // Clears the default text on focus so the user types into an empty field; the
                // resulting document event runs through textChanged like any other edit.
                if (isCurrentTextDefault()) {
                    mTextField.setText("");
                }
            }
        };
    }

    private FocusListener unCheckIfDefaultOnLostFocus() {
        return new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
                // Leaving the field without entering anything but the default reverts to the
                // unchecked state.
                if (isCurrentTextDefault()) {
                    handleCheckBoxSelection(false);
                }
            }

            @Override
            public void focusGained(FocusEvent e) {
            }
        };
    }

    private DocumentListener updateCheckboxOnChange() {
        return new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                textChanged();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                textChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                textChanged();
            }

            private void textChanged() {
                // Any non-resetting edit notifies listeners, even after
                // handleCheckBoxSelection(true) has already fired.
                if (!mIsResetting) {
                    if (!isCurrentTextDefault()) {
                        // The user typed a value. Let's ensure the checkbox is checked.
                        handleCheckBoxSelection(true);
                    }
                    // But still notify that something changed (maybe the user changed from "" to "blah" or "blah" to
                    // "1234", we don't care, let the parent handle it).
                    fireStateChanged();
                }
            }
        };
    }

    private AbstractAction createCheckBoxAction() {
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent event) {
                boolean isSelected = ((JCheckBox) event.getSource()).isSelected();
                // Checking the box moves focus to the field and clears it for typing before the
                // state is applied.
                if (isSelected) {
                    mTextField.requestFocus();
                    mTextField.setText("");
                }
                handleCheckBoxSelection(isSelected);
            }
        };
    }

    private JComponent buildComponent() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(mCheckBox, BorderLayout.WEST);
        panel.add(mTextField, BorderLayout.CENTER);
        return panel;
    }

    private FocusTraversalPolicy createFocusTraversalPolicy() {
        return new FocusTraversalPolicy() {

            @Override
            public Component getComponentAfter(Container container, Component component) {
                if (component != mCheckBox) {
                    return null;
                }
                // Only the checkbox has a successor, and only while it is checked; with the box
                // unchecked, focus leaves this panel after the checkbox.
                return textFieldIsFocusable() ? mTextField : null;
            }

            @Override
            public Component getComponentBefore(Container container, Component component) {
                if (component == mTextField) {
                    return mCheckBox;
                }
                return null;
            }

            @Override
            public Component getFirstComponent(Container container) {
                return mCheckBox;
            }

            @Override
            public Component getLastComponent(Container container) {
                return textFieldIsFocusable() ? mTextField : mCheckBox;
            }

            @Override
            public Component getDefaultComponent(Container container) {
                return mCheckBox;
            }

            private boolean textFieldIsFocusable() {
                // The text field counts as reachable exactly while the box is checked.
                return mCheckBox.isSelected();
            }
        };
    }

}
