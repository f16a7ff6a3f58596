package com.syrobex.upgrader.client;

import DataStructures.CollectionUtilities;

import java.util.List;

/**
 * Encapsulates the result of comparing two {@link com.syrobex.upgrader.client.manifest.UpgraderManifest}
 * objects: the files to add and the files to delete.
 *
 */
public class UpgraderDiff {

    private final List mFilesToAdd;
    private final List mFilesToDelete;

    public UpgraderDiff(List filesToAdd, List filesToDelete) {
        // Untyped lists; callers cast the elements to manifest entries.
        mFilesToAdd = CollectionUtilities.finalList(filesToAdd);
        mFilesToDelete = CollectionUtilities.finalList(filesToDelete);
    }

    public List getFilesToAdd() {
        return mFilesToAdd;
    }

    public List getFilesToDelete() {
        return mFilesToDelete;
    }

    public boolean isEmpty() {
        // Empty only when there is nothing to add and nothing to delete.
        return getFilesToAdd().size() == 0 && getFilesToDelete().size() == 0;
    }
}
