/*
 * Looks up launcher text by key, creating a new MessageLocalization over the launcher bundle for
 * each call.
 */
package com.syrobex.viewer.launcher;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class LauncherStrings
{
    final static String BUNDLE_NAME = "com.syrobex.viewer.launcher.LauncherLocalization";

    public static String getLocalizedString(String items)
    {
        return(new MessageLocalization(BUNDLE_NAME).getString(items));
    }

}
