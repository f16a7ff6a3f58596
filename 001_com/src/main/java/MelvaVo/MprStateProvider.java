/*
 * Builds MPR mode states through FoviaReconstruction, either for a frame's dataset or for a
 * viewing area. Values stored by the constructor are used only for fresh states; when an existing
 * state is passed, its coronal, sagittal, axial and result indices are reused instead.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.View3D.Fovia.FoviaDataset;
import Viewer.View3D.Fovia.FoviaReconstruction;

import com.google.common.base.Preconditions;
import com.syrobex.viewer.advancedvisualization.mpr.MprModeState;
import com.syrobex.viewer.advancedvisualization.mpr.MprStateFactory;

class MprStateProvider implements MprStateFactory {

    final AdvancedVisualizationFrameExtender owner;

    private final int startOffset;
    private final int slabThickness;
    private final int angleStep;
    private final int sampleCount;

    /**
     * The constructor takes thickness, offset, step and samples in that order, but createMprMode
     * receives them as step, offset, thickness and samples.
     */
    public MprStateProvider(AdvancedVisualizationFrameExtender extender, int thickness, int offset, int step, int slabSamples) {
        owner = extender;
        slabThickness = thickness;
        startOffset = offset;
        angleStep = step;
        sampleCount = slabSamples;
    }

    @Override
    public MprModeState createState(ViewingFrame w, FoviaDataset dataset, MprModeState modeState) {
        return modeState != null
            ? FoviaReconstruction.createMprMode(dataset, modeState.getCoronalIndex(), modeState.getSagittalIndex(), modeState.getAxialIndex(), modeState.getResultIndex(), w)
            : FoviaReconstruction.createMprMode(dataset, angleStep, startOffset, slabThickness, sampleCount, w);
    }

    @Override
    public MprModeState createAreaState(ViewingArea area, MprModeState templateState) {
        // Area states have no defaults, so a null template throws NullPointerException before any
        // reconstruction starts.
        Preconditions.checkNotNull(templateState);
        return FoviaReconstruction.createMprModeFromArea(area, templateState.getCoronalIndex(), templateState.getSagittalIndex(), templateState.getAxialIndex(), templateState.getResultIndex());
    }

}
