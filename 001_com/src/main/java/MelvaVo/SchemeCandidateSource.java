/*
 * Candidate source bound to the label store and scheme given at construction, such as the copied
 * model from LayerCandidateSource.resolve.
 */
package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.LabelStore;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingScheme;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.rendering.ImageParameters;

class SchemeCandidateSource
    implements CandidateSource
{
    SchemeCandidateSource(SpineLabelAndMarkerManager spineLabelingLayer, LabelStore labelStore, SpineLabelingScheme spineLabelingScheme)
    {
        owner = spineLabelingLayer;
        labelingCollection = labelStore;
        labelingScheme = spineLabelingScheme;
    }

    @Override
    public ImmutableList getAnnotations(ImageParameters imageParameters, double distance)
    {
        // Same matching as findCandidates in the manager, but on the stored store and scheme,
        // never the owner's current ones.
        return SpineLabelAndMarkerManager.findCandidates(imageParameters, distance, labelingCollection, labelingScheme);
    }

    @Override
    public CandidateSource resolve()
    {
        // Already bound to a fixed store, so resolving returns this source itself.
        return this;
    }

    final SpineLabelAndMarkerManager owner;
    final LabelStore labelingCollection;
    final SpineLabelingScheme labelingScheme;
}
