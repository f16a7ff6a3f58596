/*
 * Builds the recognizer's storage manager for a dictating language from directories under one home
 * folder. The default language uses home/storageManager, and any other language uses
 * home/extraLanguageRecognizer/<language code>. Every path goes through one private method, which
 * checks that the directory exists before constructing the manager. Each construction is written
 * to both the trace log and the capture log.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.DictatingLanguage;
import com.mmodal.cds.interactive.AsyncRecognizerFactory;
import com.mmodal.cds.interactive.IStorageManager;

import java.io.File;

public class StorageManagerFactory {
    private final File mMModalHome;

    private static final String DEFAULT_STORAGE_MANAGER_DIRECTORY = "storageManager";

    public StorageManagerFactory(File mmodalHome) {
        mMModalHome = mmodalHome;
    }

    /**
     * The default directory goes straight to createStorageManager; if it is missing, that method
     * throws an IllegalStateException.
     */
    public IStorageManager createDefaultStorageManager() {
        File storageDirectory = new File(mMModalHome, DEFAULT_STORAGE_MANAGER_DIRECTORY);

        IStorageManager storageManager = createStorageManager(storageDirectory);

        // Logged only after construction returned rather than threw, so the private method's own
        // trace line for the same path appears first.
        MultiModalUtilities.logTraceInBothComponents("Constructing default storage manager at ["
                + storageDirectory.getAbsolutePath() + "]");
        return storageManager;
    }

    public IStorageManager createStorageManager(DictatingLanguage dictatingLanguage) {
        if (dictatingLanguage.isDefault()) {
            return createDefaultStorageManager();
        }

        // Example: a language with code "de" resolves to home/extraLanguageRecognizer/de.
        return createStorageManager(determineLanguageStoragePath(dictatingLanguage));
    }

    private File determineLanguageStoragePath(DictatingLanguage dictatingLanguage) {
        File extraLanguageRecognizer = new File(mMModalHome, "extraLanguageRecognizer");
        return new File(extraLanguageRecognizer, dictatingLanguage.getLanguageCode());
    }

    /**
     * A missing non-default directory falls back to the default storage manager instead of failing, so a
     * language without installed data dictates in the default language.
     */
    private IStorageManager createStorageManager(File storageManagerDirectory) {
        if (!storageManagerDirectory.exists()) {
            // This comparison ends the fallback. Without it, a missing default directory would
            // call createDefaultStorageManager again and recurse without end.
            if (storageManagerDirectory.equals(new File(mMModalHome, DEFAULT_STORAGE_MANAGER_DIRECTORY))) {
                throw new IllegalStateException("Unable to find the default storage manager at ["
                        + storageManagerDirectory.getAbsolutePath() + "]");
            }
            DebugUtilities.printError("Unable to find the storage manager at [" + storageManagerDirectory.getAbsolutePath()
                    + "]."
                    + " Falling back to default storage manager for language "
                    + DictatingLanguage.DEFAULT_DICTATING_LANGUAGE.getLanguageCode());

            return createDefaultStorageManager();
        }

        MultiModalUtilities.logTraceInBothComponents("Constructing storage manager at: " + storageManagerDirectory.getAbsolutePath());
        return AsyncRecognizerFactory.constructStorageManager("", storageManagerDirectory.getAbsolutePath());
    }
}
