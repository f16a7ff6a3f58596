/*
 * Decodes a preview from a JPEG stream whose first comment marker carries the preview metadata as
 * properties text. readPreview reads image 0 with the first JPEG reader that ImageIO lists and
 * pulls the comment bytes out of the native metadata tree. It loads those bytes as UTF-8
 * properties, checks the version, then fills a PreviewImageBuilder with the id, factors, scale and
 * offset. Metadata that is present but invalid surfaces as PreviewMetadataFormatException, while a
 * missing marker or empty comment surfaces as IOException.
 */
package com.syrobex.viewer.dicomstorage.preview;

import StringUtilities.StringCheck;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public class PreviewImageReader
{
    public static PreviewImage readPreview(InputStream previewImageStream) throws PreviewFileOperations.PreviewMetadataFormatException, IOException
    {
        ImageInputStream imageInput = null;

        try
        {
            // Buffers the stream in memory so the JPEG reader can seek within it.
            imageInput = new MemoryCacheImageInputStream(previewImageStream);

            PreviewImageBuilder builder = new PreviewImageBuilder();
            ImageReader reader = ImageIO.getImageReadersByFormatName(PreviewFileOperations.JPEG_FORMAT).next();

            if (reader == null)
            {
                throw new IllegalStateException(String.format("Missing image reader for the %s format", PreviewFileOperations.JPEG_FORMAT));
            }

            reader.setInput(imageInput);
            // Reads image index 0 with a null param, so the reader's default read settings apply.
            builder.setImage(reader.readAsRenderedImage(0, null));

            IIOMetadata iioMetadata = reader.getImageMetadata(0);
            Properties metadata = readPreviewMetadata(iioMetadata);

            // The version is checked first, so a wrong major version is reported even when other
            // keys are also missing.
            checkPreviewVersion(metadata);
            builder.setId(getRequiredPropertyValue(PreviewFileOperations.KEY_PREVIEW_ID, metadata, "Missing mandatory preview identifier."));
            // These keys are required too: a missing integer key reaches Integer.parseInt as null,
            // and its NumberFormatException becomes a PreviewMetadataFormatException.
            builder.setUpsamplingFactorX(readInteger(PreviewFileOperations.KEY_UPSAMPLING_FACTOR_X, metadata));
            builder.setUpsamplingFactorY(readInteger(PreviewFileOperations.KEY_UPSAMPLING_FACTOR_Y, metadata));
            builder.setIntensityScale(readDouble(PreviewFileOperations.KEY_INTENSITY_SCALE, metadata));
            builder.setIntensityOffset(readDouble(PreviewFileOperations.KEY_INTENSITY_OFFSET, metadata));

            return builder.build();
        }
        finally
        {
            // Closing the MemoryCacheImageInputStream does not close the wrapped stream, so the
            // caller remains responsible for previewImageStream.
            if (imageInput != null)
            {
                imageInput.close();
            }
        }
    }

    /**
     * Accepts only digits, a dot and more digits, such as 1.0 or 1.12. A value of 2.0 fails the
     * major check, while 1.0.1 or v1.0 fail the pattern.
     */
    private static void checkPreviewVersion(Properties metadata) throws PreviewFileOperations.PreviewMetadataFormatException
    {
        final String versionProperty = PreviewFileOperations.KEY_PREVIEW_VERSION;
        String previewVersion = getRequiredPropertyValue(versionProperty, metadata, "Missing mandatory preview version.");
        if (! previewVersion.matches("^\\d+\\.\\d+$"))
        {
            throw new PreviewFileOperations.PreviewMetadataFormatException("Invalid preview version format");
        }

        String[] numbers = previewVersion.split("\\.");
        if (numbers.length != 2)
        {
            throw new PreviewFileOperations.PreviewMetadataFormatException("Invalid preview version value format: " + previewVersion);
        }

        // Digit strings too large for an int pass the pattern but fail in parseInteger with a
        // PreviewMetadataFormatException.
        int majorVersion = parseInteger(numbers[0]);
        if (majorVersion != PreviewFileOperations.PREVIEW_MAJOR_VERSION)
        {
            throw new PreviewFileOperations.PreviewMetadataFormatException(
                    String.format("Unsupported preview image major version: %d.", majorVersion));
        }
    }

    /**
     * Treats absent and blank values alike, throwing the caller's description as the exception
     * message.
     */
    private static String getRequiredPropertyValue(String propertyName, Properties metadata, String errorDescription)
        throws PreviewFileOperations.PreviewMetadataFormatException
    {
        String propertyValue = metadata.getProperty(propertyName);
        if (StringCheck.isStringBlank(propertyValue))
        {
            throw new PreviewFileOperations.PreviewMetadataFormatException(errorDescription);
        }
        return propertyValue;
    }

    private static Properties readPreviewMetadata(IIOMetadata iioMetadata) throws  IOException
    {
        // The native JPEG tree has a markerSequence node whose children are the marker segments.
        // Only the first com child is read, so any later comment markers are ignored.
        IIOMetadataNode metadataTree = (IIOMetadataNode)iioMetadata.getAsTree(iioMetadata.getNativeMetadataFormatName());

        IIOMetadataNode commentsTree = (IIOMetadataNode) metadataTree.getElementsByTagName(PreviewFileOperations.JPEG_MARKER_SEQUENCE).item(0);
        if (commentsTree == null)
        {
            throw new IOException("Missing marker sequence node");
        }

        IIOMetadataNode comment = (IIOMetadataNode) commentsTree.getElementsByTagName(PreviewFileOperations.JPEG_MARKER_COMMENTS).item(0);
        if (comment == null)
        {
            throw new IOException("Missing comment marker");
        }

        // The com node's user object holds the comment's raw bytes.
        byte[] metadataBytes = (byte[])comment.getUserObject();
        if (metadataBytes == null || metadataBytes.length == 0)
        {
            throw new IOException("Empty COM node");
        }

        ByteArrayInputStream metadataStream = new ByteArrayInputStream(metadataBytes);
        InputStreamReader metadataReader = new InputStreamReader(metadataStream, PreviewFileOperations.JPEG_METADATA_CHARSET);

        Properties properties = new Properties();
        // Parses key=value lines such as previewVersion=1.0, and when a key repeats, the last
        // value wins.
        properties.load(metadataReader);

        return properties;
    }

    /**
     * Keeps the NumberFormatException as the cause, and a null input from a missing key fails the
     * same way.
     */
    private static int parseInteger(String string) throws PreviewFileOperations.PreviewMetadataFormatException
    {
        int intValue;
        try
        {
            intValue = Integer.parseInt(string);

        } catch (NumberFormatException ex)
        {
            throw new PreviewFileOperations.PreviewMetadataFormatException("Error parsing integer value.", ex);
        }

        return intValue;
    }

    private static double parseDouble(String string) throws PreviewFileOperations.PreviewMetadataFormatException
    {
        double doubleValue;
        try
        {
            doubleValue = Double.parseDouble(string);

        } catch (NumberFormatException ex)
        {
            throw new PreviewFileOperations.PreviewMetadataFormatException("Error parsing double value.", ex);
        }

        return doubleValue;
    }

    private static int readInteger(String key, Properties metadata) throws PreviewFileOperations.PreviewMetadataFormatException
    {
        return parseInteger(metadata.getProperty(key));
    }

    private static double readDouble(String key, Properties metadata) throws PreviewFileOperations.PreviewMetadataFormatException
    {
        return parseDouble(metadata.getProperty(key));
    }
}
