/*
 * Encodes a preview image as JPEG at quality 0.85 and embeds its parameters in a JPEG comment
 * marker. write fixes the version at 1.0. writeWithVersion gets a JPEG writer, builds default
 * metadata for the image type, adds the comment through addPreviewMetadata, and writes through a
 * memory-cached stream over the caller's stream. The comment is Properties text holding the
 * version, id, upsampling factors, and intensity scale and offset.
 */
package MelvaVo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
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
	private static final String PREVIEW_VERSION = "1.0";
	private static final float JPEG_QUALITY = 0.85f;
	
	public static void write(PreviewImage preview, OutputStream stream) throws IOException {
		writeWithVersion(preview, PREVIEW_VERSION, stream);
	}
	
	static void writeWithVersion(PreviewImage preview, String previewVersion, OutputStream stream) throws IOException {
		ImageOutputStream imageStream = null;
		try {
			imageStream = new MemoryCacheImageOutputStream(stream);
			ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
			if (writer == null) {
				throw new IllegalStateException(String.format("Missing image writer for the %s format",
						"jpeg"));
			}
			ImageWriteParam param = createWriteParam(JPEG_QUALITY);
			IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(preview.getImage()), param);
			addPreviewMetadata(preview, previewVersion, metadata);
			writer.setOutput(imageStream);
			writer.write(null, new IIOImage(preview.getImage(), null, metadata), param);
			imageStream.flush();
		}
		finally {
			// Closing the MemoryCacheImageOutputStream flushes it but leaves the caller's stream
			// open, so the caller still owns and closes it.
			if (imageStream != null) {
				imageStream.close();
			}
		}
	}
	
	/**
	 * Properties.store flushes the writer after writing, so the byte array is complete without
	 * closing it; store also writes the header comment and a timestamp line first.
	 */
	private static void addPreviewMetadata(PreviewImage preview, String previewVersion, IIOMetadata metadata) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		OutputStreamWriter writer = new OutputStreamWriter(output, "UTF-8");
		
		Properties props = buildProperties(preview, previewVersion);
		props.store(writer, "IMS Preview Image");
		
		// Edits a copy of the native JPEG tree: a new com node, whose user object is the
		// properties bytes, is appended under markerSequence, and mergeTree writes the tree back
		// into the metadata.
		IIOMetadataNode tree = (IIOMetadataNode)metadata.getAsTree(metadata.getNativeMetadataFormatName());
		IIOMetadataNode details = (IIOMetadataNode)tree.getElementsByTagName("markerSequence").item(0);
		IIOMetadataNode commentNode = new IIOMetadataNode("com");
		details.appendChild(commentNode);
		commentNode.setUserObject(output.toByteArray());
		
		metadata.mergeTree(metadata.getNativeMetadataFormatName(), tree);
	}
	
	/**
	 * Values are stored as decimal text; for example, intensity scale 0.5 becomes 0.5 and
	 * upsampling factor 2 becomes 2.
	 */
	private static Properties buildProperties(PreviewImage preview, String previewVersion) {
		Properties props = new Properties();
		props.setProperty("previewVersion", previewVersion);
		props.setProperty("previewId", preview.getId());
		putInt("upsamplingFactorX", preview.getUpsamplingFactorX(), props);
		putInt("upsamplingFactorY", preview.getUpsamplingFactorY(), props);
		putDouble("intensityScale", preview.getIntensityScale(), props);
		putDouble("intensityOffset", preview.getIntensityOffset(), props);
		return props;
	}
	
	private static ImageWriteParam createWriteParam(float quality) {
		ImageWriteParam param = new JPEGImageWriteParam(null);
		// Explicit mode must be set before setCompressionQuality, which otherwise throws
		// IllegalStateException.
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(quality);
		return param;
	}
	
	private static void putInt(String key, int value, Properties props) {
		props.setProperty(key, Integer.toString(value));
	}
	
	private static void putDouble(String key, double value, Properties props) {
		props.setProperty(key, Double.toString(value));
	}
}
