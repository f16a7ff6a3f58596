/*
 * Single method producing a StudyHeaderPanel for a study and a showCountButton flag.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.Study2;

public interface ViewerFactory {

    public StudyHeaderPanel create(Study2 study, boolean showCountButton);
}
