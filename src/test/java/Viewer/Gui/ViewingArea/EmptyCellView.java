package Viewer.Gui.ViewingArea;

import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * A series view of an empty cell, which shows the empty dataset as the viewing area gives it. The
 * view is a Swing panel, which a headless run cannot lay out: it is allocated without its constructor.
 */
public class EmptyCellView extends SeriesView
{
	EmptyCellView()
	{
		super(null, null, null, false, 0, false);
	}

	@Override
	public ImageDataset getDataset()
	{
		return DatasetDefaults.getEmpty();
	}

	public static SeriesView create() throws Exception
	{
		Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		return (SeriesView)((Unsafe)unsafe.get(null)).allocateInstance(EmptyCellView.class);
	}
}
