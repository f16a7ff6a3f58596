/*
 * Builds a fixed, ordered list of document models from document infos and tracks which document
 * and page are current across the whole group. Page navigation steps through the pages of the
 * current document, then crosses into the neighbouring document's first or last page, recording
 * whether the move went forward or backward. All selection goes through setSelectedPage, which
 * updates the selected flag of every page in every document, moves the current document and page,
 * and notifies the single group listener. Documents are numbered from 1, and each page model
 * carries that number so its owning document can be looked up.
 */
package com.syrobex.rwl.workflow.scanneddoc.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentInfo;

import java.util.Iterator;
import java.util.List;

public class ScannedDocumentGroupModel
{
	/**
	 * Immutable after construction; a document's list position is its document index minus one.
	 */
	private final List mDocumentModels;

	private ScannedDocumentModel mCurrentDocument;
	private PageFlippingDirection mPageFlippingDirection = PageFlippingDirection.FORWARD;
	private ScannedDocumentGroupModelListener mGroupModelListener;

	public ScannedDocumentGroupModel(List inDocumentInfos)
	{
		Preconditions.checkNotNull(inDocumentInfos);
		ImmutableList.Builder builder = ImmutableList.builder();

		// Indexes start at 1, so the first document gets index 1 but sits at position 0;
		// getDocumentModelFor depends on this offset.
		int documentIndex = 1;
		for (ScannedDocumentInfo documentInfo : (List<ScannedDocumentInfo>) inDocumentInfos)
		{
			builder.add(new ScannedDocumentModel(documentInfo, documentIndex++));
		}

		mDocumentModels = builder.build();
		// With no infos the current document stays null, which is why the navigation methods check
		// hasDocuments first.
		if (!inDocumentInfos.isEmpty())
		{
			mCurrentDocument = (ScannedDocumentModel) mDocumentModels.iterator().next();
		}
	}

	public List<ScannedDocumentModel> getDocumentModels()
	{
		return mDocumentModels;
	}

	public ScannedDocumentModel getDocumentModelFor(ScannedDocumentPageModel inPageModel)
	{
		// A page from document 3 maps to list position 2; an index outside the list makes get
		// throw IndexOutOfBoundsException.
		return (ScannedDocumentModel) mDocumentModels.get(inPageModel.getDocumentIndex() - 1);
	}

	public void setPageSelectionListener(ScannedDocumentGroupModelListener inPageSelectionListener)
	{
		// Once a non-null listener is set, any further call throws IllegalStateException.
		if (mGroupModelListener != null)
		{
			throw new IllegalStateException();
		}

		mGroupModelListener = inPageSelectionListener;
	}

	public boolean hasDocuments()
	{
		return !mDocumentModels.isEmpty();
	}

	public ScannedDocumentModel getCurrentDocument()
	{
		return mCurrentDocument;
	}

	public boolean nextPage()
	{
		if (!hasDocuments())
		{
			return false;
		}

		// Stays inside the current document first and looks at the next document only from the
		// last page; an empty next document stops navigation rather than being skipped.
		if (mCurrentDocument.hasNextPage())
		{
			setSelectedPage(mCurrentDocument.getNextPage(), PageFlippingDirection.FORWARD);
			return true;
		}
		else if (hasNextDocument() && getNextDocument().hasPages())
		{
			// go to the next document
			setSelectedPage(getNextDocument().getFirstPage(), PageFlippingDirection.FORWARD);
			return true;
		}

		return false;
	}

	public boolean previousPage()
	{
		if (!hasDocuments())
		{
			return false;
		}

		// Mirror of nextPage: stepping back from the first page lands on the previous document's
		// last page, and an empty previous document stops navigation.
		if (mCurrentDocument.hasPreviousPage())
		{
			setSelectedPage(mCurrentDocument.getPreviousPage(), PageFlippingDirection.BACKWARD);
			return true;
		}
		else if (hasPreviousDocument() && getPreviousDocument().hasPages())
		{
			// go to the previous document
			setSelectedPage(getPreviousDocument().getLastPage(), PageFlippingDirection.BACKWARD);
			return true;
		}

		return false;
	}

	public void setSelectedPage(ScannedDocumentPageModel inScannedDocumentPageModel)
	{
		// The one-argument overload always records FORWARD as the flipping direction.
		setSelectedPage(inScannedDocumentPageModel, PageFlippingDirection.FORWARD);
	}

	public void setSelectedPage(ScannedDocumentPageModel inScannedDocumentPageModel, PageFlippingDirection inFlippingDirection)
	{
		// The direction is stored before any page changes, so listeners notified below already see
		// the new direction.
		setPageFlippingDirection(inFlippingDirection);

		Iterator documentIterator = mDocumentModels.iterator();
		while (documentIterator.hasNext())
		{
			ScannedDocumentModel model = (ScannedDocumentModel) documentIterator.next();
			Iterator pageIterator = model.getPageModels().iterator();

			while (pageIterator.hasNext())
			{
				ScannedDocumentPageModel pageModel = (ScannedDocumentPageModel) pageIterator.next();

				// Every page in every document is visited, not just up to the match, so a page
				// selected earlier in another document is deselected too. ScannedDocumentPageModel
				// does not override equals, so only the same instance matches.
				boolean isCurrentPage = inScannedDocumentPageModel.equals(pageModel);
				pageModel.setSelected(isCurrentPage);
				// If the page belongs to no document, nothing ends up selected, the current
				// document is unchanged and no group listener fires.
				if (isCurrentPage)
				{
					setCurrentDocument(model);
					model.setCurrentPage(pageModel);
					firePageSelected(inScannedDocumentPageModel);
				}
			}
		}
	}

	public PageFlippingDirection getPageFlippingDirection()
	{
		return mPageFlippingDirection;
	}

	private void setPageFlippingDirection(PageFlippingDirection inPageFlippingDirection)
	{
		mPageFlippingDirection = inPageFlippingDirection;
	}

	private ScannedDocumentModel getPreviousDocument()
	{
		// Both neighbour lookups use the current document's position; callers test
		// hasPreviousDocument or hasNextDocument first, since get throws for position -1 or past
		// the end.
		return (ScannedDocumentModel) mDocumentModels.get(mDocumentModels.indexOf(mCurrentDocument) - 1);
	}

	private ScannedDocumentModel getNextDocument()
	{
		return (ScannedDocumentModel) mDocumentModels.get(mDocumentModels.indexOf(mCurrentDocument) + 1);
	}

	private boolean hasPreviousDocument()
	{
		return mDocumentModels.indexOf(mCurrentDocument) > 0;
	}

	private boolean hasNextDocument()
	{
		// With three documents and the current one at position 2, 2 + 1 < 3 is false, so there is
		// no next document.
		return mDocumentModels.indexOf(mCurrentDocument) + 1 < mDocumentModels.size();
	}

	private void firePageSelected(ScannedDocumentPageModel inScannedDocumentPageModel)
	{
		if (mGroupModelListener != null)
		{
			mGroupModelListener.pageSelected(inScannedDocumentPageModel);
		}
	}

	private void setCurrentDocument(ScannedDocumentModel inScannedDocumentModel)
	{
		mCurrentDocument = inScannedDocumentModel;
	}

	public enum PageFlippingDirection
	{
		FORWARD,
		BACKWARD
	}

	public interface ScannedDocumentGroupModelListener
	{
		public void pageSelected(ScannedDocumentPageModel inScannedDocumentPageModel);
	}
}
