/*
 * Decides whether break-glass access may be offered, using user privileges from the viewer session
 * and boolean flags from the control file. Each flag reader returns false for a missing key. It
 * requires the value to be boolean, and on a ControlFileException it logs a warning and returns
 * false. An absent or malformed entry therefore disables that feature. isBreakGlassAllowed
 * combines the service flag, the access flag and the privilege check.
 */
package MelvaVo;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.logging.DebugManager;

public class BreakGlassUtilities {
	private static final String enableBreakGlassAccessKey = "enableBreakGlassAccess";
	private static final String enableAugmentedBreakGlassAccessKey = "enableAugmentedBreakGlassAccess";
	private static final String enableBreakGlassPatientPrivacyKey = "enableBreakGlassPatientPrivacy";
	private static final String agreementTextKey = "agreementText";
	private static final String breakGlassServiceAvailableKey = "breakGlassAccessServiceAvailable";

	/**
	 * Section read for the access, augmented, privacy and agreement text keys.
	 */
	private static final String breakGlassSectionName = "MelvaVo-BreakGlass";
	
	/**
	 * Basic break-glass needs both the study-access-restrictions privilege and the self-serve
	 * access privilege.
	 */
	public static boolean canBreakGlass(final Viewer.Session.ViewerSession a_viewerSession) {
		return a_viewerSession.hasPrivilege(PrivilegeSet.STUDY_ACCESS_RESTRICTIONS) && a_viewerSession.hasPrivilege(PrivilegeSet.SELF_SERVE_ACCESS);
	}
	
	/**
	 * Requires the augmented self-serve privilege in addition to everything canBreakGlass checks.
	 */
	public static boolean canAugmentedBreakGlass(final Viewer.Session.ViewerSession a_viewerSession) {
		return canBreakGlass(a_viewerSession) && a_viewerSession.hasPrivilege(PrivilegeSet.SELF_SERVE_AUGMENTED_ACCESS);
	}
	
	public static boolean isBreakGlassAccessEnabled(final ControlFile a_controlFile) {
		// A missing key returns false without a warning; only a failure in requireBoolean or
		// getBoolean is logged.
		if (null == a_controlFile.GetValue(breakGlassSectionName, enableBreakGlassAccessKey)) {
			return false;
		}
		else {
			try {
				a_controlFile.requireBoolean(breakGlassSectionName, enableBreakGlassAccessKey);
				return a_controlFile.getBoolean(breakGlassSectionName, enableBreakGlassAccessKey);
			}
			catch (final ControlFileException a_exception) {
				DebugManager.getDefault().printWarning("Not allowing break-glass access: " + a_exception.toString());
				return false;
			}
		}
	}
	
	public static boolean isAugmentedBreakGlassEnabled(final ControlFile a_controlFile) {
		if (null == a_controlFile.GetValue(breakGlassSectionName, enableAugmentedBreakGlassAccessKey)) {
			return false;
		}
		else {
			try {
				a_controlFile.requireBoolean(breakGlassSectionName, enableAugmentedBreakGlassAccessKey);
				return a_controlFile.getBoolean(breakGlassSectionName, enableAugmentedBreakGlassAccessKey);
			}
			catch (final ControlFileException a_exception) {
				DebugManager.getDefault().printWarning("Not allowing augmented (by patient Id and date of birth) break-glass access: " + a_exception.toString());
				return false;
			}
		}
	}
	
	/**
	 * Its warning ties this flag to enforcing exact matches in augmented searches; otherwise it
	 * follows the same read pattern as the other flags.
	 */
	public static boolean isBreakGlassPatientPrivacyEnabled(final ControlFile a_controlFile) {
		if (null == a_controlFile.GetValue(breakGlassSectionName, enableBreakGlassPatientPrivacyKey)) {
			return false;
		}
		else {
			try {
				a_controlFile.requireBoolean(breakGlassSectionName, enableBreakGlassPatientPrivacyKey);
				return a_controlFile.getBoolean(breakGlassSectionName, enableBreakGlassPatientPrivacyKey);
			}
			catch (final ControlFileException a_exception) {
				DebugManager.getDefault().printWarning("not enforcing exact match in augmented (by patient Id and date of birth) break-glass searches: " + a_exception.toString());
				return false;
			}
		}
	}

	/**
	 * This flag lives in the general MelvaVo section, not the break-glass section.
	 */
	public static boolean isBreakGlassServiceAvailable(final ControlFile a_controlFile) {
		if (null == a_controlFile.GetValue("MelvaVo", breakGlassServiceAvailableKey)) {
			return false;
		}
		else {
			try {
				a_controlFile.requireBoolean("MelvaVo", breakGlassServiceAvailableKey);
				return a_controlFile.getBoolean("MelvaVo", breakGlassServiceAvailableKey);
			}
			catch (final ControlFileException a_exception) {
				DebugManager.getDefault().printWarning("Not allowing break-glass access: " + a_exception.toString());
				return false;
			}
		}
	}
	
	/**
	 * Returns null when the key is absent, so callers must handle a missing agreement; a present
	 * key is returned as GetStringValue yields it.
	 */
	public static String getAgreementText(final ControlFile a_controlFile) {
		if (null == a_controlFile.GetValue(breakGlassSectionName, agreementTextKey)) {
			return null;
		}
		else {
			return a_controlFile.GetStringValue(breakGlassSectionName, agreementTextKey);
		}
	}
	
	/**
	 * The && operators short-circuit left to right: service flag, then access flag, then
	 * privileges. For example, a false service flag returns false without reading the access flag
	 * or the session's privileges. Augmented access is not part of this check.
	 */
	public static boolean isBreakGlassAllowed(final Viewer.Session.ViewerSession a_viewerSession) {
		return isBreakGlassServiceAvailable(a_viewerSession.getControlFile()) && isBreakGlassAccessEnabled(a_viewerSession.getControlFile()) && canBreakGlass(a_viewerSession);
	}
	
}
