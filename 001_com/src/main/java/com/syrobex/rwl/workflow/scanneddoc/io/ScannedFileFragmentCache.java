package com.syrobex.rwl.workflow.scanneddoc.io;

import com.syrobex.datamodels.scanneddocument.ScannedFileFragment;

import java.io.IOException;
import java.util.List;

/**
 * {@link ScannedFileFragmentCache} caches scanned file fragments and gives access to the cached items.
 *
 */
interface ScannedFileFragmentCache {

    /**
     * Add a {@link ScannedFileFragment} to this cache.
     *
     * @param scannedFileFragment the {@link ScannedFileFragment} to add
     *
     * @throws IOException if an IO error occurs
     */
    void addFragment(ScannedFileFragment scannedFileFragment) throws IOException;


    /**
     * Return all the cache items.
     *
     * @return a {@link List} of {@link ScannedFileCacheItem}
     */
    List getCachedFileItems();

    /**
     * Return the total number of fragments.
     *
     * @return the total fragment count
     */
    int getTotalFragmentCount();

}
