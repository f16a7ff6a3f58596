package com.syrobex.upgrader.client;

import com.google.common.base.Optional;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.upgrader.client.exception.UpgraderException;
import com.syrobex.upgrader.client.manifest.UpgraderManifest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Convenience class to help managing the Upgrader files as well as having a common utility class for setup operations.
 *
 */
public class UpgraderSetupUtils {
    private static final String BACKUP_INSTALLED_MANIFEST_EXTENSION = ".old";

    /**
     * The backup path is the manifest's absolute path with ".old" appended, e.g. "/app/manifest"
     * becomes "/app/manifest.old".
     */
    static String getBackupInstalledManifestPath(File installedManifestFile) {
        return installedManifestFile.getAbsolutePath() + BACKUP_INSTALLED_MANIFEST_EXTENSION;
    }

    /**
     * @param manifestFile the file containing the manifest, may be <code>null</code>.
     * @return the UpgraderManifest that was in the file, or an absent Optional if manifestFile is <code>null</code>
     *         or does not exist
     * @throws UpgraderException if manifestFile is not a file that can be read
     */
    static Optional<UpgraderManifest> readManifest(File manifestFile) throws UpgraderException {
        // A null file is treated like a missing manifest rather than an error.
        if (manifestFile == null) {
            return Optional.absent();
        }
        if (!manifestFile.exists()) {
            DebugUtilities.printWarning("Manifest file [" + manifestFile.getAbsolutePath() + "] does not" +
                    " exist.");
            return Optional.absent();
        }
        try {
            // The input stream is not closed here.
            return Optional.of(UpgraderManifest.read(new FileInputStream(manifestFile)));
        } catch (IOException e) {
            throw new UpgraderException("Could not read manifest file: " + manifestFile, e);
        }
    }
}
