/*
 * Collects a username and password in a dialog whose OK button, or Enter through the default
 * button, runs accept. accept builds credentials from the fields and passes them to the validator.
 * A refusal shows its text in red and keeps the dialog open; an acceptance stores the credentials
 * as the result and disposes the dialog. Cancel and the window's close box dispose it without a
 * result, so getResult stays null. For a modal dialog, setVisible(true) returns only after
 * disposal, so the result can be read right after.
 */
package GuiUtilities.Dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Asks for a username and password. The credentials are checked by the validator before the
 * dialog closes; while it refuses them, its message is shown and the dialog stays open.
 */
public class UserCredentialsDialog extends JDialog
{
    /**
     * Checks credentials; returns the reason they are refused, or null when they are accepted.
     */
    public interface UserCredentialValidator
    {
        String validate(UserCredentials credentials);
    }

    /**
     * A username and password, and whether the user asked for them to be remembered.
     */
    public static class UserCredentials
    {
        private final String mUsername;
        private final String mPassword;
        private final boolean mCacheCredentials;

        public UserCredentials(String username, String password, boolean cacheCredentials)
        {
            mUsername = username;
            mPassword = password;
            mCacheCredentials = cacheCredentials;
        }

        public String getUsername()
        {
            return mUsername;
        }

        public String getPassword()
        {
            return mPassword;
        }

        public boolean isCacheCredentials()
        {
            return mCacheCredentials;
        }
    }

    private final JTextField mUsernameField;
    /**
     * The width is 20 columns, matching the username field.
     */
    private final JPasswordField mPasswordField = new JPasswordField(20);
    private final JCheckBox mCacheCredentialsBox = new JCheckBox("Remember my credentials");
    /**
     * A single space gives the label a line height, so the layout reserves the error row before
     * any error appears.
     */
    private final JLabel mErrorLabel = new JLabel(" ");
    private final UserCredentialValidator mValidator;
    private UserCredentials mResult;

    public UserCredentialsDialog(JFrame parent, String message, String title, boolean modal, String username,
        boolean cacheCredentials, UserCredentialValidator validator)
    {
        super(parent, title, modal);
        mValidator = validator;
        // The given username is filled in; null leaves the field empty.
        mUsernameField = new JTextField(username, 20);
        mCacheCredentialsBox.setSelected(cacheCredentials);
        mErrorLabel.setForeground(Color.RED);
        // Closing the window disposes it without going through accept, so no result is stored.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        JPanel fields = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(3, 3, 3, 3);
        constraints.anchor = GridBagConstraints.WEST;
        // The message spans both columns of the row above the fields.
        constraints.gridwidth = 2;
        // The html wrapper lets the message span lines. The message is inserted unescaped, so any
        // markup in it is rendered.
        fields.add(new JLabel("<html>" + message + "</html>"), constraints);
        constraints.gridwidth = 1;
        // gridx stays RELATIVE here, so each label and its field land in consecutive columns of
        // the row.
        constraints.gridy = 1;
        fields.add(new JLabel("Username:"), constraints);
        fields.add(mUsernameField, constraints);
        constraints.gridy = 2;
        fields.add(new JLabel("Password:"), constraints);
        fields.add(mPasswordField, constraints);
        constraints.gridy = 3;
        // Column 1 puts the check box under the fields rather than under the labels.
        constraints.gridx = 1;
        fields.add(mCacheCredentialsBox, constraints);
        constraints.gridy = 4;
        constraints.gridx = 0;
        // The error label spans both columns, so long refusal texts are not squeezed into one
        // column.
        constraints.gridwidth = 2;
        fields.add(mErrorLabel, constraints);
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                accept();
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);

        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // The default button makes Enter in either field act like OK.
        getRootPane().setDefaultButton(okButton);
        pack();
    }

    private void accept()
    {
        // The password chars are copied into a String for the credentials object.
        UserCredentials credentials = new UserCredentials(mUsernameField.getText(), new String(mPasswordField.getPassword()),
            mCacheCredentialsBox.isSelected());
        // The validator must be non-null. It runs on the event thread, so the dialog does not
        // respond until it returns.
        String refusal = mValidator.validate(credentials);
        if (refusal != null)
        {
            mErrorLabel.setText(refusal);
            // Packing again lets the window grow to fit a refusal longer than the previous text.
            pack();
            return;
        }
        // The result is stored before dispose, so it is already set when a modal setVisible call
        // returns.
        mResult = credentials;
        dispose();
    }

    /**
     * The accepted credentials, or null when the dialog was cancelled or closed.
     */
    public UserCredentials getResult()
    {
        return mResult;
    }
}
