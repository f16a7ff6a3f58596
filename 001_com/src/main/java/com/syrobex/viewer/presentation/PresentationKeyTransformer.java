/*
 * Maps a study presentation to its study instance UID, the key under which loaded presentations
 * are grouped per study.
 */
package com.syrobex.viewer.presentation;

import org.apache.commons.collections.Transformer;

final class PresentationKeyTransformer implements Transformer {
	@Override
	public Object transform(Object object) {
		StudyPresentation presentation = (StudyPresentation) object;
		return presentation.getStudyInstanceUid();
	}
}
