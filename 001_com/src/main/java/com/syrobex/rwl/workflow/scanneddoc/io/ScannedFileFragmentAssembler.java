/*
 * Rebuilds each cached scanned file from its ordered fragments and pairs the result with the
 * item's mime type. reassembleAllFragments walks the items in list order and calls
 * assembleFragments for each one. assembleFragments returns a lone fragment's own file, or
 * concatenates every fragment's bytes in ascending fragment number into a new temp file in the
 * item's directory. The returned list follows the input order and is immutable.
 */
package com.syrobex.rwl.workflow.scanneddoc.io;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.workflow.scanneddoc.io.ScannedFileCacheItem.FragmentFile;
import com.syrobex.rwl.workflow.scanneddoc.util.MimeTypeFile;
import com.syrobex.rwl.workflow.scanneddoc.util.ScannedDocUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

/**
 * Assembles scanned fragment files.
 *
 */
public class ScannedFileFragmentAssembler {

    /**
     * Reassembles the fragments of each {@link ScannedFileCacheItem} into a single file.
     *
     * @param cacheItems the cache items to reassemble
     *
     * @return a list of {@link MimeTypeFile}
     *
     * @throws IOException if an IO error occurs
     */
    public static List reassembleAllFragments(final List cacheItems) throws IOException {
        final List mimeTypeFiles = Lists.newArrayList();

        for (final Iterator pos = cacheItems.iterator(); pos.hasNext();) {
            final ScannedFileCacheItem cacheItem = (ScannedFileCacheItem)pos.next();
            // Fragments arrive sorted by number from the cache item, so the bytes are joined in
            // fragment order.
            final File assembledFile = assembleFragments(cacheItem.getFragmentFiles(), cacheItem);
            DebugUtilities.printTrace("ScannedDoc: file successfully reassembled on disk " + assembledFile);
            mimeTypeFiles.add(new MimeTypeFile(assembledFile, cacheItem.getMimeType()));
        }

        // An empty input list gives an empty list.
        return ImmutableList.copyOf(mimeTypeFiles);
    }

    private static File assembleFragments(final ImmutableList fragmentFiles, final ScannedFileCacheItem cacheItem)
            throws IOException {
        // An item without fragments throws IllegalArgumentException and ends the whole reassembly.
        Preconditions.checkArgument(!fragmentFiles.isEmpty());

        // With a single fragment no copy is made, and the fragment file itself becomes the result.
        if (fragmentFiles.size() == 1) {
            return ((FragmentFile)fragmentFiles.get(0)).getFragmentFile();
        }

        final String extension = ScannedDocUtils.guessFileExtensionFromMimeType(cacheItem.getMimeType());
        // File.createTempFile adds a unique part to the name, so repeated assemblies of the same
        // original name do not collide. A null extension makes the suffix ".tmp".
        final File targetFile = File.createTempFile("Assembled_" + cacheItem.getOriginalFileName(), extension,
                cacheItem.getDirectory());
        OutputStream out = null;
        try {
            // Append mode starts from the empty file just created, so the fragments follow each
            // other from offset zero.
            out = new BufferedOutputStream(new FileOutputStream(targetFile, true));
            for (final Iterator pos = fragmentFiles.iterator(); pos.hasNext();) {
                final FragmentFile fragmentFile = (FragmentFile)pos.next();
                // Each fragment is read whole into memory before it is written.
                final byte[] fileBytes = Files.toByteArray(fragmentFile.getFragmentFile());
                out.write(fileBytes);
                out.flush();
            }
            return targetFile;
        } finally {
            // Closing in finally releases the file handle even if reading a fragment throws.
            if (out != null) {
                out.close();
            }
        }
    }
}
