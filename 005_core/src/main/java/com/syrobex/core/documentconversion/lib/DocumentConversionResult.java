package com.syrobex.core.documentconversion.lib;

import com.google.common.base.Optional;
import com.google.common.io.InputSupplier;

import java.io.Closeable;
import java.io.IOException;
import java.util.Iterator;

/**
 * The result of a document conversion.
 *
 * <p>
 * This object is closeable and must be closed to avoid resource leaks.
 *
 * <p>
 * This interface uses the method {@link #iterator()} to get an {@link Iterator}
 * of {@link InputSupplier}s, allowing the consumer to control when the
 * potentially expensive conversion process happens, and also accommodating
 * the possibility of an exception occurring in the middle of conversion (one
 * page may convert successfully while a later one fails).
 */
public interface DocumentConversionResult<T> extends Iterable<InputSupplier<T>>, Closeable {
	/** Returns the media type of the images or files produced by this conversion result. */
	Optional<MediaType> getMediaType();

	/**
	 * Iterates over the converted documents. If the source document contains a
	 * number of pages, images, or attachments, each entry in the iterator is one page,
	 * image, or attachment.
	 * Note that calling iterator() starts the conversion process for some implementations.
	 *
	 * @return an iterator over the converted documents
	 */
	@Override
	Iterator<InputSupplier<T>> iterator();

	/**
	 * Closes this document conversion result and releases any resources.
	 */
	@Override
	void close() throws IOException;
}
