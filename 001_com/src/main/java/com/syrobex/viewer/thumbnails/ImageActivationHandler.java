package com.syrobex.viewer.thumbnails;

import MelvaVo.Study2;

/**
 * Callback that activates a study.
 */
public interface ImageActivationHandler {

	/**
	 * Activates the given study.
	 *
	 * @param image the study to activate
	 */
	public void activate(Study2 image);
}
