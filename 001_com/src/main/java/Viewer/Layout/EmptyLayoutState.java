/*
 * A LayoutItem with no content: label and modality are null, and isReady and isSelectable are
 * false, so callers must handle the nulls.
 */
package Viewer.Layout;

import Viewer.Util.LogicalModality;

public final class EmptyLayoutState implements LayoutItem {

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public LogicalModality getModality() {
        return null;
    }


    @Override
    public boolean isSelectable() {
        return false;
    }
}
