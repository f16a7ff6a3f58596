/*
 * Fetches one scanned document by asking the v2 service to convert it into JPEG or PNG images
 * under a pixel budget. The returned fragment stream is parsed into temp files and reassembled
 * into whole files. Each reassembled file is paired with dimensions read from its header, and all
 * of them go into a single ScannedDoc. A conversion error raised while parsing falls back to the
 * raw fetcher with the same service and temp storage. Unreadable image headers yield a warning
 * image flagged FORMAT_NOT_SUPPORTED instead of an exception.
 */
package com.syrobex.rwl.workflow.scanneddoc.io;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentConversionParameters;
import com.syrobex.datamodels.scanneddocument.ScannedFileId;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.desktoputilities.util.ImageSize;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc;
import com.syrobex.rwl.workflow.scanneddoc.util.ImageFile;
import com.syrobex.rwl.workflow.scanneddoc.util.MimeTypeFile;
import com.syrobex.rwl.workflow.scanneddoc.util.ScannedDocUtils;
import com.syrobex.scanneddocservice.lib.ScannedDocumentConversionServiceException;
import com.syrobex.scanneddocservice.lib.ScannedDocumentService2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Fetches the documents from Scanned Document Service v2, which will convert the document if
 * necessary on the fly and serve the document fragments in a batch.
 */
public class ConvertedScannedDocumentFetcher implements ScannedDocumentFetcher {

	/**
	 * Target formats sent unchanged with every convertAndFetch call; the converted fragments are
	 * later read as images of these kinds.
	 */
	private static final List TARGET_IMAGE_TYPES = ImmutableList.of("jpg", "png");

	// set a reasonably high limit on the number of pixels for converted files.
	private static final Integer MAXIMUM_PIXELS_VALUE = new Integer(1000000);

	private final ScannedDocumentService2 mScannedDocumentService2;
	private final ScannedDocumentConversionParameters mConversionParameters;
	private final File mTempStorage;

	public ConvertedScannedDocumentFetcher(ScannedDocumentService2 scannedDocumentService2, File tempStorage) {
		mScannedDocumentService2 = scannedDocumentService2;
		mTempStorage = tempStorage;
		// Built once per fetcher and reused by every fetch call, so changing it here affects all
		// documents this instance converts.
		mConversionParameters = createDefaultConversionParameters();
	}

	@Override
	public ScannedDoc fetch(final ScannedFileInfo fileInfo) throws IOException, ServiceException {
		final ScannedFileId fileId = fileInfo.getFileId();
		// Size is shown in whole kilobytes by integer division, so 2047 bytes prints as 1 kb.
		DebugUtilities.printTrace("ScannedDoc: downloading and converting document as an image " + fileId + ", " +
				"raw mime type [" + fileInfo.getMimeType() + "], " + "original filename: [" + fileInfo.getFileName() +
				"], " + "expected file size: [" + (int) (fileInfo.getFileSizeBytes() / 1024) + " kb]...");

		InputStream stream = mScannedDocumentService2.convertAndFetch(fileId, TARGET_IMAGE_TYPES,
				mConversionParameters);

		final ScannedFileFragmentStreamParser parser = new ScannedFileFragmentStreamParser(fileInfo, stream,
				mTempStorage);

		List fragments = Lists.newArrayList();
		try {
			// Conversion failures surface while the stream is parsed, not when it is requested,
			// which is why only this call sits inside the fallback try block.
			fragments = parser.parse();
		}
		// the remote server failed to convert the file, let's try to recover by fetching the raw file
		catch (ScannedDocumentConversionServiceException ex) {
			DebugUtilities.printException("Error while converting scanned document " + fileId + ". "
					+ "Trying to recover by downloading the raw version instead", ex);
			// The raw fetcher writes into the same temp storage, and any exception it throws
			// propagates to the caller of fetch.
			return new RawImageScannedDocumentFetcher(mScannedDocumentService2, mTempStorage).fetch(fileInfo);
		}

		// Yields one entry per reassembled file, each expected to be a MimeTypeFile for
		// createImageFiles.
		List filesOnDisk = ScannedFileFragmentAssembler.reassembleAllFragments(fragments);
		DebugUtilities.printTrace("ScannedDoc: Successfully downloaded and assembled fragments into "
				+ filesOnDisk.size() + " files.");

		// build a single ScannedDoc from all the files
		return buildScannedDoc(filesOnDisk, fileInfo);
	}

	private static ScannedDoc buildScannedDoc(List files, ScannedFileInfo fileInfo) {
		try {
			// One unreadable header fails the whole list, so the document becomes a single warning
			// image rather than a partial set of pages.
			final List imageFiles = createImageFiles(files);

			return new ScannedDoc(imageFiles, fileInfo, ScannedDoc.FormatCompatibility.IMAGE);
		} catch (IOException ex) {
			// if we cannot even parse the file (read its dimension) then it is already in an unsupported format.
			DebugUtilities.printException("Converted image format not supported for " + fileInfo.getFileId(), ex);
			return new ScannedDoc(ScannedDocUtils.getWarningImageFile(), fileInfo,
					ScannedDoc.FormatCompatibility.FORMAT_NOT_SUPPORTED);
		}
	}

	private static List createImageFiles(List files) throws IOException {
		final List imageFiles = Lists.newArrayList();
		for ( Object element : files ) {
			// Elements must be MimeTypeFile; any other type fails this cast with
			// ClassCastException, which the IOException handler does not catch.
			MimeTypeFile aFile = (MimeTypeFile)element;
			// The mime type tells the header reader which format to parse for the width and
			// height.
			final ImageSize imageSize = ScannedDocUtils.readImageDimensionFromHeader(aFile.getFile(),
					aFile.getMimeType());
			imageFiles.add(new ImageFile(aFile.getFile(), imageSize));
		}
		return imageFiles;
	}

	private static ScannedDocumentConversionParameters createDefaultConversionParameters() {
		final ScannedDocumentConversionParameters conversionParameters = new ScannedDocumentConversionParameters();
		// Stores the pixel budget under the MaximumPixels key that convertAndFetch receives.
		conversionParameters.setProperty(ScannedDocumentConversionParameters.MaximumPixels, MAXIMUM_PIXELS_VALUE);

		return conversionParameters;
	}
}
