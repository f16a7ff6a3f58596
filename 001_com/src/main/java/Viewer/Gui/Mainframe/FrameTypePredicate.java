/*
 * Commons Collections predicate that accepts an object whose frame type is the given one, compared
 * by identity; each object is cast to ViewerFrame, so other types throw ClassCastException.
 */
package Viewer.Gui.Mainframe;

import Viewer.Feature.FrameExtender.FrameType;

import org.apache.commons.collections.Predicate;

final class FrameTypePredicate implements Predicate {
    private final FrameType frameType;

    FrameTypePredicate(FrameType frameType) {
        this.frameType = frameType;
    }

    @Override
    public boolean evaluate(Object obj) {
        return ((ViewerFrame)obj).getFrameType() == frameType;
    }
}
