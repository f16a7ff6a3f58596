/*
 * Applies stored view state to a FoviaDataset.
 */
package MelvaVo;

import Viewer.View3D.Fovia.FoviaDataset;

public interface ViewApplier
{
    void apply(final FoviaDataset p0);
}
