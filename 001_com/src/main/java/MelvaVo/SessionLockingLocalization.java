/*
 * Looks up session-locking strings by key from one resource bundle, whose localization object is
 * created once in a static field shared by all callers.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class SessionLockingLocalization {
	static final String localizationBundle = "com.syrobex.viewer.sessionlocking.SessionLockingLocalization";
	private static final MessageLocalization localization = new MessageLocalization(localizationBundle); 
    public static String localize(String key)
    {
        return localization.getString(key); 
    }
}
