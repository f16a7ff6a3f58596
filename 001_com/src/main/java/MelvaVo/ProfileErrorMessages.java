/*
 * Turns an exception from a profile or template operation into a user-facing message, putting
 * "Profile" or "Template" into the messages that name the item. Only an exception matching none of
 * the listed types is logged, together with its message or a fallback text.
 */
package MelvaVo;

import Viewer.Util.Log;

import com.syrobex.lib.serialization.exception.AuthorizationException;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.roamingprofiles.InsufficientPrivilegeException;
import com.syrobex.roamingprofiles.ProfileConflictException;
import com.syrobex.roamingprofiles.ProfileDeletedException;
import com.syrobex.roamingprofiles.ProfileModificationException;
import com.syrobex.roamingprofiles.ProfileNotFoundException;
import com.syrobex.roamingprofiles.TemplateHasAttributeException;

public final class ProfileErrorMessages {
	
	public static String describeProfileError(Exception e) {
		return describeError(e, "Profile");
	}
	
	public static String describeTemplateError(Exception e) {
		return describeError(e, "Template");
	}
	
	/**
	 * @param name Either "Template" or "Profile"
	 */
	private static String describeError(Exception e, String name) {
		StringBuffer buffer = new StringBuffer();
		// The checks run top to bottom and the first matching type picks the message; e.g. a
		// ProfileConflictException described as a template gives "Template conflict error,
		// Template name already exists."
		if (e instanceof CommunicationException) {
			buffer.append("Communication error with server.");
		} else if (e instanceof AuthorizationException) {
			buffer.append("User authentication error." + "\n" + "Your session has expired. Please login again.");
		} else if (e instanceof UnsupportedProtocolException) {
			buffer.append("Server protocol version mismatch error.");
		} else if (e instanceof ProfileNotFoundException) {
			buffer.append(name + " not found on server.");
		} else if (e instanceof ProfileConflictException) {
			buffer.append(name + " conflict error, " + name + " name already exists.");
		} else if (e instanceof ProfileDeletedException) {
			buffer.append(name + " deleted on server.");
		} else if (e instanceof ProfileModificationException) {
			buffer.append(name + " modification denied.");
		} else if (e instanceof InsufficientPrivilegeException) {
			buffer.append("Insufficient user privilege to perform operation.");
		} else if (e instanceof TemplateHasAttributeException) {
			buffer.append("Cannot delete template because it still possesses attributes.");
		} else {
			// A null message becomes "unexpected exception", so the result reads "Unknown error:
			// unexpected exception" rather than "Unknown error: null".
			String message = e.getMessage();
			if (message == null) {
				message = "unexpected exception";
			}
			Log.exception(message, e);
			buffer.append("Unknown error: " + message);
		}
		return buffer.toString();
	}

}
