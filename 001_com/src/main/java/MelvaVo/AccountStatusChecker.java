package MelvaVo;

import Viewer.Session.ViewerSession;

import UserXml.XmlUser;

import java.awt.Frame;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;

import javax.swing.JOptionPane;

/**
 * Checks, after login, whether the user's account or password is about to expire, after which the
 * server locks the user out, and warns the user with the date.
 */
public class AccountStatusChecker {
	/** How many days before an expiry date the user starts being warned. */
	static final int WARNING_DAYS = 7;

	public static void checkAccountStatus(ViewerSession session, Frame parent) {
		XmlUser user = session.getUser();
		if (user == null) {
			return;
		}
		Calendar now = Calendar.getInstance();
		// The account check comes first: an expiring account locks the user out whatever the
		// password's date.
		if (isExpiringSoon(user.getAccountExpiryDate(), now)) {
			showWarning(parent, "AccountStatusChecker.AccountExpiry.Message", user.getAccountExpiryDate());
		} else if (isExpiringSoon(user.getPasswordExpiryDate(), now)) {
			showWarning(parent, "AccountStatusChecker.PasswordExpiry.Message", user.getPasswordExpiryDate());
		}
	}

	/**
	 * A missing date never expires; a date already passed counts as expiring.
	 */
	static boolean isExpiringSoon(Calendar expiry, Calendar now) {
		if (expiry == null) {
			return false;
		}
		Calendar limit = (Calendar) now.clone();
		limit.add(Calendar.DAY_OF_YEAR, WARNING_DAYS);
		return !expiry.after(limit);
	}

	private static void showWarning(Frame parent, String messageKey, Calendar expiry) {
		String date = DateFormat.getDateInstance(DateFormat.LONG).format(expiry.getTime());
		String message = MessageFormat.format(ViewerLocalization.getLocalizedString(messageKey), date);
		JOptionPane.showMessageDialog(parent, message,
				ViewerLocalization.getLocalizedString("AccountStatusChecker.Warning.Title"), JOptionPane.WARNING_MESSAGE);
	}
}
