/*
 * Holds one or more image files of a scanned document together with its ScannedFileInfo and a
 * FormatCompatibility category; toString gives the file info's text.
 */
package com.syrobex.rwl.workflow.scanneddoc;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.rwl.workflow.scanneddoc.util.ImageFile;

import java.util.List;

public class ScannedDoc {

    private final List mImageFiles;
    private final ScannedFileInfo mScannedFileInfo;
    private final FormatCompatibility mFormatCompatibility;

    public ScannedDoc(final ImageFile aImageFile, final ScannedFileInfo aScannedFileInfo, final FormatCompatibility aFormatCompatibility) {
        // Wraps the single file in a list so both constructors share the same checks.
        this(Lists.newArrayList(aImageFile), aScannedFileInfo, aFormatCompatibility);
    }

    public ScannedDoc(final List aImageFiles, final ScannedFileInfo aScannedFileInfo, final FormatCompatibility aFormatCompatibility) {
        mFormatCompatibility = Preconditions.checkNotNull(aFormatCompatibility);
        // ImmutableList.copyOf makes a copy that later changes to the caller's list cannot affect,
        // and it rejects null elements.
        mImageFiles = ImmutableList.copyOf(Preconditions.checkNotNull(aImageFiles));
        // An empty list throws IllegalArgumentException, so every instance has at least one image
        // file.
        Preconditions.checkArgument(!aImageFiles.isEmpty());
        mScannedFileInfo = Preconditions.checkNotNull(aScannedFileInfo);
    }

    public FormatCompatibility getFormatCompatibility() {
        return mFormatCompatibility;
    }

    public List getImageFiles() {
        // The list cannot be modified through this reference.
        return mImageFiles;
    }

    public ScannedFileInfo getScannedFileInfo() {
        return mScannedFileInfo;
    }

    @Override
    public String toString() {
        return mScannedFileInfo.toString();
    }

    public enum FormatCompatibility {IMAGE, FORMAT_NOT_SUPPORTED, NO_FILE}
}
