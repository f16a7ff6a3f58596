package com.syrobex.core.documentconversion.lib;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Converts documents into {@link java.awt.image.BufferedImage BufferedImage}s or
 * {@linkplain InputStream}s.
 */
public interface DocumentConverter {

	/**
	 * Returns the set of {@link MediaType}s that this converter is able to read.
	 *
	 * @return the readable MediaTypes
	 */
	Set<MediaType> readerMediaTypes();

	/**
	 * Returns the set of {@link MediaType}s that this converter is able to write.
	 *
	 * @return the writable MediaTypes
	 */
	Set<MediaType> writerMediaTypes();

	/**
	 * Converts a document into a {@link DocumentConversionResult} of {@link java.awt.image.BufferedImage}s.
	 * The conversion will be done according to the conversion parameters in {@link DocumentConversionParameter}.
	 *
	 * @param documentInputStream an {@linkplain InputStream} containing a document to convert into
	 *            a BufferedImage
	 * @param conversionParameters parameters for the conversion details
	 * @return the result of the conversion as BufferedImages
	 * @throws DocumentConversionException if the conversion fails
	 */
	DocumentConversionResult<BufferedImage> convert(InputStream documentInputStream, Map<DocumentConversionParameter, ?> conversionParameters) throws DocumentConversionException ;

	/**
	 * Converts a document into a {@link DocumentConversionResult} of {@linkplain InputStream}s in one of the
	 * requested media types.
	 * The conversion will be done according to the conversion parameters in {@link DocumentConversionParameter}.
	 *
	 * @param documentInputStream an {@linkplain InputStream} containing a document to convert
	 * @param writerMediaTypes desired output data media types
	 * @param conversionParameters parameters for the conversion details
	 * @return the result of the conversion as binary data in a supported {@link MediaType}
	 * @throws DocumentConversionException if the conversion fails
	 */
	DocumentConversionResult<InputStream> convert(InputStream documentInputStream, List<MediaType> writerMediaTypes,
			Map<DocumentConversionParameter, ?> conversionParameters) throws DocumentConversionException;
}
