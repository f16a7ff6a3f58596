/*
 * Looks up strings in the Viewer.ViewerLocalization bundle, creating a new MessageLocalization on
 * every call.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class ViewerLocalization {

    static final String BUNDLE_NAME = "Viewer.ViewerLocalization";

    public static String getLocalizedString(String key) {
        return new MessageLocalization(BUNDLE_NAME).getString(key);
    }
    
}
