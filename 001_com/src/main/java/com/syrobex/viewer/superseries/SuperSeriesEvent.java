/*
 * Event fired on a frame after super-series mode changes; its source is the frame, which getFrame
 * returns typed.
 */
package com.syrobex.viewer.superseries;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import java.util.EventObject;

public class SuperSeriesEvent extends EventObject {

    public SuperSeriesEvent(BaseViewerFrame frame) {
        super(frame);
    }

    public BaseViewerFrame getFrame() {
        return (BaseViewerFrame) getSource();
    }
}
