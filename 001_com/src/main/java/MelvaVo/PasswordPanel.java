/*
 * Login state for entering only a password, with the server and username fixed. The constructor
 * builds one panel: label, password field and submit button in the first row, and the extra
 * message content across the full second row. createBookmark pairs the entered password with the
 * fixed username and the bookmark found for the server URL. validate returns a localized message
 * when the password is missing and an empty string otherwise.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.StringCheck;

import Viewer.Util.Log;

import com.syrobex.viewer.launcher.Bookmark;
import com.syrobex.viewer.launcher.BookmarkUtilities;
import com.syrobex.viewer.launcher.LoginComponents;
import com.syrobex.viewer.launcher.LoginState;
import com.syrobex.viewer.launcher.MessagePane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordPanel implements LoginState {
	/**
	 * Localized once, when the class loads, and shared by every panel.
	 */
	private static final String passwordLabel = SessionLockingLocalization.localize("UnlockForm.Password.Label");
	
	private final JComponent panel;
	private final JPasswordField passwordField;
	private final JButton submitButton;
	private final URL serverUrl;
	private final String username;
	private final MessagePane extraContent;
	
	public PasswordPanel(URL serverUrl, String username, Action submitAction, MessagePane extraContent) {
		this.serverUrl = serverUrl;
		this.username = username;
		this.extraContent = extraContent;
		passwordField = LoginComponents.createPasswordField();

		submitButton = LoginComponents.createButton(submitAction);
		// The button is drawn without text, border or background, so only what the action itself
		// supplies is shown.
		submitButton.setText("");
		submitButton.setBorder(BorderFactory.createEmptyBorder());
		submitButton.setOpaque(false);
		panel = buildPanel();
	}
	
	private JComponent buildPanel() {
		JComponent _panel = new JPanel(new GridBagLayout());
		_panel.setOpaque(false);
				
		GridBagBuilder builder = new GridBagBuilder()
				.setFill(GridBagConstraints.NONE, 0.0, 0.0)
				.setInsets(0, 0, 0, 0)
				.setSize(1, 1);
		_panel.add(LoginComponents.createLabel(passwordLabel),
                   builder.setLocation(0, 0)
						  .setInsets(0, 0, 0, 10)
                          .setAnchor(GridBagConstraints.WEST)
                          .getConstraints());
		_panel.add(passwordField,
            	   builder.setLocation(1, 0)
            	   		  .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
            	   		  .setSize(1, 1)
            	   		  .getConstraints());
		_panel.add(submitButton,
				   builder.setLocation(2, 0)
				   		  .setSize(1, 1)
				   		  .setAnchor(GridBagConstraints.EAST)
				   		  .setInsets(0, 0, 1, 0)
				   		  .getConstraints());
		// Spans all three columns of the second row, so the message content can be as wide as the
		// label, field and button together.
		_panel.add(extraContent.getComponent(),
           		   builder.setLocation(0, 1)
           		   	      .setSize(3, 1)
           		   	      .setAnchor(GridBagConstraints.WEST)
           		   	      .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
           		   	      .setInsets(0, 0, 0, 0)
           		   	      .getConstraints());
		
		return _panel;
	}
	
	public JComponent getPanel() {
		return panel;
	}
	
	/* (non-Javadoc)
	 * @see LoginState#reset()
	 */
	@Override
	public void reset() {
		passwordField.requestFocusInWindow();
	}

	/* (non-Javadoc)
	 * @see LoginState#setControlsEnabled(boolean)
	 */
	@Override
	public void setControlsEnabled(boolean enabled) {
		// Only the password field is switched; the submit button is left as it is.
		passwordField.setEnabled(enabled);
	}
	
	/* (non-Javadoc)
	 * @see LoginState#createBookmark()
	 */
	@Override
	public Bookmark createBookmark() {
		// The username is the one given at construction; only the password comes from user input.
		return new Bookmark(BookmarkUtilities.findBookmark(serverUrl),
				username,
				String.valueOf(passwordField.getPassword()),
				false);	
	}

	/* (non-Javadoc)
	 * @see LoginState#validate()
	 */
	@Override
	public String validate() {
		String password = String.valueOf(passwordField.getPassword());

		// The log records only whether the password is empty, never its text.
		Log.trace("Validating login window state. Username [" + username + "], " +
						"Password empty: " + StringCheck.isStringEmpty(password) + ", " +
						"Server: [" + serverUrl + "].");
		
		// An empty string means the state is valid; any other value is the error message.
		String errorMessage = "";		
		if (StringCheck.isStringEmpty(password)) {
			errorMessage = SessionLockingLocalization.localize("UnlockForm.PasswordEmpty.Message");
		}
		return errorMessage;		
	}

	/* (non-Javadoc)
	 * @see LoginState#getDefaultButton()
	 */
	@Override
	public JButton getDefaultButton() {
		return submitButton;
	}
	
}
