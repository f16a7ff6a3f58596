package com.syrobex.viewer.thumbnails;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableCollection;

/**
 * Reads the model's thumbnails on every call rather than keeping values from construction time.
 */
class ThumbnailValuesSupplier implements
	Supplier<ImmutableCollection<ThumbnailView3>>
{
	final ThumbnailManager model;

	ThumbnailValuesSupplier(final ThumbnailManager model) {
		this.model = model;
	}

	public ImmutableCollection<ThumbnailView3> getValues() {
		return model.thumbnails.values();
	}

	@Override
	public ImmutableCollection<ThumbnailView3> get() {
		return getValues();
	}
}
