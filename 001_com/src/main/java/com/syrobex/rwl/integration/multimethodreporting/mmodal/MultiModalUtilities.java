/*
 * Static helpers around the speech library's user settings, logging and vocabulary types. The two
 * settings getters ask the user manager for an author's settings by the string form of the author
 * id. They share one fallback, so a null answer becomes a settings object built locally instead of
 * null. The other helpers only format or log: one writes a line to two logs, one lists user words
 * at debug level, and one renders a coded value as text.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import com.syrobex.lib.logging.DebugUtilities;
import com.mmodal.cds.ObjectId;
import com.mmodal.cds.capture.CaptureLog;
import com.mmodal.cds.interactive.AsyncRecognizerFactory;
import com.mmodal.cds.interactive.IUserManager;
import com.mmodal.cds.interactive.IUserSettings;
import com.mmodal.cds.interactive.UserWord;
import com.mmodal.cds.service.vocab.CodedValue;

public class MultiModalUtilities {

    public static IUserSettings getSettings(IUserManager userManager, ObjectId authorId) {
        String authorIdString = authorId.toString();

        DebugUtilities.printDebug("Getting settings from server for authorId %s", authorId);
        IUserSettings userSettings = userManager.getSettings(authorIdString);

        return getSettingsFallback(userSettings, authorIdString);
    }

    public static IUserSettings getEffectiveSettings(IUserManager userManager, ObjectId authorId) {
        String authorIdString = authorId.toString();

        DebugUtilities.printDebug("Getting effective settings from server for authorId %s", authorId);
        // Same flow as getSettings, but through the user manager's effective-settings call; the
        // null fallback is the same.
        IUserSettings userSettings = userManager.getEffectiveSettings(authorIdString);

        return getSettingsFallback(userSettings, authorIdString);
    }

    /**
     * Neither getter ever returns null: a null server answer is replaced by an object built from
     * the author id alone, so callers can use the result without a null check.
     */
    private static IUserSettings getSettingsFallback(IUserSettings userSettings, String authorIdString) {
        if (userSettings != null) {
            return userSettings;
        }

        DebugUtilities.printTrace("Couldn't get settings for: " + authorIdString + " constructing object");
        return AsyncRecognizerFactory.constructUserSettings(authorIdString);
    }

    /**
     * Writes the message to both our trace log and the M*Modal capture log; the capture copy gets
     * an "Syrobex - " prefix so our lines stand out there.
     */
    public static void logTraceInBothComponents(String traceString) {
        DebugUtilities.printTrace(traceString);
        CaptureLog.writeLine("Syrobex - " + traceString);
    }

    public static void listWordsFromSettings(IUserSettings userSettings) {
        // Returning early avoids fetching and walking the whole word list when debug output would
        // be discarded anyway.
        if (!DebugUtilities.canPrintDebug()) {
            return;
        }

        DebugUtilities.printDebug("UserSettings contains following words:");
        for (UserWord word : userSettings.getWords()) {
            DebugUtilities.printDebug("User word internal form: " + word.getInternalForm()
                    + " spoken form: " + word.getSpokenForm());
        }
    }

    /**
     * Example: code 123, system X and display name Y give "Code: 123, Code System: X, Display
     * Name: Y".
     */
    public static String codedValueToString(CodedValue codedValue) {
        return "Code: " + codedValue.getCode() + ", "
                + "Code System: " + codedValue.getCodeSystem() + ", "
                + "Display Name: " + codedValue.getDisplayName();
    }
}
