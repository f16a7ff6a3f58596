/*
 * Represents one scanned document in a group as a set of page models kept sorted by PageId, file
 * number first, then image number. Each added page gets a PageId whose file number is a position
 * of its file in the document's file-info list, so a file listed twice yields two distinct file
 * numbers. A current page is kept for next and previous navigation. Two listener lists are
 * notified: one when a page is added, and one whenever any page's selection changes, reporting
 * whether any page of this document is now selected. A display title can be derived from the file
 * type, the description or the index.
 */
package com.syrobex.rwl.workflow.scanneddoc.model;

import StringUtilities.StringCheck;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentInfo;
import com.syrobex.datamodels.scanneddocument.ScannedFileId;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc.FormatCompatibility;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel.PageId;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel.ScannedDocumentPageModelComparator;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel.ScannedDocumentPageModelListener;
import com.syrobex.rwl.workflow.scanneddoc.util.ImageFile;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ScannedDocumentModel
{
	/**
	 * Receive whether the document as a whole now has a selected page.
	 */
	private final List mPageSelectionListeners;
	private final List mPageAddedListeners;
	/**
	 * One shared listener attached to every added page; it recomputes the document-level
	 * selection.
	 */
	private final ScannedDocumentPageModelListener mPageSelectionListener;
	private final Set mSortedPageModels;

	private final ScannedDocumentInfo mDocumentInfo;
	private final int mDocumentIndex;
	/**
	 * Maps each file id to the 1-based positions it holds in the document's file list; a file id
	 * listed twice maps to two numbers.
	 */
	private final ListMultimap mFileNumberMap;
	private ScannedDocumentPageModel mCurrentPage;

	public ScannedDocumentModel(ScannedDocumentInfo inDocumentInfo, int inDocumentIndex)
	{
		this.mDocumentInfo = inDocumentInfo;
		this.mDocumentIndex = inDocumentIndex;
		mFileNumberMap = buildFileNumberMap(mDocumentInfo);

		mPageSelectionListeners = Lists.newArrayList();
		mPageAddedListeners = Lists.newArrayList();
		mPageSelectionListener = createPageListener();

		mSortedPageModels = new TreeSet(new ScannedDocumentPageModelComparator());
	}

	public ScannedDocumentInfo getDocumentInfo()
	{
		return mDocumentInfo;
	}

	public int getDocumentIndex()
	{
		return mDocumentIndex;
	}

	public ScannedDocumentPageModel addPage(ScannedFileInfo inFileInfo, int inPageNumber, ImageFile inImageFile, FormatCompatibility inFormatCompatibility)
	{
		// The PageId pairs the first unused file number for this file id with the given page
		// number.
		PageId pageId = createPageId(inPageNumber, inFileInfo.getFileId());
		ScannedDocumentPageModel pageModel = new ScannedDocumentPageModel(inImageFile, inFileInfo, getDocumentIndex(), pageId, inFormatCompatibility);

		pageModel.addModelListener(mPageSelectionListener);
		mSortedPageModels.add(pageModel);

		// Only the page with PageId 1.1 becomes current automatically, and only while no current
		// page is set; if that page is never added, the current page stays null until
		// setCurrentPage is called.
		if (mCurrentPage == null)
		{
			if (pageModel.getPageId().isFirst())
			{
				setCurrentPage(pageModel);
			}
		}

		firePageAdded(pageModel);
		return pageModel;
	}

	private PageId createPageId(int inPageNumber, ScannedFileId inScannedFileId)
	{
		// Example: a file id at positions 2 and 5 whose page 2.1 already exists gets 5.1 for page
		// 1; a third add of page 1 throws. A file id not in the list gives an empty list from the
		// multimap, so it throws at once.
		Iterator numberList = mFileNumberMap.get(inScannedFileId).iterator();

		while (numberList.hasNext())
		{
			int fileNumber = ((Integer) numberList.next()).intValue();
			PageId pageId = new PageId(fileNumber, inPageNumber);

			if (!pageIdExists(pageId))
			{
				return pageId;
			}
		}

		throw new IllegalStateException(
				"Scanned Document " + inScannedFileId + " is already added in document " + this.getDocumentInfo() + ". Cannot add it twice ! ");
	}

	public void addPageSelectionListener(ScannedDocumentModelPageSelectionListener inPageSelectionListener)
	{
		mPageSelectionListeners.add(inPageSelectionListener);
	}

	public void addPageAddedListener(ScannedDocumentModelPageAddedListener inPageAddedListener)
	{
		mPageAddedListeners.add(inPageAddedListener);
	}

	public List getPageModels()
	{
		// Each call copies the sorted set into a new immutable list, so callers cannot change the
		// set, and the navigation methods below build a fresh copy on each call.
		return ImmutableList.copyOf(mSortedPageModels);
	}

	public int getPageCount()
	{
		return mSortedPageModels.size();
	}

	public void setCurrentPage(ScannedDocumentPageModel inScannedDocumentPageModel)
	{
		mCurrentPage = inScannedDocumentPageModel;
	}

	public ScannedDocumentPageModel getFirstPage()
	{
		if (!hasPages())
		{
			return null;
		}

		// Index 0 of the sorted copy is the page with the lowest PageId.
		return (ScannedDocumentPageModel) getPageModels().get(0);
	}

	public ScannedDocumentPageModel getLastPage()
	{
		if (!hasPages())
		{
			return null;
		}

		return (ScannedDocumentPageModel) getPageModels().get(getPageCount() - 1);
	}

	public ScannedDocumentPageModel getCurrentPage()
	{
		return mCurrentPage;
	}

	public boolean hasPages()
	{
		return !mSortedPageModels.isEmpty();
	}

	public ScannedDocumentPageModel getNextPage()
	{
		List pages = getPageModels();
		// indexOf gives -1 when the current page is null or absent, so getNextPage then returns
		// the first page and hasNextPage is true for any non-empty document.
		return (ScannedDocumentPageModel) pages.get(pages.indexOf(mCurrentPage) + 1);
	}

	public boolean hasNextPage()
	{
		return getPageModels().indexOf(mCurrentPage) + 1 < getPageModels().size();
	}

	public boolean hasPreviousPage()
	{
		return getPageModels().indexOf(mCurrentPage) > 0;
	}

	public ScannedDocumentPageModel getPreviousPage()
	{
		List pages = getPageModels();
		return (ScannedDocumentPageModel) pages.get(pages.indexOf(mCurrentPage) - 1);
	}

	public int getPageNumber(PageId inScannedDocumentPageModelPageId)
	{
		// The number is a 1-based position in sorted order across all files: with pages 1.1, 1.2
		// and 2.1, page 2.1 is number 3.
		int pageNumber = 1;
		for (ScannedDocumentPageModel pageModel : (Set<ScannedDocumentPageModel>) mSortedPageModels)
		{
			if (pageModel.getPageId().equals(inScannedDocumentPageModelPageId))
			{
				return pageNumber;
			}

			pageNumber++;
		}

		// Thrown for any PageId that no page of this document has.
		throw new IllegalArgumentException("Page " + inScannedDocumentPageModelPageId + " is not part of document " + this.toString());
	}

	@Override
	public String toString()
	{
		// Falls back to the source label when no description is set.
		String description = (getDocumentInfo().getDocumentDescription() == null) ? getDocumentInfo().getDocumentSourceLabel()
				: getDocumentInfo().getDocumentDescription();
		return "Doc#" + getDocumentIndex() + ": " + description;
	}

	/**
	 * Example: a document with index 2 whose first file has a blank type and whose description is
	 * blank is titled "Document #2".
	 */
	public static String computeTitleLabel(ScannedDocumentModel inDocumentModel)
	{
		// take the file type of the first file if there is one
		List fileInfoList = inDocumentModel.getDocumentInfo().getScannedFileInfoList();
		String title = fileInfoList.isEmpty() ? null : ((ScannedFileInfo) fileInfoList.get(0)).getFileType();
		if (!StringCheck.isStringBlank(title))
		{
			return title;
		}

		// otherwise take the description
		title = inDocumentModel.getDocumentInfo().getDocumentDescription();
		if (!StringCheck.isStringBlank(title))
		{
			return title;
		}

		// otherwise take the index in the group
		return "Document #" + inDocumentModel.getDocumentIndex();
	}

	private ScannedDocumentPageModelListener createPageListener()
	{
		ScannedDocumentPageModelListener selectionListener = new ScannedDocumentPageModelListener()
		{
			@Override
			public void selected(boolean inSelected)
			{
				// Recomputed from all pages instead of using inSelected, because one page of this
				// document may be deselected while another stays selected.
				boolean selected = false;
				Iterator iter = getPageModels().iterator();
				while (iter.hasNext())
				{
					ScannedDocumentPageModel pageModel = (ScannedDocumentPageModel) iter.next();
					if (pageModel.isSelected())
					{
						selected = true;
						break;
					}
				}

				fireDocumentSelected(selected);
			}
		};

		return selectionListener;
	}

	private boolean pageIdExists(PageId inPageId)
	{
		// Linear scan comparing PageIds by value through equals.
		Iterator iter = mSortedPageModels.iterator();
		while (iter.hasNext())
		{
			ScannedDocumentPageModel pageModel = (ScannedDocumentPageModel) iter.next();
			if (pageModel.getPageId().equals(inPageId))
			{
				return true;
			}
		}

		return false;
	}

	final void fireDocumentSelected(boolean inSelected)
	{
		// Listeners are copied first, so a listener added during notification does not disturb the
		// loop.
		ImmutableList listeners = ImmutableList.copyOf(mPageSelectionListeners);

		for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
		{
			((ScannedDocumentModelPageSelectionListener) iterator.next()).documentSelected(inSelected);
		}
	}

	private void firePageAdded(ScannedDocumentPageModel inScannedDocPageModel)
	{
		ImmutableList listeners = ImmutableList.copyOf(mPageAddedListeners);

		for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
		{
			((ScannedDocumentModelPageAddedListener) iterator.next()).pageAdded(inScannedDocPageModel);
		}
	}

	private static ListMultimap buildFileNumberMap(ScannedDocumentInfo inDocumentInfo)
	{
		ListMultimap builder = ArrayListMultimap.create();

		// File numbers start at 1 so that PageId.isFirst matches the first listed file.
		int fileIndex = 1;
		Iterator iter = inDocumentInfo.getScannedFileInfoList().iterator();
		while (iter.hasNext())
		{
			ScannedFileInfo fileInfo = (ScannedFileInfo) iter.next();
			builder.put(fileInfo.getFileId(), fileIndex++);
		}

		return builder;
	}

	public interface ScannedDocumentModelPageAddedListener
	{
		public void pageAdded(ScannedDocumentPageModel inNewlyAddedPage);
	}

	public interface ScannedDocumentModelPageSelectionListener
	{
		public void documentSelected(boolean inSelected);
	}
}
