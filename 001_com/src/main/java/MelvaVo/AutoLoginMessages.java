/*
 * Looks up localized auto login texts by key in one fixed resource bundle, through a single
 * MessageLocalization created when the class loads.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class AutoLoginMessages {

	static final String BUNDLE_NAME = "com.syrobex.viewer.autologin.AutoLoginLocalization";
	private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

	public static String getMessage(String enumName) {
		return localization.getString(enumName);
	}

}
