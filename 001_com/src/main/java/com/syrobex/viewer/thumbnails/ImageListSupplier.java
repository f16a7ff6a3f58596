/*
 * Supplies the view's current secondary series on every call; it reads view.imageList at call
 * time, so it sees a model replaced by ThumbnailSourceListener.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.Series2;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;

class ImageListSupplier implements Supplier<ImmutableList<Series2>> {
	final ThumbnailsView view;

	ImageListSupplier(ThumbnailsView view) {
		this.view = view;
	}

	@Override
	public ImmutableList<Series2> get() {
		return view.imageList.getSecondaryItems();
	}
}
