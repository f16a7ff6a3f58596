/*
 * Looks up localized strings for the multi-user feature by key, from one message bundle loaded
 * when the class initializes.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class MultiUserMessages {
    static final String messageBundleName = "com.syrobex.viewer.multiuser.MultiUserLocalization";

    private static final MessageLocalization localization = new MessageLocalization(messageBundleName);

    public static String getMessage(final String key) {
        return localization.getString(key);
    }
}
