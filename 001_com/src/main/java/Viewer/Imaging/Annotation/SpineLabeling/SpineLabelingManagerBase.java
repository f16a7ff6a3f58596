package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import com.syrobex.lib.imaging.FrameOfReference;

/**
 * The base that labeling managers outside this package extend: the spine labeling state of one
 * frame of reference.
 */
public abstract class SpineLabelingManagerBase extends SpineLabelingManager2 {

    protected SpineLabelingManagerBase(BaseViewerFrame mainFrame, FrameOfReference frameOfReference,
            LabelingCallback callback, LabelingOrder order, SpineLabelingScheme scheme) {
        super(mainFrame, frameOfReference, callback, order, scheme);
    }
}
