package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.AutoFillWidget.AutoFillBox;

import StringUtilities.PrintfFormat;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.launcher.MessagePane;

import java.awt.Color;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JPasswordField;

/**
 * Manages a set of components linked to the login process.
 */
public class LoginFormComponents {

	/** The text field for entry of the user name. */
	private final AutoFillBox userNameBox;

	/** The text field for entry of the password. */
	private final JPasswordField passwordField;

	/** The button used to attempt a login. */
	private final JButton loginButton;

	/** A label that can display error and status messages. */
	private final MessagePane launcherPanel;

	/** A label that can display the password reset message. */
	private final MessagePane resetPasswordLink;

	/**
	 * Creates a new <i>LoginFormComponents</i> using the supplied components.
	 *
	 * @param userNameBox The text field for entry of the user name
	 * @param passwordField The text field for entry of the password
	 * @param loginButton The button used to attempt a login
	 * @param messagePane A label that can display error and status messages
	 */
	public LoginFormComponents(AutoFillBox userNameBox, JPasswordField passwordField, JButton loginButton, MessagePane messagePane) {
		this.userNameBox = userNameBox;
		this.passwordField = passwordField;
		this.loginButton = loginButton;
		this.launcherPanel = messagePane;
		// The reset link pane is always created here, not supplied by the caller, and stays empty
		// until updateResetPasswordLink runs.
		this.resetPasswordLink = new MessagePane();
	}

	/**
	 * Returns the user name text field.
	 */
	public AutoFillBox getUserNameBox() {
		return userNameBox;
	}

	/**
	 * Returns the password text field.
	 */
	public JPasswordField getPasswordField() {
		return passwordField;
	}

	/**
	 * Returns the button to attempt a login.
	 */
	public JButton getLoginButton() {
		return loginButton;
	}

	/**
	 * Returns the message panel.
	 */
	public MessagePane getLauncherPanel() {
		return launcherPanel;
	}

	/**
	 * Updates the password reset link to point at the given server.
	 * 
	 * @param idpUrl The base url of the server
	 */
	public void updateResetPasswordLink(URL idpUrl) {
		buildResetPasswordLink(idpUrl);
	}
	
	/**
	 * Returns the password reset link.
	 */
	public MessagePane getResetPasswordLink() {
		return resetPasswordLink;
	}
	
	private void buildResetPasswordLink(URL idpUrl) {
		// The URL's string form is joined to the fixed path, so a trailing slash on idpUrl leaves
		// a double slash.
		String linkUrl = idpUrl + "/InteleBrowser/app?service=direct/1/Login/$DirectLink";
		DebugUtilities.printDebug("Using reset password URL: " + linkUrl);
		// The link color is read from the theme each time, so rebuilding the link picks up a theme
		// change.
		resetPasswordLink.setMessage("<font face=\"Arial\" size=\"3\"><a style=\"color: #" + getLinkColorHex() + "\" href=\""
				+ linkUrl + "\">Forgot Password</a></font>");
	}
	
	private static String getLinkColorHex() {
		Color linkColour = ThemeUtils.getThemeColor("Login.Hyperlink.default", Color.WHITE);
		// Masking removes the alpha byte so exactly six hex digits remain. Example: opaque white
		// gives ffffff.
		return new PrintfFormat("%06x").sprintf(linkColour.getRGB() & 0x00FFFFFF);
	}

}
