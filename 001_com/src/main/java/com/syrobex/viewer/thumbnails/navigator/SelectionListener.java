/*
 * Callbacks a navigator uses either to select a study, passing the control and shift key states,
 * or to show one.
 */
package com.syrobex.viewer.thumbnails.navigator;

import MelvaVo.Study2;

public interface SelectionListener {
    void selectStudy(Study2 study, boolean controlKeyDown, boolean shiftKeyDown);

    void showStudy(Study2 study);
}
