/*
 * Shows an input dialog with one text field whose content is checked by a ValueValidator on every
 * edit; a non-empty error reason shows the warning label, colours the text and disables OK. Both
 * constructors share init, which connects the field to ValidatorUtils so that refreshErrorReason
 * runs after each document change. askValue shows the dialog and, once ok or cancel has disposed
 * it, returns the text or null. ok closes the dialog only when the current text validates, so a
 * value returned by askValue has passed the validator at the moment OK was pressed.
 */
package GuiUtilities.Dialog;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

/**
 * A dialog that only accepts a valid input and show to the user what is not valid.
 *
 */

public class ValidatingInputDialog extends EnhancedDialog
{
    private JTextField mTextField;
    private JButton mOkButton;
    private JButton mCancelButton;
    private ValueValidator mValueValidator;
    private JLabel mWarningLabel;
    private boolean mIsCancelled;

    /**
     * Window the dialog is centered on each time show runs; it is stored here because the two
     * constructors take different parent types.
     */
    private Component mParent;
    /**
     * Captured from the text field's foreground before any validation runs, so valid text returns
     * to the field's default color.
     */
    private Color mValidTextColor;
    private Color mInvalidTextColor;

    public ValidatingInputDialog(Frame parent,
                                 boolean isModal,
                                 String title,
                                 String message,
                                 String okButtonText,
                                 String defaultText,
                                 Icon warningIcon,
                                 ValueValidator validator)
    {
        super(parent, title, isModal);
        mParent = parent;

        init(message, okButtonText, defaultText, warningIcon, validator);
    }

    public ValidatingInputDialog(Dialog parent,
                                 boolean isModal,
                                 String title,
                                 String message,
                                 String okButtonText,
                                 String defaultText,
                                 Icon warningIcon,
                                 ValueValidator validator)
    {
        super(parent, title, isModal);
        mParent = parent;
        init(message, okButtonText, defaultText, warningIcon, validator);
    }

    /**
     * Order matters: the default text is set before the validator listener is attached, so that
     * setText fires no validation and the explicit check at the end is the single validation of
     * the initial text.
     */
    private void init(String message, String okButtonText, String defaultText, Icon warningIcon, ValueValidator validator)
    {

        mValueValidator = validator;

        getContentPane().setLayout(new BorderLayout());

        mWarningLabel = new JLabel();

        mWarningLabel.setVisible(false);
        mWarningLabel.setMinimumSize(mWarningLabel.getPreferredSize());

        if(warningIcon != null) {
            mWarningLabel.setIcon(warningIcon);
        }


        mOkButton = new JButton(okButtonText);
        mOkButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                ok();
            }
        });

        mCancelButton = new JButton("Cancel");
        mCancelButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                cancel();
            }
        });


        mTextField = new JTextField();

        mValidTextColor = mTextField.getForeground();
        mInvalidTextColor = Color.red;

        mTextField.setColumns(15);

        setInitialValue(defaultText);

        ValidatorUtils.addValidator(mTextField, validator, new ValidatorUtils.ValidationListener()
        {

            public void validatedValue(JTextComponent validatedComp, String errorReason)
            {
                refreshErrorReason(errorReason);
            }
        });


        getContentPane().add(createCenterPanel(message), BorderLayout.CENTER);
        getContentPane().add(createBottomPanel(), BorderLayout.SOUTH);

        // With a null default no check runs, so the label stays hidden and OK stays enabled until
        // the first edit.
        if(defaultText != null) {
            String errorReason = mValueValidator.validateValue(defaultText);
            refreshErrorReason(errorReason);
        }

    }

    /**
     * The stored color is used from the next validation result onward; the field's current
     * foreground is left as it is.
     */
    public void setInvalidTextColor(Color color)
    {
        mInvalidTextColor = color;
        mTextField.repaint();
    }


    public void setInitialValue(String value)
    {
        mTextField.setText(value);
    }

    /**
     * Blocks only when the dialog is modal; with a non-modal dialog show returns while the window
     * is still showing, and isCancelled would then throw. Returns null on cancel, otherwise the
     * field text.
     */
    public String askValue()
    {
        show();
        if(isCancelled()) {
            return null;
        }

        return getValue();
    }

    @Override
    public void show()
    {
        GuiUtilities.centerWindowOnParent(mParent, this);
        // Reset on every showing so that a reused dialog does not report an earlier cancel.
        mIsCancelled = false;
        super.show();
    }

    /**
     * Precondition: call this only after the dialog is no longer showing, otherwise an
     * IllegalStateException is thrown.
     */
    public boolean isCancelled()
    {
        if(isShowing()) {
            throw new IllegalStateException("Only use isCancelled() once the dialog was disposed.");
        }
        return mIsCancelled;
    }

    @Override
    public void cancel()
    {
        mIsCancelled = true;
        dispose();
    }

    /**
     * Invalid text leaves the dialog open with nothing changed; the warning label already shows
     * the reason from the last edit.
     */
    @Override
    public void ok()
    {
        if(isValueValid(getValue())) {
            mIsCancelled = false;
            dispose();
        }
    }

    public String getValue()
    {
        return mTextField.getText();
    }

    private boolean isValueValid(String value)
    {
        String errorReason = mValueValidator.validateValue(value);
        return ValidatorUtils.isValid(errorReason);
    }

    /**
     * Valid means an empty reason as judged by ValidatorUtils.isValid. Example: the reason "too
     * short" puts that text in the label, disables OK and paints the field in the invalid color; a
     * later valid edit hides the label, enables OK and restores the valid color.
     */
    final void refreshErrorReason(String errorReason)
    {

        boolean isValid = ValidatorUtils.isValid(errorReason);

        mWarningLabel.setText(errorReason);
        mWarningLabel.setVisible(!isValid);
        mOkButton.setEnabled(isValid);

        mTextField.setForeground(isValid ? mValidTextColor : mInvalidTextColor);
    }


    /**
     * Grid: the message is in column 0 row 0, the field in column 1 row 0, and the warning panel
     * in column 1 row 1 so the reason sits under the field; weights 0.2 and 1.0 give the field
     * most of the extra width.
     */
    private Component createCenterPanel(String message)
    {
        JPanel centerPanel = new JPanel();
        JLabel messageLabel = new JLabel(message);
        messageLabel.setHorizontalTextPosition(SwingConstants.RIGHT);

        centerPanel.setLayout(new GridBagLayout());
        centerPanel.add(messageLabel, new GridBagBuilder()
                .setLocation(0,0)
                .setAnchor(GridBagConstraints.EAST)
                .setFill(GridBagConstraints.HORIZONTAL, 0.2, 0.0)
                .setInsets(10, 15, 10, 0)
                .setSize(1,1)
                .getConstraints());

        centerPanel.add(mTextField, new GridBagBuilder()
                .setLocation(1,0)
                .setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                .setInsets(10, 2, 10, 15)
                .setSize(1,1)
                .getConstraints());


        // A single-cell GridLayout stretches the warning label to the full width of its cell.
        JPanel errorReasonPanel = new JPanel();
        errorReasonPanel.setLayout(new GridLayout(1,1));
        errorReasonPanel.add(mWarningLabel);

        centerPanel.add(errorReasonPanel, new GridBagBuilder()
                .setLocation(1,1)
                .setAnchor(GridBagConstraints.NORTH)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                .setInsets(0, 0, 0, 0)
                .setSize(1,1)
                .getConstraints());

        return centerPanel;
    }

    private Component createBottomPanel()
    {
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new FlowLayout());
        bottomPanel.add(mOkButton);
        bottomPanel.add(mCancelButton);
        return bottomPanel;
    }


}
