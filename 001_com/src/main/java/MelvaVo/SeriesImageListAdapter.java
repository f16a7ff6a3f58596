/*
 * Implements ImageViewLister by returning the MPR states that the frame extender's layout holds
 * for the given image view.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.List;

class SeriesImageListAdapter implements ImageViewLister {

    final AdvancedVisualizationFrameExtender frameExtender;

    SeriesImageListAdapter(AdvancedVisualizationFrameExtender advancedvisualizationframeextender)
    {
        frameExtender = advancedvisualizationframeextender;
    }

    @Override
    public List listImages(ImageView imageview)
    {
        return frameExtender.mprLayout.getStatesFor(imageview);
    }
}
