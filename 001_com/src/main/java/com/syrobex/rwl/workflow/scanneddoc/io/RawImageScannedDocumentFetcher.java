/*
 * Downloads one scanned file by its id from the scanned document service and turns it into a
 * ScannedDoc for display. The mime type of the fetched content, not the one in the file info,
 * chooses the path. Non-image content yields a warning image marked FORMAT_NOT_SUPPORTED. Image
 * content is handed to ScannedDocUtils.createImageFile with the temp storage directory and wrapped
 * as a one-image IMAGE doc. Service and file errors are not caught, so they reach the caller as
 * ServiceException or IOException.
 */
package com.syrobex.rwl.workflow.scanneddoc.io;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.scanneddocument.ScannedFileContent;
import com.syrobex.datamodels.scanneddocument.ScannedFileId;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc.FormatCompatibility;
import com.syrobex.rwl.workflow.scanneddoc.util.ImageFile;
import com.syrobex.rwl.workflow.scanneddoc.util.ScannedDocUtils;
import com.syrobex.scanneddocservice.lib.ScannedDocumentService1;

import java.io.File;
import java.io.IOException;

/** Fetches scanned image file type scanned documents from ScannedDocumentService1 and generates {@link ScannedDoc}. */
public class RawImageScannedDocumentFetcher implements ScannedDocumentFetcher {

    private final ScannedDocumentService1 mScannedDocumentService1;
    /**
     * Directory given to createImageFile for the image written from the downloaded content.
     */
    private final File mTempStorage;

    /**
     * Constructor for the RawImageScannedDocumentFetcher.
     *
     * @param scannedDocumentService1 the scanned document service 1
     * @param tempStorage the temp storage directory
     */
    public RawImageScannedDocumentFetcher(
            final ScannedDocumentService1 scannedDocumentService1,
            final File tempStorage) {
        this.mScannedDocumentService1 = scannedDocumentService1;
        this.mTempStorage = tempStorage;
    }

    @Override
    public ScannedDoc fetch(final ScannedFileInfo info) throws IOException, ServiceException {
        final ScannedFileId fileId = info.getFileId();
        // The expected size is shown in whole kilobytes by integer division. For example,
        // 2,560,000 bytes / 1024 logs 2500 kb, and any file under 1024 bytes logs 0 kb.
        DebugUtilities.printTrace("ScannedDoc: Downloading raw document " + fileId + ", raw mime type ["
                + info.getMimeType() + "], " + "original filename: [" + info.getFileName() + "], "
                + "expected file size: [" + (int) (info.getFileSizeBytes() / 1024L) + " kb]...");
        final ScannedFileContent rawFileContent = mScannedDocumentService1.fetch(fileId);

        // Tests the mime type reported with the fetched content, which can differ from
        // info.getMimeType() logged above.
        if (!ScannedDocUtils.isImageMimeType(rawFileContent.getMimeType())) {
            DebugUtilities.printWarning("ScannedDoc: file with mimetype [" + rawFileContent.getMimeType()
                    + "] is not a displayable image.");
            // The original info is still attached, so the doc keeps the metadata of the file it
            // failed to show.
            return new ScannedDoc(ScannedDocUtils.getWarningImageFile(), info,
                    FormatCompatibility.FORMAT_NOT_SUPPORTED);
        }

        final ImageFile imageFile = ScannedDocUtils.createImageFile(info.getFileName(), mTempStorage, rawFileContent);

        // A raw image always gives exactly one image file.
        return new ScannedDoc(ImmutableList.of(imageFile), info, FormatCompatibility.IMAGE);
    }

}
