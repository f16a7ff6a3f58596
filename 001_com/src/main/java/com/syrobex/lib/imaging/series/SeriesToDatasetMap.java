/*
 * Splits the images of one series into datasets. Each dataset is a list of image ids whose
 * SeriesToDatasetElement the ElementMatcher accepts as matching the first element of that dataset.
 * The constructor sorts the images with DatasetImageComparator and adds them one by one; each
 * addImage either appends the image to a matching dataset or opens a new one. Two parallel lists
 * hold each dataset's representative element and its images, and a map records each image's
 * dataset index. Public accessors synchronize on the instance, and a locked variant exposes the
 * whole header as one dataset and rejects changes.
 */
package com.syrobex.lib.imaging.series;

import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SeriesToDatasetMap {

	private final SeriesHeader mSeriesHeader;

	private final ElementMatcher mElementMatcher;

	/**
	 * Indexed like mDatasetElements: entry i holds the images of dataset i in the order they were
	 * added.
	 */
	private final List mDatasetImageIdLists = new ArrayList();

	/**
	 * Maps an image id to its Integer dataset index; addImage also uses it to ignore duplicates.
	 */
	private final Map mImageIdToDatasetIndexMap = new HashMap();

	/**
	 * Holds the element of the first image added to each dataset; later images are matched only
	 * against it.
	 */
	private final List mDatasetElements = new ArrayList();

	/**
	 * When set, a new image can only join the most recently opened dataset.
	 */
	private final boolean mOrderSeriesChronologically;

	public SeriesToDatasetMap(SeriesHeader seriesHeader, ElementMatcher elementMatcher) {
		mSeriesHeader = seriesHeader;
		mElementMatcher = elementMatcher;

		List imageIdsCopy = new ArrayList(mSeriesHeader.getImageIds());
		Collections.sort(imageIdsCopy, new DatasetImageComparator(mSeriesHeader));

		// This must be set before the loop below, because addImage reads it through
		// getDataSetIndex. It is true only for a series with at least one multi-frame image and a
		// matcher that asks for chronological order.
		mOrderSeriesChronologically = hasMultiframe(mSeriesHeader)
			&& elementMatcher.orderSeriesChronologically();

		for (ImageId imageId : (List<ImageId>) imageIdsCopy) {
			addImage(imageId);
		}
	}

	/**
	 * Leaves the header and matcher null and all lists empty; this is the base of the locked map,
	 * which overrides the methods that would need them.
	 */
	SeriesToDatasetMap() {
		mSeriesHeader = null;
		mElementMatcher = null;
		mOrderSeriesChronologically = false;
	}

	public synchronized int getNumberOfDatasets() {
		return mDatasetImageIdLists.size();
	}

	/**
	 * With no datasets, any index gives 0; otherwise an out-of-range index throws
	 * IndexOutOfBoundsException.
	 */
	public synchronized int getNumberOfDatasetImages(int datasetIndex) {
		if (mDatasetImageIdLists.isEmpty()) {
			return 0;
		}

		List imageIds = (List) mDatasetImageIdLists.get(datasetIndex);
		return imageIds.size();
	}

	public synchronized List<ImageId> getImageIdList(int datasetIndex) {
		if (mDatasetImageIdLists.isEmpty()) {
			return Collections.EMPTY_LIST;
		}

		// Returns a copy, so callers may change it without affecting the map; the empty case
		// returns the shared immutable empty list.
		List imageIdList = new ArrayList((List) mDatasetImageIdLists.get(datasetIndex));
		return imageIdList;
	}

	/**
	 * Returns the first image of the dataset; a dataset emptied by removeImage throws
	 * IndexOutOfBoundsException here.
	 */
	public synchronized ImageId getAnyImageId(int datasetIndex) {
		return (ImageId) ((List) mDatasetImageIdLists.get(datasetIndex)).get(0);
	}

	private boolean containsImageId(ImageId imageId) {
		return mImageIdToDatasetIndexMap.containsKey(imageId);
	}

	public synchronized int mapImageIdToDatasetIndex(ImageId imageId) {
		Integer datasetIndex = (Integer) mImageIdToDatasetIndexMap.get(imageId);
		if (datasetIndex == null) {
			throw new IllegalArgumentException("Image " + imageId
				+ " is not associated with a Dataset");
		}
		return datasetIndex.intValue();
	}

	/**
	 * Ignores an image that is already mapped. Otherwise it builds the image's element and appends
	 * the image to the matching dataset, or makes the element the representative of a new dataset
	 * at the end.
	 */
	public synchronized void addImage(ImageId imageId) {
		if (containsImageId(imageId)) {
			return;
		}

		SeriesToDatasetElement newElement = new SeriesToDatasetElement(mSeriesHeader, imageId);
		int elementIndex = getDataSetIndex(newElement);
		if (elementIndex >= 0) {
			addNewImageToDataset(elementIndex, imageId);
		}
		else {
			mDatasetElements.add(newElement);
			addNewImageToDataset(mDatasetElements.size() - 1, imageId);
		}
	}

	/**
	 * Lookup the dataset index for the provided SeriesToDatasetElement.
	 * <ul>
	 * <li>If the series is ordered chronologically, only the last dataset in the list is checked.</li>
	 * <li>Otherwise all datasets are searched for an element that matches the new element.</li>
	 * </ul>
	 *
	 * @param newElement The element to find the index for
	 * @return The index, or -1 if not found
	 */
	private int getDataSetIndex(SeriesToDatasetElement newElement) {
		// Example: for sorted elements A, A, B, A, the chronological path gives datasets [A, A],
		// [B], [A], while the full search gives [A, A, A], [B].
		if (mOrderSeriesChronologically) {
			return getLastMatchingDatasetIndex(newElement);
		}
		else {
			return getMatchingDatasetIndex(newElement);
		}
	}

	private int getMatchingDatasetIndex(SeriesToDatasetElement newElement) {
		for (int datasetIndex = 0; datasetIndex < mDatasetElements.size(); ++datasetIndex) {

			SeriesToDatasetElement existingDatasetElement =
				(SeriesToDatasetElement) mDatasetElements.get(datasetIndex);

			if (mElementMatcher.matches(existingDatasetElement, newElement)) {
				return datasetIndex;
			}
		}
		return -1;
	}

	private int getLastMatchingDatasetIndex(SeriesToDatasetElement newElement) {
		int datasetIndex = mDatasetElements.size() - 1;
		if (datasetIndex >= 0) {
			SeriesToDatasetElement existingDatasetElement =
				(SeriesToDatasetElement) mDatasetElements.get(datasetIndex);

			if (mElementMatcher.matches(existingDatasetElement, newElement)) {
				return datasetIndex;
			}
		}
		return -1;
	}

	/**
	 * An image whose frame count is missing counts as single-frame.
	 */
	private static boolean hasMultiframe(SeriesHeader seriesHeader) {
		for (int imageIndex = 0; imageIndex < seriesHeader.getNumberOfImages(); ++imageIndex) {
			try {
				if (seriesHeader.getImageNumberOfFrames(imageIndex) > 1) {
					return true;
				}
			}
			catch (SeriesHeaderMissingValueException e) {
				// ignore
			}
		}
		return false;
	}

	/**
	 * Removes the image from each dataset list; emptied lists stay in place, so later dataset
	 * indices do not shift.
	 */
	public synchronized void removeImage(ImageId imageId) {
		for (Iterator iter = mDatasetImageIdLists.iterator(); iter.hasNext();) {
			List imageIds = (List) iter.next();
			imageIds.remove(imageId);
		}
	}

	/**
	 * datasetIndex equals the list size only when addImage has just added a new element, which
	 * keeps the two lists the same length.
	 */
	private void addNewImageToDataset(int datasetIndex, ImageId imageId) {
		if (mDatasetImageIdLists.size() == datasetIndex) {
			mDatasetImageIdLists.add(new ArrayList());
		}
		List imageIdsHolder = (List) mDatasetImageIdLists.get(datasetIndex);
		imageIdsHolder.add(imageId);
		mImageIdToDatasetIndexMap.put(imageId, datasetIndex);
	}

	/**
	 * Returns a map that treats all of the header's images as one dataset, in header index order
	 * rather than comparator order. It ignores the dataset index it is given and throws
	 * UnsupportedOperationException on addImage and removeImage. Its overrides are not
	 * synchronized and read the header on every call.
	 */
	public static SeriesToDatasetMap createHeaderLockedSeriesToDatasetMap(
			final SeriesHeader seriesHeader) {

		return new SeriesToDatasetMap() {
			@Override
			public void addImage(ImageId imageId) {
				throw new UnsupportedOperationException(
					"Cannot add an image to a locked SeriesToDatasetMap");
			}

			@Override
			public void removeImage(ImageId imageId) {
				throw new UnsupportedOperationException(
					"Cannot remove an image from a locked SeriesToDatasetMap");
			}

			@Override
			public int getNumberOfDatasets() {
				return 1;
			}

			@Override
			public int getNumberOfDatasetImages(int datasetIndex) {
				return seriesHeader.getNumberOfImages();
			}

			@Override
			public List<ImageId> getImageIdList(int datasetIndex) {
				int numberOfDatasetImages = getNumberOfDatasetImages(datasetIndex);
				List imageIdList = new ArrayList(numberOfDatasetImages);
				for (int imageIndex = 0; imageIndex < numberOfDatasetImages; ++imageIndex) {
					imageIdList.add(seriesHeader.getImageId(imageIndex));
				}
				return imageIdList;
			}

			@Override
			public ImageId getAnyImageId(int datasetIndex) {
				return seriesHeader.getImageId(0);
			}

			@Override
			public int mapImageIdToDatasetIndex(ImageId imageId) {
				return 0;
			}
		};
	}
}
