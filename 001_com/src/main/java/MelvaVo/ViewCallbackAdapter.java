/*
 * Item filter bound to one image view; its test delegates to the owning extender's shouldUseMprFor
 * for that view.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ItemFilter;

class ViewCallbackAdapter implements ItemFilter {

    final ImageView view;
    final AdvancedVisualizationFrameExtender owner;

    ViewCallbackAdapter(AdvancedVisualizationFrameExtender extender, ImageView imageView) {
        owner = extender;
        view = imageView;
    }

    @Override
    public boolean test() {
        return owner.shouldUseMprFor(view);
    }

}
