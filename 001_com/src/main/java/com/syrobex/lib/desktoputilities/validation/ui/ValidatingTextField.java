/*
 * Builds a Swing panel holding a label, a length-limited text field and a warning area, and
 * re-validates the trimmed text on every document change. Each edit calls fieldValueUpdated. That
 * asks the Validator for a result, shows any message with a warning icon and reddens the text,
 * then notifies the single optional listener. The warning area is sized in advance from the
 * messages of every possible result. Callers use getCurrentValue, hasChanges and canSave to decide
 * whether to save.
 */
package com.syrobex.lib.desktoputilities.validation.ui;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;

import StringUtilities.StringCheck;
import StringUtilities.StringTrim;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Collections2;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.validation.ValidationResult;
import com.syrobex.lib.desktoputilities.validation.Validator;
import com.syrobex.lib.guiutilities.UndoManagerUtilities;
import com.syrobex.lib.guiutilities.text.Acceptor;
import com.syrobex.lib.guiutilities.text.FixedLengthPlainDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.Set;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.StringUtils;

/**
 * Generic editor component which embeds a text field and a label for the title, and a label to warn users that the
 * content of the text field is invalid.
 */
public class ValidatingTextField {

    private final JTextField mValueTextField;

    private final Acceptor mValueCharacterAcceptor;
    private final String mOriginalValue;
    private final Validator mValidator;
    private final Color mInitialTextFieldForegroundColor;
    private final JPanel mWarningPanel;
    private final Component mComponent;
    private ValueChangedListener mListener;

    private static final ImageIcon WARNING_ICON = DesktopUtilitiesGuiCache.loadImage("warning.png");
    private static final int SMALL_INSET = 5;

    public ValidatingTextField(final String originalValue, final Validator validator, final String valueFieldName,
        final int maximumValueLength) {
        this(originalValue, valueFieldName, Acceptor.ALPHA_NUMERIC_SPACE, validator, maximumValueLength);
    }

    public ValidatingTextField(final String originalValue, final String valueFieldName,
        final Acceptor valueCharacterAcceptor, final Validator validator, final int maximumValueLength) {
        // Order matters: createTextField reads mValueCharacterAcceptor, and updateWarningLabel
        // needs both the text field and mWarningPanel. createValueEditorPanel reads the warning
        // panel's size, so it must come last.
        mOriginalValue = originalValue;
        mValueCharacterAcceptor = valueCharacterAcceptor;
        mValidator = validator;
        mValueTextField = createTextField(mOriginalValue, maximumValueLength);
        mInitialTextFieldForegroundColor = mValueTextField.getForeground();
        mWarningPanel = createWarningPanel(validator.getPossibleResults());
        // Shows the warning for the initial value, since setting the initial text fires no
        // listener.
        updateWarningLabel();
        mComponent = createValueEditorPanel(valueFieldName);
    }

    public String getCurrentValue() {
        // Trimming means the validator, the listener and hasChanges all see the text without
        // surrounding whitespace.
        return mValueTextField.getText().trim();
    }

    public void forceFocusOnMouseClick() {
        GuiUtilities.forceFocusOnMouseClick(mValueTextField);
    }

    public Component getComponent() {
        return mComponent;
    }

    public void setListener(final ValueChangedListener listener) {
        // The listener can be set only once, and a second call throws even with the same listener;
        // a null first call leaves it unset.
        if (mListener != null) {
            throw new IllegalArgumentException("Listener already set !");
        }
        mListener = listener;
    }

    public boolean hasChanges() {
        // Compares the stored original exactly and case-sensitively against the trimmed text,
        // independent of the validator's case rule.
        return !StringCheck.stringsEqual(mOriginalValue, getCurrentValue());
    }

    public boolean canSave() {
        return mValidator.validate(getCurrentValue()).isValid();
    }

    public void setEditorEnabled(final boolean enabled) {
        mValueTextField.setEditable(enabled);
    }

    private JPanel createWarningPanel(final Set<ValidationResult> possibleValidationResults) {
        final JPanel panel = new JPanel(new BorderLayout());
        // A lazy view of every possible message, each prefixed with the same leading space the
        // warning label adds; a result without a message counts as a single space.
        final Collection<String> warnings = Collections2.transform(possibleValidationResults,
            new Function<ValidationResult, String>() {
                @Override
                public String apply(final ValidationResult input) {
                    return " " + input.getValidationMessage().or("");
                }
            });
        // Width is the widest message plus 10 plus the icon width; a 200-pixel message and a
        // 16-pixel icon give 226.
        final int maximumWarningWidth = GuiUtilities.computeMaximumStringWidth(warnings,
            panel.getFontMetrics(panel.getFont())) + 10 + WARNING_ICON.getIconWidth();
        final Dimension warningDimension = new Dimension(maximumWarningWidth, WARNING_ICON.getIconHeight());
        // setSize is set explicitly because createValueEditorPanel reads getSize for the bottom
        // strut before any layout has run.
        panel.setSize(warningDimension);
        panel.setMinimumSize(warningDimension);
        return panel;
    }

    private JPanel createValueEditorPanel(final String valueName) {
        final JPanel valueEditorPanel = new JPanel(new GridBagLayout());

        // One builder is reused, so each add must reset the location and fill it needs before
        // calling getConstraints.
        final GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(
            getTopInset(), SMALL_INSET, 0, SMALL_INSET);

        final JLabel valueLabel = new JLabel(StringUtils.capitalize(valueName + " :"), SwingConstants.RIGHT);
        valueLabel.setMinimumSize(valueLabel.getPreferredSize());
        valueEditorPanel.add(valueLabel, builder.setLocation(0, 0).setFill(GridBagConstraints.NONE, 0, 0).getConstraints());
        valueEditorPanel.add(mValueTextField,
            builder.setLocation(1, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());

        valueEditorPanel.add(mWarningPanel, builder.setLocation(1, 1)
            .setFill(GridBagConstraints.HORIZONTAL, 1, 0)
            .getConstraints());
        // This vertical strut in column 2 keeps row 1 at the icon's height even when no warning is
        // shown, so the layout does not jump.
        valueEditorPanel.add(Box.createVerticalStrut(WARNING_ICON.getIconHeight()),
            builder.setLocation(2, 1).setFill(GridBagConstraints.NONE, 0, 0).getConstraints());

        // Bottom strut reserving enough width for the label and the widest warning
        valueEditorPanel.add(Box.createHorizontalStrut(valueLabel.getPreferredSize().width + SMALL_INSET
            + mWarningPanel.getSize().width), builder.setLocation(0, 1000)
            .setFill(GridBagConstraints.NONE, 0, 0)
            .setSize(2, 1)
            .getConstraints());
        return valueEditorPanel;
    }

    public int getTopInset() {
        return SMALL_INSET;
    }

    private JTextField createTextField(final String originalValue, final int maximumValueLength) {
        JTextField textField = new JTextField();
        // The length limit and character acceptor go to this document, which must be installed
        // before the listener is attached to it.
        textField.setDocument(new FixedLengthPlainDocument(maximumValueLength, mValueCharacterAcceptor));
        textField.setText(StringTrim.trimWithEllipsis(originalValue, maximumValueLength, false));

        Insets margins = textField.getMargin();
        textField.setMargin(new Insets(margins.top, 3, margins.bottom, margins.right));

        // The listener is added after setText, so the initial text does not call fieldValueUpdated
        // while mWarningPanel is still unassigned.
        textField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void removeUpdate(final DocumentEvent e) {
                fieldValueUpdated();
            }

            @Override
            public void insertUpdate(final DocumentEvent e) {
                fieldValueUpdated();
            }

            @Override
            public void changedUpdate(final DocumentEvent e) {
                fieldValueUpdated();
            }
        });
        UndoManagerUtilities.attachUndoManager(textField);
        // Selecting everything lets the first keystroke replace the initial value.
        textField.selectAll();
        return textField;
    }

    /**
     * Runs for every insert, remove and attribute change, so the listener may be called several
     * times for one user edit.
     */
    final void fieldValueUpdated() {
        updateWarningLabel();
        if (mListener != null) {
            mListener.valueChanged(getCurrentValue());
        }
    }

    private void updateWarningLabel() {
        // Clearing first ensures at most one warning label is shown.
        mWarningPanel.removeAll();
        final Optional<String> warning = mValidator.validate(getCurrentValue()).getValidationMessage();
        // Red text follows the presence of a message, not validity: a SAME result without a
        // message leaves the text uncolored even though canSave returns false.
        if (warning.isPresent()) {
            mWarningPanel.add(createWarningLabel(warning.get()), BorderLayout.CENTER);
            mValueTextField.setForeground(Color.RED);
        } else {
            mValueTextField.setForeground(mInitialTextFieldForegroundColor);
        }
        // The panel's children change after it may already be displayed, so layout and painting
        // are requested again.
        mWarningPanel.revalidate();
        mWarningPanel.repaint();
    }

    private static JLabel createWarningLabel(final String warning) {
        final JLabel label = new JLabel(" " + warning, WARNING_ICON, SwingConstants.LEADING);
        // Fixing the minimum size at the preferred size stops GridBagLayout from shrinking the
        // label and cutting off its text.
        label.setMinimumSize(label.getPreferredSize());
        return label;
    }

}
