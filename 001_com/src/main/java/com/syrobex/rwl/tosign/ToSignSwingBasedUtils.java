/*
 * Static helpers for the signing worklist. They turn service exceptions into warning dialogs, ask
 * whether to discard edits, find a signing item by id, and work out which of several linked orders
 * leads. getOrderLinkingInfo gets the ids linked to an item, or just the item itself when linking
 * is unavailable. createUwii combines those ids with the loaded orders into one universal id, and
 * getLeadingOrder picks the first order matching that id. The class keeps no state.
 */
package com.syrobex.rwl.tosign;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.serialization.exception.InsufficientPrivilegeException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.orderlinkingservice.lib.OrderLinkingService1;
import com.syrobex.rwl.dataservice.OrderLinkingService;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklistservice.lib.exception.AlreadySignedException;
import com.syrobex.worklistservice.lib.exception.ReportNotFoundException;
import com.syrobex.worklistservice.lib.exception.SignatureLockedException;
import com.syrobex.worklistservice.lib.exception.SignatureNotActiveException;
import com.syrobex.worklistservice.lib.exception.SignatureNotFoundException;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

class ToSignSwingBasedUtils
{
	/**
	 * The first matching instanceof branch picks the message, and each call shows exactly one
	 * warning; any unmatched exception gets a generic message built from the title.
	 */
	public static void handleException(String title, ServiceException ex)
	{
		if (ex instanceof AlreadySignedException)
		{
			AlreadySignedException e = (AlreadySignedException) ex;
			showWarningDialog("The report is already signed by: " + e.getSignatureOwner(), title);
		} 
		else if (ex instanceof SignatureLockedException)
		{
			SignatureLockedException e = (SignatureLockedException) ex;
			showWarningDialog("The report can not be signed.\nIt's locked by: " + e.getlockOwner(), title);
		} 
		else if (ex instanceof SignatureNotActiveException)
		{
			showWarningDialog("The report is not yet ready to be signed.\n", title);
		} 
		else if (ex instanceof SignatureNotFoundException)
		{
			showWarningDialog("The signature request does not exist.", title);
		} 
		else if (ex instanceof ReportNotFoundException)
		{
			showWarningDialog("HL7 report is not available.", title);
		} 
		else if (ex instanceof InsufficientPrivilegeException)
		{
			showWarningDialog("You don't have the privilege to use the Signing Worklist.\nPlease, contact you PACS admin.", title);
		} 
		else if (ex instanceof WorklistQueryServiceException)
		{
			showWarningDialog("Unable to obtain order info.", title);
		} 
		else
		{
			showWarningDialog("An error occured on " + title + ".", title);
		}
	}

	public static void showWarningDialog(String message, String title)
	{
		// No parent component is passed.
		MultiMonitorOptionDialog.showMessageDialog(null, message, title, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Returns true only for the Yes answer; any other response counts as no.
	 */
	public static boolean confirmDiscardChanges()
	{
		final int userResponse = MultiMonitorOptionDialog
				.showConfirmDialog(null, "Do you want to discard the changes?", "Report Changed",
						JOptionPane.YES_NO_OPTION);
		return userResponse == JOptionPane.YES_OPTION;
	}

	/**
	 * Linear search comparing ids with equals; returns the first match, or null when nothing
	 * matches or the list is empty.
	 */
	public static SigningItem findItem(List<SigningItem> items, SigningItemId id)
	{
		for (SigningItem item : items)
		{
			if (item.getItemId().equals(id))
			{
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Without an OrderLinkingService1 the result is a one-element list holding only itemId, so
	 * callers still get the item itself; otherwise the linking service's answer is returned as is.
	 */
	public static List<WorkflowItemId> getOrderLinkingInfo(WorkflowItemId itemId, OrderLinkingService orderLinking)
			throws WorklistQueryServiceException, ServiceException
	{
		OrderLinkingService1 linkingService1 = orderLinking.getOrderLinkingService1();
		if (linkingService1 != null)
			return linkingService1.queryLinkingInformation(itemId);

		return Lists.newArrayList(itemId);
	}
	
	public static WorklistOrder getLeadingOrder(List<WorkflowItemId> itemIds, List<WorklistOrder> items)
	{
		return getLeadingOrder(items, createUwii(itemIds, items));
	}
	
	public static WorklistOrder getLeadingOrder(List<WorklistOrder> items, UniversalWorkflowItemId uwii)
	{
		// The universal id is converted back to a WorkflowItemId and the orders are filtered on
		// it; get(0) throws IndexOutOfBoundsException if no order matches, so at least one must.
		List<WorklistOrder> filteredItems = CollectionUtilities.filter(items, matchItemId(WorklistOrderUtils.convert(uwii)));
		return filteredItems.get(0);
	}
	
	/**
	 * Fails fast on a null list (NullPointerException) or an empty one (IllegalStateException),
	 * because the fallback id comes from the first order.
	 */
	public static UniversalWorkflowItemId createUwii(List<WorkflowItemId> itemIds, List<WorklistOrder> worklistOrders)
	{
		Preconditions.checkNotNull(worklistOrders);
		Preconditions.checkState(!worklistOrders.isEmpty());
		WorklistOrder worklistOrder = worklistOrders.get(0);

		UniversalWorkflowItemId uwiAll = new UniversalWorkflowItemId(com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorfklowItemId(worklistOrder));
		
		// With no linked ids, or when the first linked id matches no order, the fallback built
		// from the first order is returned.
		if (itemIds.isEmpty())
		{
			return uwiAll;
		}
		
		// Only the first linked id counts as the active one; any others are not consulted here.
		final WorkflowItemId activeItemId = itemIds.get(0);
		List<WorklistOrder> itemIdEquals = CollectionUtilities.filter(worklistOrders, matchItemId(activeItemId));
		if (itemIdEquals.isEmpty())
		{
			return uwiAll;
		}

		// Every order except the active one contributes its accession number. For orders A1, A2,
		// A3 with active id A2, the result carries A2's accession and patient id plus the set {A1,
		// A3}.
		ArrayList<WorklistOrder> nonActiveOrders = CollectionUtilities.filter(worklistOrders, notMatchItemId(activeItemId));
		WorkflowItemId id = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorfklowItemId(itemIdEquals.get(0));
		// Lists.transform gives a lazy view; ImmutableSet.copyOf then materialises it and
		// collapses duplicate accession numbers.
		List<String> list = Lists.transform(nonActiveOrders, com.syrobex.datamodels.worklist.util.WorklistOrderUtils.EXTRACT_ACCESSION_FROM_ORDER);
		return new UniversalWorkflowItemId(id.getAccessionNumber(), id.getPatientId(), ImmutableSet.copyOf(list));
	}

	/**
	 * This and notMatchItemId are exact complements, so together they split a list into the active
	 * order(s) and the rest.
	 */
	private static Predicate<WorklistOrder> matchItemId(final WorkflowItemId activeItemId)
	{
		return new Predicate<WorklistOrder>() {

			@Override
			public boolean apply(WorklistOrder input)
			{
				return com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorfklowItemId(input).equals(activeItemId);
			}
		};
	}

	private static Predicate<WorklistOrder> notMatchItemId(final WorkflowItemId activeItemId)
	{
		return new Predicate<WorklistOrder>() {

			@Override
			public boolean apply(WorklistOrder input)
			{
				return !com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorfklowItemId(input).equals(activeItemId);
			}
		};
	}

	private ToSignSwingBasedUtils()
	{
		// Not used
	}
}
