package com.syrobex.viewer.thumbnails;

import MelvaVo.Study2;

/** Callback informed when a study is selected. */
public interface StudySelectionCallback {

    /** Called with the selected study.
     *  @param series the selected study. */
    void select(Study2 series);
}
