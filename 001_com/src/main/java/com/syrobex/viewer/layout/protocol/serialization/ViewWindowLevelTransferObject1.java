/*
 * Stores a ViewWindowLevel as its preset label plus its numeric width and centre, and on read
 * prefers an existing preset found by that label.
 */
package com.syrobex.viewer.layout.protocol.serialization;

import com.syrobex.viewer.layout.protocol.ViewWindowLevel;

public class ViewWindowLevelTransferObject1 {
    private String mPresetName;
    private double mWidth;
    private double mCentre;

    public ViewWindowLevelTransferObject1() {
    }

    public ViewWindowLevelTransferObject1(ViewWindowLevel viewWindowLevel) {
        mPresetName = viewWindowLevel.getLabel();
        mWidth = viewWindowLevel.getWindowLevel().getWidth();
        mCentre = viewWindowLevel.getWindowLevel().getCentre();
    }

    public ViewWindowLevel readResolve() {
        ViewWindowLevel viewWindowLevel = ViewWindowLevel.findByLabel(mPresetName);

        // If no preset has that label, the stored width and centre build a new window level, so a
        // label with no match still reads back with the saved values.
        if (viewWindowLevel != null) {
            return viewWindowLevel;
        } else {
            return ViewWindowLevel.fromWidthCentre(mWidth, mCentre);
        }
    }
}
