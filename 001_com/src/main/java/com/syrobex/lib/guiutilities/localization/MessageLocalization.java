/*
 * Looks up strings by key in a resource bundle loaded once for the default locale, and marks
 * failures in the returned text instead of throwing.
 */
package com.syrobex.lib.guiutilities.localization;

import com.syrobex.lib.logging.DebugUtilities;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives access to translations stored in the resource bundle with the given name, for the default locale.
 */
public class MessageLocalization {
    private final ResourceBundle mResourceBundle;
    private final String mBundleName;

    public MessageLocalization(String bundleName) {
        mBundleName = bundleName;
        // A bundle that fails to load is stored as null, so every later lookup returns the marked
        // key.
        mResourceBundle = getResource(bundleName);
    }

    public String getString(String key) {
        if (mResourceBundle == null) {
            // Wrapping the key in exclamation marks (key title gives !title!) makes the missing
            // text visible on screen.
            return '!' + key + '!';
        }
        try {
            return mResourceBundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing key is logged with the bundle name and locale language on every lookup,
            // then returned marked like the null-bundle case.
            DebugUtilities.printError(MessageFormat.format("Missing key {0} in the file {1} for language {2}", key,
                mBundleName, Locale.getDefault().getLanguage()));
            return '!' + key + '!';
        }
    }

    private static ResourceBundle getResource(String bundleName) {
        try {
            return ResourceBundle.getBundle(bundleName);
        } catch (MissingResourceException e) {
            DebugUtilities.printException(
                MessageFormat.format("Could not read the file {0} for language {1} ", bundleName, Locale.getDefault()
                    .getLanguage()), e);
            return null;
        }
    }
}
