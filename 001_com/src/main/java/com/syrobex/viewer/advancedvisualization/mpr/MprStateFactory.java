/*
 * Builds MPR mode states, either for a frame and reslice dataset or for a viewing area, each given
 * the state it replaces.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.View3D.Fovia.FoviaDataset;

public interface MprStateFactory {
    MprModeState createState(ViewingFrame mainFrame, FoviaDataset dataset, MprModeState state);

    MprModeState createAreaState(ViewingArea area, MprModeState state);
}
