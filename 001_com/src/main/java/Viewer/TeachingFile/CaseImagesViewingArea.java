/*
 * Key-image viewing area titled "Case Images" that adjusts the series views made by its parent
 * factory. A view for a filtered dataset is made non-interactive and starts out selected in its
 * layout. Any other view stays interactive and unselected. The two-argument variant builds a
 * key-image series for the current session user and wraps it, with a new view description, in a
 * grid holder before delegating.
 */
package Viewer.TeachingFile;

import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesView;

public class CaseImagesViewingArea extends Viewer.Gui.ViewingArea.KeyImageAreaFactory
{

    public CaseImagesViewingArea(CaseEditorFrame teachingFile)
    {
        super(teachingFile);
    }

    @Override
    protected String getTitle()
    {
        return "Case Images";
    }

    @Override
    public SeriesView createSeriesView(ViewingArea parent, int areaId, Viewer.Imaging.Dataset.ImageDataset imageDataset)
    {
        SeriesView pane = super.createSeriesView(parent, areaId, imageDataset);
        // The same flag drives both settings, so interactivity and initial selection are always
        // opposite.
        pane.setInteractive(!imageDataset.isFiltered());
        pane.getLayoutModel().setSelected(imageDataset.isFiltered());
        return pane;
    }

    @Override
    protected SeriesView createSeriesView(ViewingArea parent, int areaId)
    {
        Viewer.KeyImage.KeyImageSeries keyImages = Viewer.KeyImage.KeyImageSeries.createSeries(mainframe.getSession().getUser());
        Viewer.Layout.SeriesViewDescription job = new Viewer.Layout.SeriesViewDescription();
        Viewer.Imaging.SliceDisplay.ViewerStack stack = Viewer.Imaging.SliceDisplay.ViewerStack.create(keyImages, job);
        Viewer.Gui.ViewingArea.GridHolder gridHolder = new Viewer.Gui.ViewingArea.GridHolder(job, stack);
        return createSeriesView(parent, gridHolder);
    }
}
