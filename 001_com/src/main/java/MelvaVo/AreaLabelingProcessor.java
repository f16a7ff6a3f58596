/*
 * Contract for objects that process a view's labeling area, given a popup handler, an editor, a
 * layer and candidates.
 */
package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.LabelPopupHandler;

public interface AreaLabelingProcessor
{
    public abstract void processArea(LabelPopupHandler labelPopupPositionHandler, LabelingEditor spineLabelEditor, SpineLabelingLayer areaLabeling, CandidateSource candidateSource);
}
