/*
 * Holds the viewer's state: a fixed main order, an immutable set of prior orders, the currently
 * selected order and the content to display. Changing the selection or the content notifies the
 * one registered listener synchronously, on the caller's thread. Content comes in three kinds.
 * MessageContent holds text with an optional icon. ErrorMessageContent is a message with a warning
 * icon. ScannedDocumentGroupContent holds a document group plus a partial-results flag. The viewer
 * switches on getType to render each kind.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentGroupModel;

import java.util.Collection;
import java.util.Set;

import javax.swing.Icon;

public class ScannedDocViewerModelImpl implements ScannedDocViewerModel {
	
	private final Set mPriorOrders;
	private final WorklistOrder mMainOrder;
	
	private ScannedDocViewerModelListener mListener;
	
	private WorklistOrder mSelectedOrder;
	private ScannedDocViewerContent mContent;
	
	public ScannedDocViewerModelImpl(WorklistOrder mainOrder, Set priorOrders) {
		mMainOrder = Preconditions.checkNotNull(mainOrder);
		// Copied into an immutable set, so later changes to the caller's set do not affect this
		// model.
		mPriorOrders  = ImmutableSet.copyOf((Collection) Preconditions.checkNotNull(priorOrders));
		mSelectedOrder = null;
		// Starts with no selection and an empty message, so a viewer can render something before
		// any search runs.
		mContent = new MessageContent("");
	}
	
	public void setSelectedOrder(WorklistOrder worklistOrder) {
		Preconditions.checkNotNull(worklistOrder);
		
		// An equal order returns without firing; this keeps re-selection from starting a duplicate
		// search.
		if (worklistOrder.equals(mSelectedOrder)) {
			return;
		}
		
		mSelectedOrder = worklistOrder;

		fireSelectedOrder();
	}
	
	public WorklistOrder getMainOrder() {
		return mMainOrder;
	}

	public WorklistOrder getSelectedOrder() {
		return mSelectedOrder;
	}

	/**
	 * Adds the main order to a fresh copy of the priors; if the main order is already among them,
	 * the set keeps one entry. A new immutable set is returned on every call.
	 */
	public Set getAllOrders() {
		Set allOrders = Sets.newHashSet(mPriorOrders);
		allOrders.add(mMainOrder);
		
		return ImmutableSet.copyOf(allOrders);
	}

	public ScannedDocViewerContent getContent() {
		return mContent;
	}

	/**
	 * Fires on every call, even for the same content object, so each call causes a full UI rebuild
	 * in the viewer.
	 */
	public void setContent(ScannedDocViewerContent content) {
		mContent = content;
		
		fireContentChanged();
	}
	
	/**
	 * A listener can be set only once; a second call throws IllegalStateException. Setting null
	 * while none is set leaves the model without a listener.
	 */
	public void setListener(ScannedDocViewerModelListener listener) {
		if (mListener != null) {
			throw new IllegalStateException();
		}
		
		mListener = listener;
	}
	
	private void fireSelectedOrder() {
		if (mListener != null) {
			mListener.orderSelected(mSelectedOrder);
		}
	}
	
	private void fireContentChanged() {
		if (mListener != null) {
			mListener.contentChanged(mContent);
		}
	}

	public static class ErrorMessageContent extends MessageContent {

		public ErrorMessageContent(String message) {
			// The warning icon comes from DesktopUtilitiesGuiCache; plain MessageContent built
			// with only a message carries a null icon.
			super(message, DesktopUtilitiesGuiCache.loadImage("warning.png"));
		}

	}

	public static class MessageContent implements ScannedDocViewerContent {

		private final String mMessage;
		private final Icon mIcon;

		public MessageContent(String message) {
			this(message, null);
		}

		public MessageContent(String message, Icon icon) {
			mMessage = message;
			mIcon = icon;
		}

		public Icon getIcon() {
			return mIcon;
		}
		
		public String getMessage() {
			return mMessage;
		}

		public ScannedDocViewerContentType getType() {
			return ScannedDocViewerContentType.MESSAGE;
		}
	}

	public interface ScannedDocViewerContent {
		
		public ScannedDocViewerContentType getType();

		public enum ScannedDocViewerContentType {
			SCANNED_DOC,
			MESSAGE;
		}

	}

	public interface ScannedDocViewerModelListener {
		
		public void orderSelected(WorklistOrder workflowItemId);
		
		public void contentChanged(ScannedDocViewerContent content);
	}

	public static class ScannedDocumentGroupContent implements ScannedDocViewerContent {

		private final ScannedDocumentGroupModel mDocumentGroupModel;
		private final boolean mHasPartialResults;

		public ScannedDocumentGroupContent(ScannedDocumentGroupModel documentGroupModel, boolean hasPartialResults) {
			mDocumentGroupModel = documentGroupModel;
			mHasPartialResults = hasPartialResults;
		}

		public boolean hasPartialResults() {
			return mHasPartialResults;
		}

		public ScannedDocumentGroupModel getDocumentGroupModel() {
			return mDocumentGroupModel;
		}

		@Override
		public ScannedDocViewerContentType getType() {
			return ScannedDocViewerContentType.SCANNED_DOC;
		}
	}
}
