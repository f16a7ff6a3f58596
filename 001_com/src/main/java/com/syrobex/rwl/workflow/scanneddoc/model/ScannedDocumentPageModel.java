/*
 * Holds one page of a scanned document: its image file, source file info, owning document index,
 * format compatibility, a PageId and a selected flag. Changing the flag notifies the registered
 * listeners with the new value, and setting it to the value it already has does nothing. PageId
 * orders pages by file number, then image number, and its equality and hashing cover both numbers.
 * The nested comparator lets sorted collections order page models by their PageId.
 */
package com.syrobex.rwl.workflow.scanneddoc.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc.FormatCompatibility;
import com.syrobex.rwl.workflow.scanneddoc.util.ImageFile;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ScannedDocumentPageModel
{
	/**
	 * Package-private and final; the comparator below reads it directly.
	 */
	final PageId mPageId;

	private final List mListeners;
	private final ImageFile mImageFile;
	private final ScannedFileInfo mScannedFileInfo;
	private final int mDocumentIndex;
	private final FormatCompatibility mFormatCompatibility;

	private boolean mSelected;

	public ScannedDocumentPageModel(ImageFile inImageFile, ScannedFileInfo inScannedFileInfo,
			int inDocumentIndex, PageId inScannedDocumentPageModelPageId, FormatCompatibility inFormatCompatibility)
	{
		mImageFile = inImageFile;
		mScannedFileInfo = inScannedFileInfo;
		mDocumentIndex = inDocumentIndex;
		mPageId = inScannedDocumentPageModelPageId;
		mFormatCompatibility = inFormatCompatibility;

		mListeners = Lists.newArrayList();
	}

	public ImageFile getImageFile()
	{
		return mImageFile;
	}

	public ScannedFileInfo getScannedFileInfo()
	{
		return mScannedFileInfo;
	}

	public FormatCompatibility getFormatCompatibility()
	{
		return mFormatCompatibility;
	}

	public void setSelected(boolean inSelected)
	{
		// Skipping unchanged values keeps listeners quiet when a caller reapplies the same state
		// to every page.
		if (inSelected == mSelected)
		{
			return;
		}

		mSelected = inSelected;
		fireSelected();
	}

	public boolean isSelected()
	{
		return mSelected;
	}

	public void addModelListener(ScannedDocumentPageModelListener inModelListener)
	{
		mListeners.add(inModelListener);
	}

	public void removeModelListener(ScannedDocumentPageModelListener inModelListener)
	{
		mListeners.remove(inModelListener);
	}

	private void fireSelected()
	{
		// Iterating over a copy lets a listener remove itself during notification without
		// disturbing the loop.
		Iterator iter = ImmutableList.copyOf(mListeners).iterator();
		while (iter.hasNext())
		{
			ScannedDocumentPageModelListener listener = (ScannedDocumentPageModelListener) iter.next();
			listener.selected(mSelected);
		}
	}

	public PageId getPageId()
	{
		return mPageId;
	}

	public int getDocumentIndex()
	{
		return mDocumentIndex;
	}

	@Override
	public String toString()
	{
		return "Page " + mPageId + (isSelected() ? "(selected)" : "");
	}

	public static class PageId implements Comparable<PageId>
	{
		private final Integer mFileNumber;
		private final Integer mImageNumber;

		public PageId(int inFileNumber, int inImageNumber)
		{
			mFileNumber = inFileNumber;
			mImageNumber = inImageNumber;
		}

		public boolean isFirst()
		{
			// True only for 1.1, the first image of the file at position 1.
			return mFileNumber.intValue() == 1 && mImageNumber.intValue() == 1;
		}

		@Override
		public int compareTo(PageId inScannedDocumentPageModelPageId)
		{
			// A null argument returns -1, placing this id before it instead of throwing.
			if (inScannedDocumentPageModelPageId == null)
			{
				return -1;
			}

			// Example: 1.3 against 2.1 is decided by file number, so 1.3 comes first; 2.1 against
			// 2.4 falls through to the image numbers.
			int fileNumberCompare = mFileNumber.compareTo(inScannedDocumentPageModelPageId.mFileNumber);
			if (fileNumberCompare != 0)
			{
				return fileNumberCompare;
			}

			return mImageNumber.compareTo(inScannedDocumentPageModelPageId.mImageNumber);
		}

		@Override
		public String toString()
		{
			return this.mFileNumber + "." + this.mImageNumber;
		}

		@Override
		public int hashCode()
		{
			int prime = 31;
			int result = 1;
			// Both numbers are combined with the multiplier 31, matching equals so that equal ids
			// hash alike; the null branches cannot be reached through the constructor, which boxes
			// int arguments.
			result = prime * result + ((this.mImageNumber == null) ? 0 : this.mImageNumber.hashCode());
			result = prime * result + ((this.mFileNumber == null) ? 0 : this.mFileNumber.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object inObject)
		{
			if (this == inObject)
			{
				return true;
			}

			if (inObject == null)
			{
				return false;
			}

			// Requires the exact same class, so a subclass instance never equals a PageId.
			if (getClass() != inObject.getClass())
			{
				return false;
			}

			PageId pageModelPageId = (PageId) inObject;
			if (mImageNumber == null)
			{
				if (pageModelPageId.mImageNumber != null)
				{
					return false;
				}
			}
			else if (!this.mImageNumber.equals(pageModelPageId.mImageNumber))
			{
				return false;
			}

			if (this.mFileNumber == null)
			{
				if (pageModelPageId.mFileNumber != null)
				{
					return false;
				}
			}
			else if (!this.mFileNumber.equals(pageModelPageId.mFileNumber))
			{
				return false;
			}

			return true;
		}
	}

	public static class ScannedDocumentPageModelComparator implements Comparator<ScannedDocumentPageModel>
	{
		@Override
		public int compare(ScannedDocumentPageModel inScannedDocumentPageModel,
				ScannedDocumentPageModel inScannedDocumentPageModel2)
		{
			// Ordering depends only on PageId, so a TreeSet using this comparator treats two page
			// models with equal PageIds as one element and keeps the one added first.
			return inScannedDocumentPageModel.mPageId.compareTo(inScannedDocumentPageModel2.mPageId);
		}
	}

	public interface ScannedDocumentPageModelListener
	{
		public void selected(boolean inSelected);
	}
}
