/*
 * Candidate source that always searches the owner's current model and scheme rather than a
 * snapshot.
 */
package MelvaVo;

import com.syrobex.lib.rendering.ImageParameters;

import java.util.List;

class LayerCandidateSource
    implements CandidateSource
{
    LayerCandidateSource(SpineLabelAndMarkerManager spineLabelingLayer)
    {
        owner = spineLabelingLayer;
    }

    @Override
    public List getAnnotations(ImageParameters imageParameters, double distance)
    {
        return SpineLabelAndMarkerManager.findCandidates(imageParameters, distance, owner.getModel(), owner.getLabelingScheme());
    }

    @Override
    public CandidateSource resolve()
    {
        // Freezes the search: the copied model, held by a SchemeCandidateSource, ignores later
        // changes to the owner's model.
        return owner.createSchemeCandidates(owner.getModel().copy(), owner.getLabelingScheme());
    }

    final SpineLabelAndMarkerManager owner;
}
