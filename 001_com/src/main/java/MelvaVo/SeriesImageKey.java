/*
 * Value key for one image, made of a series instance UID and an image number, usable in hash maps
 * and sets.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;

public class SeriesImageKey
{
	private final String seriesUid;
	private final int imageNumber;

	/**
	 * Key of the empty dataset, built from its series UID and index.
	 */
	public static final SeriesImageKey EMPTY = new SeriesImageKey(DatasetDefaults.getEmptyDataset());

	public SeriesImageKey(String seriesUid, int imageNumber)
	{
		this.seriesUid = seriesUid;
		this.imageNumber = imageNumber;
	}

	public SeriesImageKey(ImageDataset dataset)
	{
		this(dataset.getSeriesHeader().getSeriesInstanceUid(), dataset.getIndex());
	}

	/**
	 * Prints as uid:number, for example "1.2.3:4".
	 */
	public String toString()
	{
		return seriesUid + ":" + imageNumber;
	}

	public String getSeriesUid()
	{
		return seriesUid;
	}

	public int getImageNumber()
	{
		return imageNumber;
	}
	public boolean equals(Object o)
	{
		if (!(o instanceof SeriesImageKey))
			return false;

		SeriesImageKey k = (SeriesImageKey)o;
		return seriesUid.equals(k.seriesUid) && imageNumber == k.imageNumber;
	}
	/**
	 * Combines the same two fields that equals compares, so equal keys hash alike.
	 */
	public int hashCode()
	{
		int result = 17;
		result = 37 * result + seriesUid.hashCode();
		result = 37 * result + imageNumber;
		return result;
	}
}
