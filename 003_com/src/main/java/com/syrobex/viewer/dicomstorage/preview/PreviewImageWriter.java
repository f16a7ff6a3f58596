/*
 * Encodes a preview image as a JPEG at quality 0.85 and embeds a properties block in a JPEG
 * comment marker. writePreview builds the write parameters and takes the writer's default metadata
 * for the image type. It inserts the properties into that metadata's marker sequence, then writes
 * the image and metadata through an in-memory cached stream. The properties hold a version string,
 * the preview id, two upsampling factors and an intensity scale and offset, each stored as text.
 */
package com.syrobex.viewer.dicomstorage.preview;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Properties;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class PreviewImageWriter {

	private static final String PREVIEW_VERSION_STRING = "1.0";
	private static final float JPEG_QUALITY = 0.85f;

	/**
	 * Writes with the fixed version "1.0"; the package-level overload lets code in this package
	 * supply another version string.
	 */
	public static void writePreview( PreviewImage image, OutputStream outputStream )
			throws IOException {
		writePreview(image, PREVIEW_VERSION_STRING, outputStream);
	}

	static void writePreview( PreviewImage image, String previewVersion, OutputStream outputStream )
			throws IOException {
		ImageOutputStream imageOutputStream = null;

		try {
			// Closing this stream in the finally block flushes it and releases its cache but
			// leaves outputStream open, so the caller still owns and closes it.
			imageOutputStream = new MemoryCacheImageOutputStream(outputStream);

			Iterator<ImageWriter> writerIterator = ImageIO.getImageWritersByFormatName("jpeg");
			ImageWriter writer = writerIterator.next();
			if( writer == null ) {
				throw new IllegalStateException( String.format( "Missing image writer for the %s format", "jpeg" ) );
			}

			final ImageWriteParam param = createWriteParameters(JPEG_QUALITY);
			// Default metadata for this image type and these parameters supplies the native tree
			// whose markerSequence node writePreviewMetadata extends.
			final IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image.getImage()), param);
			writePreviewMetadata(image, previewVersion, metadata);

			writer.setOutput(imageOutputStream);
			writer.write(null, new IIOImage(image.getImage(), null, metadata), param);
			imageOutputStream.flush();

		} finally {
			if( imageOutputStream != null ) {
				imageOutputStream.close();
			}
		}
	}

	/**
	 * Serialises the properties as UTF-8 text and appends them as a com node under markerSequence,
	 * so the JPEG gains a COM segment carrying those bytes. Properties.store writes its header
	 * comment and a timestamp line before the key=value lines.
	 */
	private static void writePreviewMetadata( PreviewImage image, String previewVersion, IIOMetadata metadata )
			throws IOException {

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		OutputStreamWriter out = 
			new OutputStreamWriter(outputStream, "UTF-8");
		
		// store flushes the writer before returning, so the byte array read below already holds
		// the whole text.
		createPreviewMetadata(image, previewVersion).store(out, "IMS Preview Image");

		IIOMetadataNode rootNode =
			(IIOMetadataNode) metadata.getAsTree(metadata.getNativeMetadataFormatName());
		
		IIOMetadataNode markerSequenceNode =
			(IIOMetadataNode) rootNode.getElementsByTagName("markerSequence").item(0);
		
		IIOMetadataNode comNode = new IIOMetadataNode("com");
		markerSequenceNode.appendChild(comNode);
		comNode.setUserObject(outputStream.toByteArray());

		// Edits to the tree returned by getAsTree take effect only once it is merged back here.
		metadata.mergeTree(metadata.getNativeMetadataFormatName(), rootNode);
	}

	private static Properties createPreviewMetadata( PreviewImage image, String previewVersion ) {
		Properties properties = new Properties();
		properties.setProperty("previewVersion", previewVersion);
		properties.setProperty("previewId", image.getId());
		writeInteger("upsamplingFactorX", image.getUpsamplingFactorX(), properties);
		writeInteger("upsamplingFactorY", image.getUpsamplingFactorY(), properties);
		writeDouble("intensityScale", image.getIntensityScale(), properties);
		writeDouble("intensityOffset", image.getIntensityOffset(), properties);
		return properties;
	}

	private static ImageWriteParam createWriteParameters( float quality ) {
		ImageWriteParam imageWriteParameters = new JPEGImageWriteParam(null);
		// Explicit mode has to be set before setCompressionQuality, which otherwise throws
		// IllegalStateException.
		imageWriteParameters.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		imageWriteParameters.setCompressionQuality(quality);
		return imageWriteParameters;
	}

	private static void writeInteger( String key, int value, Properties metadata ) {
		metadata.setProperty(key, Integer.toString(value));
	}

	private static void writeDouble( String key, double value, Properties metadata ) {
		// Double.toString gives text such as "0.5", or "1.0E-4" for very small values.
		metadata.setProperty(key, Double.toString(value));
	}

}
