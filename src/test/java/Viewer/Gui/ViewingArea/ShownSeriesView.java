package Viewer.Gui.ViewingArea;

import static Viewer.Unconstructed.allocate;

import Viewer.Imaging.Dataset.ImageDataset;

/**
 * A series view attached to a viewing area, showing one dataset. The view is a Swing panel, which
 * a headless run cannot build: it is allocated without its constructor.
 */
public class ShownSeriesView extends SeriesView
{
	private ImageDataset dataset;
	private ViewingArea area;

	ShownSeriesView()
	{
		super(null, null, null, false, 0, false);
	}

	public static SeriesView create(ImageDataset dataset, ViewingArea area) throws Exception
	{
		ShownSeriesView view = (ShownSeriesView) allocate(ShownSeriesView.class);
		view.dataset = dataset;
		view.area = area;
		return view;
	}

	@Override
	public boolean isAttached()
	{
		return true;
	}

	@Override
	public ImageDataset getDataset()
	{
		return dataset;
	}

	@Override
	public ViewingArea getViewingArea()
	{
		return area;
	}
}
