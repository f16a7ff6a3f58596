/*
 * Supplies the manager's thumbnail panels on demand: each get reads model.thumbnails again, so
 * callers see the field's current map rather than the one present at construction.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableCollection;

class ThumbnailValuesSupplier implements
	Supplier<ImmutableCollection<SeriesThumbnailPanel>>
{
	final ThumbnailManager model;

	ThumbnailValuesSupplier(final ThumbnailManager model) {
		this.model = model;
	}

	public ImmutableCollection<SeriesThumbnailPanel> getValues() {
		return model.thumbnails.values();
	}

	@Override
	public ImmutableCollection<SeriesThumbnailPanel> get() {
		return getValues();
	}
}
