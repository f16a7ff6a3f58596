/*
 * Maps a study presentation to its series instance UID; the owner transformer is held, but
 * transform reads only the presentation.
 */
package com.syrobex.viewer.presentation;

import org.apache.commons.collections.Transformer;

class SeriesPresentationOwnerTransformer implements Transformer {
	final SeriesPresentationTransformer owner;

	SeriesPresentationOwnerTransformer(SeriesPresentationTransformer owner) {
		this.owner = owner;
	}

	@Override
	public Object transform(Object object) {
		StudyPresentation presentation = (StudyPresentation) object;
		return presentation.getSeriesInstanceUid();
	}
}
