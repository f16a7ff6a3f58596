package com.syrobex.upgrader.client;

import com.syrobex.upgrader.client.manifest.UpgraderManifest;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Hashing and manifest comparison shared by the upgrader and its file handlers and providers.
 */
public class UpgraderUtils {

    /**
     * Target entries not installed with the same path and hash are to add; installed entries whose
     * path the target no longer lists are to delete. A changed file is only added: its new version
     * replaces the old one in place, so deleting it afterwards would remove the new one.
     */
    public static UpgraderDiff compareManifests(UpgraderManifest installedManifest, UpgraderManifest targetManifest) {
        Set<UpgraderManifestEntry> installed = new HashSet<UpgraderManifestEntry>(installedManifest.getEntries());
        Set<String> targetPaths = new HashSet<String>();
        List<UpgraderManifestEntry> filesToAdd = new ArrayList<UpgraderManifestEntry>();
        for (UpgraderManifestEntry entry : targetManifest.getEntries()) {
            targetPaths.add(entry.getOutputPath());
            if (!installed.contains(entry)) {
                filesToAdd.add(entry);
            }
        }
        List<UpgraderManifestEntry> filesToDelete = new ArrayList<UpgraderManifestEntry>();
        for (UpgraderManifestEntry entry : installedManifest.getEntries()) {
            if (!targetPaths.contains(entry.getOutputPath())) {
                filesToDelete.add(entry);
            }
        }
        return new UpgraderDiff(filesToAdd, filesToDelete);
    }

    /**
     * The SHA-1 of the file's content as lower-case hex, the form manifest entries use.
     */
    public static String computeSHA(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                digest.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static List<String> toHashList(List<UpgraderManifestEntry> entries) {
        List<String> hashes = new ArrayList<String>();
        for (UpgraderManifestEntry entry : entries) {
            hashes.add(entry.getHash());
        }
        return hashes;
    }
}
