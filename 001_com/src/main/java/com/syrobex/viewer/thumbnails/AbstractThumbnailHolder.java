/*
 * Base for thumbnail holders that ties each holder to one non-null DataSet and shares a one-pixel
 * dark grey line border with subclasses.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.DataSet;

import com.google.common.base.Preconditions;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public abstract class AbstractThumbnailHolder implements ThumbnailHolder {

	protected static final int BORDER_WIDTH = 1;
	/**
	 * Built once and shared by every holder, so all of them draw the same border.
	 */
	protected static final Border BORDER = BorderFactory.createLineBorder(Color.DARK_GRAY, BORDER_WIDTH);

	private final DataSet context;

	public AbstractThumbnailHolder(DataSet series) {
		// checkNotNull throws NullPointerException at construction, so getSeries never returns
		// null.
		this.context = Preconditions.checkNotNull(series);
	}

	@Override
	public DataSet getSeries() {
		return context;
	}

}
