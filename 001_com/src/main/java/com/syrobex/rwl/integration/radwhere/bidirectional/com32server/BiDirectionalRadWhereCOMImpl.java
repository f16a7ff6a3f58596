/*
 * Implements the bidirectional facade on top of a COM object and the COM event handler. The
 * constructor builds the handler first and passes it into the COM object, so setListener on the
 * facade reaches the handler that receives COM events. load connects and then retries start a
 * bounded number of times, and logout logs out, stops and disconnects in that order. The add and
 * remove calls read back the current dictation to report whether the change took effect.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereFacade;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities;
import com.syrobex.rwl.integration.radwhere.bidirectional.RadWhereException;

import ezjcom.JComException;

import java.util.Collection;

public class BiDirectionalRadWhereCOMImpl implements BiDirectionalRadWhereFacade {

	/**
	 * The wait after every failed start attempt, including the last one.
	 */
	private static final int START_RETRY_DELAY_MS = 200;
	private static final int MAX_START_RETRY_ATTEMPTS = 5;

	private final BiDirectionalRadWhereCOMObject mRadWhereCOMObject;
	private final BiDirectionalRadWhereCOMEventHandler mRadWhereCOMEventHandler;
	private final String mDictationSystemLabel;

	public BiDirectionalRadWhereCOMImpl(WorklistDataService dataService,
			DictationSystemEnum dictationSystemEnum, PostFixStripper postFixStripper,
			UserPromptInterface userPromptInterface) {
		// Builds one accession builder, from the data service's site order group and the postfix
		// stripper, and uses that single instance for both the event handler and the COM object.
		this(new RadWhereAccessionNumberBuilderImpl(
			new WorklistDataServiceWorkflowItemIdResolver(dataService, postFixStripper),
			dataService,
			dataService.getSiteConfiguration().getOrderGroup(),
			postFixStripper),
			dictationSystemEnum,
			userPromptInterface
		);
	}

	public BiDirectionalRadWhereCOMImpl(RadWhereAccessionNumberBuilder accessionNumberBuilder,
			DictationSystemEnum dictationSystemEnum, UserPromptInterface userPromptInterface) {
		mRadWhereCOMEventHandler = new BiDirectionalRadWhereCOMEventHandler(
			accessionNumberBuilder,
			dictationSystemEnum,
			userPromptInterface
		);

		mRadWhereCOMObject = new BiDirectionalRadWhereCOMObject(
			mRadWhereCOMEventHandler,
			accessionNumberBuilder
		);

		// The label used in start-failure messages and trace output.
		mDictationSystemLabel = dictationSystemEnum.getLabel();
	}

	@Override
	public void setListener(BiDirectionalRadWhereListener listener) {
		mRadWhereCOMEventHandler.setListener(listener);
	}

	@Override
	public void load() throws RadWhereException {
		try {
			mRadWhereCOMObject.connect();

			// Worked case: if start keeps returning false, it is called 5 times, with a 200 ms
			// sleep after each failure (about 1 s in total). numAttempts then ends at 5, and the
			// exception reports "5 unsuccessful attempts". A success on the third call leaves
			// numAttempts at 3.
			int numAttempts = 0;
			boolean startSuccessful = false;
			do {
				startSuccessful = mRadWhereCOMObject.start();
				if (!startSuccessful) {
					Thread.sleep(START_RETRY_DELAY_MS);
				}

				numAttempts++;

			} while(!startSuccessful && numAttempts < MAX_START_RETRY_ATTEMPTS);

			if (!startSuccessful) {
				throw new RadWhereException("Unable to start " + mDictationSystemLabel + ": " +
						"start() returned false. " + numAttempts + " unsuccessful attempts were made.");
			}

			BiDirectionalRadWhereUtilities.printTrace(mDictationSystemLabel + " started successfully after " + numAttempts + " attempt(s).");

		} catch (JComException e) {
			// Covers connection and start failures, wrapping them so callers only deal with
			// RadWhereException.
			throw new RadWhereException("Error loading RadWhere COM interface", e);
		} catch (InterruptedException e) {
			// An interrupt during a retry sleep ends start-up at once and is reported as a
			// RadWhereException.
			throw new RadWhereException("An interrupted exception occurred while waiting to re-try starting up " + mDictationSystemLabel, e);
		}
	}

	@Override
	public void login(String userName, String password) throws RadWhereException {
		boolean success = mRadWhereCOMObject.login(userName, password);

		// Note: It isn't a necessity that the return value be true for the login to be successful
		if (!success) {
			BiDirectionalRadWhereUtilities.printWarning("Login seems to be successful for [" + userName + "], " +
				"but the return value is [" + success + "] which might indicate some limitations in RadWhere's user interface.");
		}
	}

	@Override
	public void logout() throws RadWhereException {
		// Logout and stop come before disconnect, and only a JComException from disconnect is
		// wrapped here.
		mRadWhereCOMObject.logout();
		mRadWhereCOMObject.stop();

		try {
			mRadWhereCOMObject.disconnect();
		} catch (JComException e) {
			throw new RadWhereException("Error unloading RadWhere COM interface", e);
		}
	}

	@Override
	public boolean openReport(UniversalWorkflowItemId workflowItemId) throws RadWhereException {
		return mRadWhereCOMObject.openReport(workflowItemId);
	}

	@Override
	public boolean closeReport(boolean isAddended) throws RadWhereException {
		// The second argument to closeReport is always false from this facade.
		return mRadWhereCOMObject.closeReport(isAddended, false);
	}

	@Override
	public boolean isMinimized() throws RadWhereException {
		return mRadWhereCOMObject.isMinimized();
	}

	@Override
	public void minimize() throws RadWhereException {
		mRadWhereCOMObject.minimize(true);
	}

	@Override
	public void maximize() throws RadWhereException {
		// Restoring the window is done through minimize with false, so maximize and minimize share
		// one COM call.
		mRadWhereCOMObject.minimize(false);
	}

	@Override
	public RadWhereDictation getCurrentRadWhereDictation() {
		return mRadWhereCOMObject.getCurrentRadWhereAccessionNumber().getRadWhereDictation();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean addAccessionNumbers(Collection orderIdCollection) throws RadWhereException {
		mRadWhereCOMObject.addAccessionNumbers(orderIdCollection);
		// The add call's own outcome is not used. Success is judged by re-reading the current
		// dictation and checking that it holds every requested id.
		return getCurrentRadWhereDictation().containsAll(orderIdCollection);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean removeAccessionNumbers(Collection orderIdCollection) throws RadWhereException {
		mRadWhereCOMObject.removeAccessionNumbers(orderIdCollection);
		// Returns true only when the re-read dictation no longer partially matches the requested
		// ids.
		return !getCurrentRadWhereDictation().isPartiallyMatching(orderIdCollection);
	}

	@Override
	public boolean isReportOpen() {
		return mRadWhereCOMObject.isReportOpen();
	}
}
