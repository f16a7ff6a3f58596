/*
 * Matches NM datasets whose series description, trimmed and upper-cased, is exactly CT TOMO;
 * FusionSeriesGroup uses it to file such series under CT.
 */
package com.syrobex.viewer.convergent;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.dicomtools.Modality;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;

final class CtTomoPredicate implements Predicate
{
	@Override
	public boolean evaluate( final Object object )
	{
		// Any other object type throws ClassCastException.
		final ImageDataset dataset = (ImageDataset) object;
		if ( dataset.getModality() != Modality.NM ) {
			return false;
		}
		// A null description becomes empty and never matches, while " ct tomo " becomes CT TOMO
		// and does.
		final String seriesDesc = StringUtils.trimToEmpty( dataset.getSeriesHeader().getSeriesDescription() ).toUpperCase();
		return FusionSeriesGroup.ctTomoDescription.equals( seriesDesc );
	}
}
