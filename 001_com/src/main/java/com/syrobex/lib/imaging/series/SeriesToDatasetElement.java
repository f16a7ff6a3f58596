/*
 * Captures, once per image, the header properties that decide which dataset an image joins: SOP
 * instance UID, single-frame flag, width, height, echo number and series modality. Each value is
 * read back later through a getter.
 */
package com.syrobex.lib.imaging.series;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;

public class SeriesToDatasetElement {

	private String mSopInstanceUid;
	private boolean mSingleFrame;
	private int mEchoNumber;
	private int mImageWidth;
	private int mImageHeight;
	private Modality mModality;

	/**
	 * Looks up every value by the image's series header index. A missing frame count leaves the
	 * image single-frame, and missing columns, rows or echo number leave 0, so an absent element
	 * never stops construction.
	 */
	public SeriesToDatasetElement(SeriesHeader seriesHeader, ImageId imageId) {
		int imageIndex = imageId.getSeriesHeaderIndex();
		mSopInstanceUid = seriesHeader.getImageSopInstanceUid(imageIndex);

		mSingleFrame = true;
		try {
			mSingleFrame = seriesHeader.getImageNumberOfFrames(imageIndex) <= 1;
		}
		catch (SeriesHeaderMissingValueException e) {
			// ignore
		}

		mImageWidth = 0;
		try {
			mImageWidth = seriesHeader.getImageColumns(imageIndex);
		}
		catch (SeriesHeaderMissingValueException e) {
			// ignore
		}

		mImageHeight = 0;
		try {
			mImageHeight = seriesHeader.getImageRows(imageIndex);
		}
		catch (SeriesHeaderMissingValueException e) {
			// ignore
		}

		mEchoNumber = 0;
		try {
			mEchoNumber = seriesHeader.getImageEchoNumber(imageIndex);
		}
		catch (SeriesHeaderMissingValueException e) {
			// ignore
		}

		mModality = Modality.getInstance(seriesHeader.getSeriesModality());
	}

	public String getSopInstanceUid() {
		return mSopInstanceUid;
	}

	public Modality getModality() {
		return mModality;
	}

	public int getImageHeight() {
		return mImageHeight;
	}


	public int getImageWidth() {
		return mImageWidth;
	}

	public int getEchoNumber() {
		return mEchoNumber;
	}

	public boolean isSingleFrame() {
		return mSingleFrame;
	}
}
