/*
 * Tracks the on-disk fragments of one scanned file along with its directory, mime type and
 * original file name. addFragment accepts fragments in any arrival order, and the set keeps them
 * sorted by fragment number. getFragmentFiles returns them in ascending number order, which the
 * assembler concatenates.
 */
package com.syrobex.rwl.workflow.scanneddoc.io;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import java.io.File;
import java.util.Comparator;
import java.util.SortedSet;

class ScannedFileCacheItem {
    private final File mDirectory;
    private final String mMimeType;
    private final SortedSet mFragmentFiles;
    private final String mOriginalFileName;

    public ScannedFileCacheItem(final File directory, final String mimeType, final String originalFileName) {
        super();
        mDirectory = directory;
        mMimeType = mimeType;
        mOriginalFileName = originalFileName;
        // Order and uniqueness in this set depend only on fragment number, through
        // FragmentFileComparator.
        mFragmentFiles = Sets.newTreeSet(new FragmentFileComparator());
    }

    public void addFragment(final int fragmentNumber, final File file) {
        // Adding a second fragment whose number is already present throws IllegalArgumentException
        // from the comparator, rather than being silently ignored.
        mFragmentFiles.add(new FragmentFile(fragmentNumber, file));
    }

    public String getMimeType() {
        return mMimeType;
    }

    public File getDirectory() {
        return mDirectory;
    }

    public ImmutableList getFragmentFiles() {
        // Returns a copy in ascending fragment order, so callers cannot change the cached set.
        return ImmutableList.copyOf(mFragmentFiles);
    }

    public String getOriginalFileName() {
        return mOriginalFileName;
    }

    static class FragmentFile {
        private final int mFragmentNumber;
        private final File mFragmentFile;

        public FragmentFile(final int fragmentNumber, final File fragmentFile) {
            super();
            mFragmentNumber = fragmentNumber;
            mFragmentFile = fragmentFile;
        }

        public int getFragmentNumber() {
            return mFragmentNumber;
        }

        public File getFragmentFile() {
            return mFragmentFile;
        }
    }

    private static class FragmentFileComparator implements Comparator<FragmentFile> {
        @Override
        public int compare(final FragmentFile fileA, final FragmentFile fileB) {
            final boolean isTheSameObject = fileA == fileB;
            final boolean hasTheSameFragmentNumber = fileA.getFragmentNumber() == fileB.getFragmentNumber();
            // Comparing an object with itself is allowed, because a tree set may compare an
            // element with itself. Two distinct fragments with equal numbers are rejected.
            Preconditions.checkArgument(isTheSameObject || !hasTheSameFragmentNumber,
                    "Found two fragments with the same number: " + fileA.getFragmentNumber());
            // The sign of the difference gives the order. For example, 3 - 1 = 2, so fragment 1
            // sorts before fragment 3.
            final int compare = fileA.getFragmentNumber() - fileB.getFragmentNumber();
            return compare;
        }
    }

}
