package com.syrobex.core.documentconversion.lib;

import com.google.common.base.Optional;

import java.util.Map;

/**
 * The parameters of a conversion, keys of the parameter map given to a {@link DocumentConverter}.
 */
public enum DocumentConversionParameter {
	/** The media type of the document, a {@link MediaType}, when the converter cannot tell it. */
	SourceMediaType,
	/** The largest width, in pixels, of the images produced. */
	MaximumWidthInPixels,
	/** The largest height, in pixels, of the images produced. */
	MaximumHeightInPixels,
	/** The largest number of pixels of the images produced; not with a width or a height. */
	MaximumPixelCount;

	public Optional<Integer> getInteger(Map<DocumentConversionParameter, ?> parameters) {
		return Optional.fromNullable((Integer) parameters.get(this));
	}

	public Optional<MediaType> getMediaType(Map<DocumentConversionParameter, ?> parameters) {
		return Optional.fromNullable((MediaType) parameters.get(this));
	}
}
