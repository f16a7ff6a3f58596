package com.syrobex.rwl.workflow.scanneddoc.util;

import FileUtilities.FileOperations;

import StringUtilities.StringCheck;

import com.google.common.io.Files;
import com.syrobex.datamodels.scanneddocument.ScannedFileContent;
import com.syrobex.datamodels.scanneddocument.ScannedFileId;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.desktoputilities.util.ImageSize;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.util.ui.DefaultImageSize;
import com.syrobex.scanneddocservice.lib.ScannedDocumentService1;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.FileImageInputStream;

public final class ScannedDocUtils {

    static final String UNKNOWN_MIME_EXTENSION = "tmp";

    /**
     * True when ImageIO has at least one reader registered for this MIME type. This decides which
     * types count as displayable everywhere in this class.
     */
    public static boolean isImageMimeType(String mimeType) {
        Iterator iterator = ImageIO.getImageReadersByMIMEType(mimeType);
        return iterator.hasNext();
    }

    /**
     * Reads the image dimension from the image header.
     * If there is no reader for this mimeType, an exception will be thrown.
     * @param input image file to parse
     * @param mimeType used as a hint to find the right image reader.
     * @return the image dimension for given image file.
     */
    public static ImageSize readImageDimensionFromHeader(File input, String mimeType) throws IOException {
        ensureMimeTypeIsDisplayable(mimeType);
        
        // The check above guarantees that next() finds a reader. The first registered reader is
        // used.
        ImageReader reader = ImageIO.getImageReadersByMIMEType(mimeType).next();
        FileImageInputStream stream = new FileImageInputStream(input);
        try {
            reader.setInput(stream);

            // we always assume that we are working with only one image per input (not dealing with multiple pages for example).
            final int imageIndex = 0;

            return new DefaultImageSize(reader.getWidth(imageIndex), reader.getHeight(imageIndex));
        } finally {
            reader.dispose();
            stream.close();
        }
    }

    /**
     * Writes the bytes to a new uniquely named file in tempLocation and deletes it at JVM exit.
     * File.createTempFile requires a prefix of at least three characters and throws
     * IllegalArgumentException otherwise.
     */
    public static File createTempFile(String prefix, String suffix, byte[] data, File tempLocation) throws IOException {
        File tmpFile = File.createTempFile(prefix, addDotIfNeeded(suffix), tempLocation);
        Files.write(data, tmpFile);

        // the JVM clears up the file when it shuts down.
        tmpFile.deleteOnExit();

        return tmpFile;
    }

    /**
     * Create the directory in the specified parent folder. If we cannot for some reason,
     * then we will create it in the system default temp folder.
     */
    public static File createDirectory(File parentFolder, String directoryName) {
        try {
            return FileOperations.createDirectoryMayThrow(parentFolder, directoryName);
        } catch (IOException e) {
            DebugUtilities.printException("ScannedDoc: Unable to create directory in " + parentFolder + ". Using system temp folder instead.", e);
            return createSystemTempDir(directoryName);
        }
    }

    /**
     * Create the temp folder in the specified parent folder. If we cannot for some reason,
     * then we will create it in the system default temp folder.
     */
    public static File createTempDirectory(File parentFolder, String folderName) {
        try {
            File dir = FileOperations.createUniqueTempDirectory(parentFolder, folderName, UNKNOWN_MIME_EXTENSION);
            dir.deleteOnExit();
            return dir;
        } catch (IOException e) {
            DebugUtilities.printException("ScannedDoc: Unable to create temp directory in " + parentFolder +
                                          ". Using system temp folder instead.", e);
            return createSystemTempDir(folderName);
        }
    }

    /**
     * The whole file is fetched into memory before it is written to disk.
     */
    public static Callable createDownloadRawDocumentCallable(final ScannedFileInfo scannedFileInfo,
                                                             final ScannedDocumentService1 scannedDocumentService,
                                                             final File tempStorage) {
        return new Callable<RawFile>() {
            @Override
            public RawFile call()
                    throws ServiceException, IOException {

                ScannedFileId scannedFileId = scannedFileInfo.getFileId();

                DebugUtilities.printTrace("ScannedDoc: Downloading raw document " + scannedFileId +
                                          ", raw mime type [" + scannedFileInfo.getMimeType() + "], " +
                                          "original filename: [" + scannedFileInfo.getFileName() + "], " +
                                          "expected file size: [" + (int) (scannedFileInfo.getFileSizeBytes() / 1024) + " kb]...");

                // fetch it in memory, then store it in a temp folder.
                ScannedFileContent scannedFileContent = scannedDocumentService.fetch(scannedFileId);
                String ext = Files.getFileExtension(scannedFileInfo.getFileName());
                // The original name becomes the prefix and its extension the suffix. For example,
                // "scan.pdf" gives a name such as "scan.pdf12345.pdf", which keeps the file's
                // type.
                File tmpFile = ScannedDocUtils.createTempFile(scannedFileInfo.getFileName(), ext, scannedFileContent.getData(), tempStorage);

                DebugUtilities.printTrace("ScannedDoc: Successfully downloaded raw document " + scannedFileId + " to temporary location : " + tmpFile);

                // The MIME type comes from the fetched content, not from the file info.
                return new RawFile(tmpFile, scannedFileContent.getMimeType());
            }
        };
    }

    /**
     * Returns the subtype after the first slash. For example, "image/png" gives "png" and
     * "image/svg+xml" gives "svg+xml". Without a slash it returns "tmp".
     */
    public static String guessFileExtensionFromMimeType(String mimeType) {
        int separator = mimeType.indexOf('/');
        if (separator == -1) {
            return UNKNOWN_MIME_EXTENSION;
        }
        return mimeType.substring(separator+1);
    }

    public static ImageFile createImageFile(String fileName, File tempStorage, ScannedFileContent scannedFileContent) throws IOException {
        // Checked before anything is written, so unsupported content fails with an IOException and
        // leaves no file behind.
        ensureMimeTypeIsDisplayable(scannedFileContent.getMimeType());

        String extension = Files.getFileExtension(fileName);
        File imageFile = createTempFile(fileName, extension, scannedFileContent.getData(), tempStorage);
        DebugUtilities.printTrace(("ScannedDoc: image created on disk : " + imageFile));
        
        // lastly, we parse the image header and extract its dimension.
        ImageSize imageSize = readImageDimensionFromHeader(imageFile, scannedFileContent.getMimeType());

        return new ImageFile(imageFile, imageSize);
    }

    public static void ensureMimeTypeIsDisplayable(String mimeType) throws IOException {
        if (!isImageMimeType(mimeType)) {
            throw new IOException("mime type [" + mimeType + "] is not a supported image format.");
        }
    }

    /**
     * Create the temporary directory in the system default temp folder. We don't try again after this
     * if we cannot create it. If it failed from here, we just throw a runtime exception.
     */
    private static File createSystemTempDir(String directoryName) {
        try {
            File tmpDir = FileOperations.createUniqueTempDirectory(directoryName, null);
            tmpDir.deleteOnExit();
            return tmpDir;
        } catch (IOException e) {
            throw new IllegalStateException("ScannedDoc: Unable to create temp folder on workstation ! Disk is full ?", e);
        }
    }

    /**
     * Created lazily under the class lock. If creation fails, null stays cached and the next call
     * tries again.
     */
    private static ImageFile mPlaceHolderImageFile;
    private static ImageFile mWarningImageFile;

    public static synchronized ImageFile getPlaceHolderImageFile() {
        if (mPlaceHolderImageFile != null) {
            return mPlaceHolderImageFile;
        }
        mPlaceHolderImageFile = createImageFile(ImagePlaceHolderBuilder.getPlaceHolderImage());
        return mPlaceHolderImageFile;
    }

    public static synchronized ImageFile getWarningImageFile() {
        if (mWarningImageFile != null) {
            return mWarningImageFile;
        }
        mWarningImageFile = createImageFile(ImagePlaceHolderBuilder.getWarningImage());
        return mWarningImageFile;
    }

    /**
     * Writes a PNG into the system default temp folder under a ".tmp" name. The size is taken from
     * the in-memory image, so no header is read back. Returns null after logging if writing fails.
     */
    private static ImageFile createImageFile(BufferedImage placeHolderImage) {
        try {
            final File file = File.createTempFile("TempImageFile", ".tmp");
            file.deleteOnExit();
            ImageIO.write(placeHolderImage, "png", file);
            DefaultImageSize tempImageFileSize = new DefaultImageSize(placeHolderImage.getWidth(), placeHolderImage.getHeight());
            return new ImageFile(file, tempImageFileSize);
        } catch (IOException e) {
            DebugUtilities.printException("Cannot create temporary image", e);
            return null;
        }
    }

    /**
     * For example, "pdf" becomes ".pdf", ".pdf" is returned as is, and a blank suffix becomes "".
     */
    private static String addDotIfNeeded(String suffix) {
        if (StringCheck.isStringBlank(suffix)) {
            return "";
        }
        if (suffix.startsWith(".")) {
            return suffix;
        }
        return "." + suffix;
    }

}
