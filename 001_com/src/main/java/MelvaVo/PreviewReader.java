/*
 * Decodes a JPEG preview from a stream into a PreviewImage. The first JPEG ImageIO reader decodes
 * image 0, and the COM marker in that image's native metadata is then read as UTF-8 properties
 * text. That text holds the version, id, upsampling factors and intensity mapping. The version is
 * checked before any other field, and a missing or malformed field ends the read with
 * PreviewException.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Reads JPEG preview images.
 */
public class PreviewReader
{
    public static PreviewImage read(InputStream inputStream) throws PreviewException, IOException
    {
        ImageInputStream imageInput = null;
        try
        {
            imageInput = new MemoryCacheImageInputStream(inputStream);
            PreviewImageBuilder builder = new PreviewImageBuilder();
    
            final ImageReader reader = ImageIO.getImageReadersByFormatName(PreviewFileUtil.JPEG_FORMAT).next();
            if (reader == null)
                throw new IllegalStateException(String.format("Missing image reader for the %s format", PreviewFileUtil.JPEG_FORMAT));
    
            // setInput must come before both readAsRenderedImage and getImageMetadata; both read
            // image index 0, so only the first image in the file is used.
            reader.setInput(imageInput);
            builder.setImage(reader.readAsRenderedImage(0, null));
    
            Properties properties = readComment(reader.getImageMetadata(0));
            // Checked first so that a file of another major version fails with a version error
            // rather than an error about some other field.
            validateVersion(properties);
            builder.setId(getRequiredProperty(PreviewFileUtil.PREVIEW_ID_KEY, properties, "Missing mandatory preview identifier."));
            builder.setUpsamplingFactorX(getIntProperty(PreviewFileUtil.UPSAMPLING_X_KEY, properties));
            builder.setUpsamplingFactorY(getIntProperty(PreviewFileUtil.UPSAMPLING_Y_KEY, properties));
            builder.setIntensityScale(getDecimalProperty(PreviewFileUtil.INTENSITY_SCALE_KEY, properties));
            builder.setIntensityOffset(getDecimalProperty(PreviewFileUtil.INTENSITY_OFFSET_KEY, properties));
    
            return builder.build();
        }
        finally
        {
            if (imageInput != null)
            {
                // Closing the MemoryCacheImageInputStream frees its cache but leaves the source
                // stream open, so the caller still owns and closes that stream.
                imageInput.close();
            }
        }
    }

    private static void validateVersion(Properties properties) throws PreviewException
    {
        String version = getRequiredProperty(PreviewFileUtil.VERSION_KEY, properties, "Missing mandatory preview version.");
        
        // The pattern requires digits, a dot and digits: "1.0" and "1.12" pass, while "1", "v1.0"
        // and "1.0.0" throw.
        if (!version.matches("^\\d+\\.\\d+$"))
            throw new PreviewException("Invalid preview version format");
        
        String[] versionNum = version.split("\\.");
        if (versionNum.length != 2)
            throw new PreviewException("Invalid preview version value format: " + version);
        
        int majorVersion = parseInteger(versionNum[0]);
        // Only the major number is compared and any minor number is accepted, so "1.9" is read as
        // supported while "2.0" throws.
        if (majorVersion != PreviewFileUtil.MAJOR_VERSION)
            throw new PreviewException(String.format("Unsupported preview image major version: %d.", majorVersion));
    }
    
    private static String getRequiredProperty(String key, Properties properties, String errorMessage) throws PreviewException
    {
        String property = properties.getProperty(key);
        // A value that StringCheck deems blank turns the given message into a PreviewException.
        if (StringCheck.isStringBlank(property))
            throw new PreviewException(errorMessage);
        else
            return property;
    }
    
    private static Properties readComment(IIOMetadata metadata) throws IOException
    {
        IIOMetadataNode tree = (IIOMetadataNode) metadata.getAsTree(metadata.getNativeMetadataFormatName());
        // Only the first marker sequence node and its first COM node are used; any later comment
        // markers are ignored.
        IIOMetadataNode markerSequence = (IIOMetadataNode) tree.getElementsByTagName(PreviewFileUtil.MARKER_SEQUENCE_TAG).item(0);
        if (markerSequence == null)
            throw new IOException("Missing marker sequence node");

        IIOMetadataNode comment = (IIOMetadataNode) markerSequence.getElementsByTagName(PreviewFileUtil.COMMENT_TAG).item(0);
        if (comment == null)
            throw new IOException("Missing comment marker");
        
        byte[] bytes = (byte[]) comment.getUserObject();
        if ((bytes == null) || (bytes.length == 0))
            throw new IOException("Empty COM node");

        ByteArrayInputStream byteInput = new ByteArrayInputStream(bytes);
        Reader reader = new InputStreamReader(byteInput, PreviewFileUtil.COMMENT_ENCODING);

        Properties properties = new Properties();
        // Properties.load parses key=value lines, for example "previewVersion=1.0", with one line
        // per key.
        properties.load(reader);
        return properties;
    }
        
    private static int parseInteger(String value) throws PreviewException
    {
        try
        {
            // A missing key arrives here as null, and Integer.parseInt(null) throws
            // NumberFormatException, so it too becomes a PreviewException.
            return Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            throw new PreviewException("Error parsing integer value.", e);
        }
    }

    private static double parseDecimal(String value) throws PreviewException
    {
        try
        {
            // Needed because Double.parseDouble(null) throws NullPointerException rather than
            // NumberFormatException, which the catch below would miss.
            if (value == null)
                throw new PreviewException("Error parsing double value.");
            return Double.parseDouble(value);
        }
        catch (NumberFormatException e)
        {
            throw new PreviewException("Error parsing double value.", e);
        }
    }

    private static int getIntProperty(String key, Properties properties) throws PreviewException
    {
        return parseInteger(properties.getProperty(key));
    }

    private static double getDecimalProperty(String key, Properties properties) throws PreviewException
    {
        return parseDecimal(properties.getProperty(key));
    }        
}
