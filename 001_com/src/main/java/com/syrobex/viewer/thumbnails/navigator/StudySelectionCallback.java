/*
 * Receives the study chosen in the thumbnail navigator.
 */
package com.syrobex.viewer.thumbnails.navigator;

import MelvaVo.Study2;

public interface StudySelectionCallback {

    public void onStudySelected(Study2 study);

}
