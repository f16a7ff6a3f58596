/*
 * Receives COM event callbacks from the dictation system and passes them on to a replaceable
 * listener. The report and accession events carry an accession string. That string is resolved by
 * the accession builder as a task on mExecutor, and the outcome goes through
 * Invoker.EVENT_THREAD_INVOKER to a CallListener. The CallListener drops unresolved or empty
 * results, warns the user about ambiguous ones, and otherwise hands the resolved dictation to the
 * listener. Login and logout events skip resolution and are queued straight onto the Swing event
 * thread.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.com32bridge.AbstractCom32ServerEventObject;
import com.syrobex.lib.com32bridge.ComClassMethodDefinition;
import com.syrobex.lib.com32bridge.ComMethodDefinition;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import javax.swing.SwingUtilities;

public class BiDirectionalRadWhereCOMEventHandler extends AbstractCom32ServerEventObject {

	/**
	 * Shared by every resolution task, so build may run on executor threads while new events keep
	 * arriving.
	 */
	final RadWhereAccessionNumberBuilder mAccessionNumberBuilder;

	/**
	 * Read only inside tasks that run later, so a listener set after an event was received still
	 * gets that event's callback.
	 */
	BiDirectionalRadWhereListener mListener;
	private final UserPromptInterface mUserPromptInterface;
	/**
	 * The dictation system's label, captured once and used to name the other system in the
	 * ambiguous-order warning dialog.
	 */
	private final String mDictationSystemName;

	/**
	 * Runs the accession lookups, so the thread that delivers a COM event does not wait for
	 * resolution.
	 */
	private final Executor mExecutor;

	public BiDirectionalRadWhereCOMEventHandler(RadWhereAccessionNumberBuilder accessionNumberBuilder,
			DictationSystemEnum dictationSystemEnum, UserPromptInterface userPromptInterface) {
		this(accessionNumberBuilder, dictationSystemEnum, userPromptInterface,
				CallableUtilities.getUnderlyingThreadCache());
	}

	/**
	 * Lets tests supply their own executor; the public constructor uses the shared thread cache
	 * from CallableUtilities.
	 */
	@VisibleForTesting
	BiDirectionalRadWhereCOMEventHandler(RadWhereAccessionNumberBuilder accessionNumberBuilder,
			DictationSystemEnum dictationSystemEnum,
			UserPromptInterface userPromptInterface, Executor executor) {
		// These two identifiers are repeated in getComClassMethodDefinition, and the two places
		// must stay identical.
		super(
			"{C1FA1A92-068C-411F-BF7F-66DE29F51A22}",
			"{7619BB10-AF36-49F3-93EC-4CC87CB12663}"
		);

		mAccessionNumberBuilder = accessionNumberBuilder;
		mDictationSystemName = dictationSystemEnum.getLabel();
		mUserPromptInterface = userPromptInterface;
		// A default RadWhereAdapter, so events that arrive before setListener is called still have
		// a target.
		mListener = new BiDirectionalRadWhereListener.RadWhereAdapter();
		mExecutor = executor;
	}

	public void setListener(BiDirectionalRadWhereListener listener) {
		mListener = listener;
	}

	@Override
	public ComClassMethodDefinition getComClassMethodDefinition() {
		// Each definition pairs a dispatch id with a method name and parameter types that must
		// match the public method of that name. For example, reportOpened declares int for status,
		// while accessionNumbersChanged declares Integer, exactly as their Java signatures do.
		ComMethodDefinition openStudyDef = new ComMethodDefinition(1, "openStudy", new Class[] { String.class, String.class });
		ComMethodDefinition accessionNumbersChangedDef = new ComMethodDefinition(2, "accessionNumbersChanged", new Class[] { String.class, String.class, Integer.class, Boolean.class, String.class, String.class });
		ComMethodDefinition reportClosedDef = new ComMethodDefinition(3, "reportClosed", new Class[] { String.class, String.class, int.class, Boolean.class, String.class, String.class });
		ComMethodDefinition reportOpenedDef = new ComMethodDefinition(4, "reportOpened", new Class[] { String.class, String.class, int.class, Boolean.class, String.class, String.class });
		ComMethodDefinition terminatedDef = new ComMethodDefinition(5, "terminated", new Class[] {});
		ComMethodDefinition userLoggedInDef = new ComMethodDefinition(6, "userLoggedIn", new Class[] { String.class });
		ComMethodDefinition userLoggedOutDef = new ComMethodDefinition(7, "userLoggedOut", new Class[] { String.class });
		ComMethodDefinition dictationStartedDef = new ComMethodDefinition(8, "dictationStarted", new Class[] {});
		ComMethodDefinition dictationStoppedDef = new ComMethodDefinition(9, "dictationStopped", new Class[] {});
		List<ComMethodDefinition> eventMethodList = new ArrayList<ComMethodDefinition>();
		eventMethodList.add(openStudyDef);
		eventMethodList.add(accessionNumbersChangedDef);
		eventMethodList.add(reportClosedDef);
		eventMethodList.add(reportOpenedDef);
		eventMethodList.add(terminatedDef);
		eventMethodList.add(userLoggedInDef);
		eventMethodList.add(userLoggedOutDef);
		eventMethodList.add(dictationStartedDef);
		eventMethodList.add(dictationStoppedDef);

		return new ComClassMethodDefinition(
			"{C1FA1A92-068C-411F-BF7F-66DE29F51A22}",
			"{7619BB10-AF36-49F3-93EC-4CC87CB12663}",
			this,
			eventMethodList
		);
	}

	public void reportOpened(final String siteName, final String accessionNumber,
			final int status, final Boolean isAddendum, final String plainText, final String richText) {
		BiDirectionalRadWhereUtilities.printTrace("COM event received: reportOpened(): " +
			createArgumentString(siteName, accessionNumber, status, isAddendum, plainText, richText));

		// The anonymous task captures the other event arguments, and only the accession string
		// goes through resolution. The two phrases are shown only if the lookup turns out
		// ambiguous.
		ListenerTask task = new AbstractListenerTask(
				accessionNumber,
				"open a report",
				"Please manually open the report in MelvaVo."
		) {
			@Override
			public void run(RadWhereDictation dictation) {
				// The raw accession string is not passed on; the listener receives the dictation
				// resolved from it.
				mListener.reportOpened(siteName, dictation, status, isAddendum, plainText, richText);
			}
		};

		executeListenerTask(task);
	}

	public void reportClosed(final String siteName, final String accessionNumber,
			final int status, final Boolean isAddendum, final String plainText, final String richText) {
		BiDirectionalRadWhereUtilities.printTrace("COM event received: reportClosed(): " +
			createArgumentString(siteName, accessionNumber, status, isAddendum, plainText, richText));

		ListenerTask task = new AbstractListenerTask(
				accessionNumber,
				"close a report",
				"Please manually close the report in MelvaVo."
		) {
			@Override
			public void run(RadWhereDictation dictation) {
				mListener.reportClosed(siteName, dictation, status, isAddendum, plainText, richText);
			}
		};

		executeListenerTask(task);
	}

	public void accessionNumbersChanged(final String siteName, final String accessionNumber, final Integer status,
			final Boolean isAddendum, final String plainText, final String richText) {
		BiDirectionalRadWhereUtilities.printTrace("COM event received: accessionNumbersChanged() with: " +
			createArgumentString(siteName, accessionNumber, status, isAddendum, plainText, richText));

		ListenerTask task = new AbstractListenerTask(
				accessionNumber,
				"change accession numbers",
				"Please verify that you are viewing the correct report in MelvaVo."
		) {
			@Override
			public void run(RadWhereDictation dictation) {
				// Only the resolved dictation is forwarded; the site, status and text arguments of
				// this event are used only in the trace line.
				mListener.accessionNumbersChanged(dictation);
			}
		};

		executeListenerTask(task);
	}

	public void openStudy(String siteName, String accessionNumber) {
		BiDirectionalRadWhereUtilities.printTrace("COM event received: openStudy() [" + siteName + ", " + accessionNumber + "]");
	}

	public void terminated() {
		BiDirectionalRadWhereUtilities.printTrace("COM event received: terminated()");
	}

	public void userLoggedIn(final String username) {
		BiDirectionalRadWhereUtilities.printTrace("COM event received: userLoggedIn [" + username + "]");

		// Posted to the Swing event thread rather than resolved, since a username needs no
		// accession lookup.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				mListener.userLoggedIn(username);
			}
		});
	}

	public void userLoggedOut(final String username) {
		BiDirectionalRadWhereUtilities.printTrace("COM event received: userLoggedOut [" + username + "]");

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				mListener.userLoggedOut(username);
			}
		});
	}

	public void dictationStarted() {
		// Not implemented
		BiDirectionalRadWhereUtilities.printDebug("COM event received: dictationStarted");
	}

	public void dictationStopped() {
		// Not implemented
		BiDirectionalRadWhereUtilities.printDebug("COM event received: dictationStopped");
	}

	/**
	 * Takes status as Integer, so the int status from the open and close events is autoboxed. A
	 * null value prints as "null" rather than failing.
	 */
	private String createArgumentString(String siteName, String accessionNumber,
			Integer status, Boolean isAddendum, String plainText, String richText) {
		StringBuilder sb = new StringBuilder();

		sb.append("[site: " + siteName + ", ")
			.append("accession: " + accessionNumber + ", ")
			.append("status: " + status + ", ")
			.append("isAddendum: " + isAddendum + ", ")
			.append("plainText: " + plainText + ", ")
			.append("richText: " + richText + "]");

		return sb.toString();
	}

	/**
	 * Pairs a lookup of the task's accession string with a listener that decides from the result
	 * whether the task runs. Both are handed to CallableUtilities, with the lookup running on
	 * mExecutor.
	 */
	private void executeListenerTask(ListenerTask listenerTask) {
		Callable<RadWhereAccessionNumber> callable = createRadWhereAccessionNumberCallable(listenerTask.getAccessionNumber());
		CallListener callListener = createCallListener(listenerTask, mDictationSystemName, mUserPromptInterface);

		CallableUtilities.executeAsync(callable, callListener, Invoker.EVENT_THREAD_INVOKER, mExecutor);
	}

	private static CallListener createCallListener(final ListenerTask listenerTask,
			final String dictationSystemName, final UserPromptInterface userPromptInterface) {
		return new CallAdapter<RadWhereAccessionNumber>() {
			@Override
			public void handleSuccess(RadWhereAccessionNumber accessionNumber) {
				// The checks use identity against the builder's sentinel constants, so only those
				// exact instances are filtered. Unresolved and empty results are only logged. An
				// ambiguous result shows a dialog built from the task's phrases, e.g. for
				// reportClosed: "...Unable to determine the order while trying to close a report
				// from <label>", followed by the recovery line. In none of these three cases does
				// the listener run.
				if (accessionNumber == RadWhereAccessionNumber.UNRESOLVED_ACCESSION_NUMBER || accessionNumber == RadWhereAccessionNumber.EMPTY_ACCESSION_NUMBER) {
					BiDirectionalRadWhereUtilities.printWarning("Ignoring COM event callback for invalid accession number: " + listenerTask.getAccessionNumber());
					return;
				} else if (accessionNumber == RadWhereAccessionNumber.AMBIGUOUS_ACCESSION_NUMBER) {
					userPromptInterface.showWarningDialog("Unable to Find a Matching Order",
						"MelvaVo and " + dictationSystemName + " are not synchronized.\n" +
						"Unable to determine the order " +
						"while trying to " + listenerTask.getActionMessage() + " from " + dictationSystemName + "\n\n" +
						listenerTask.getRecoveryMessage());
					return;
				}

				// Reached only for a non-sentinel result, so the listener always receives the
				// dictation of a concrete resolved accession number.
				listenerTask.run(accessionNumber.getRadWhereDictation());
			}

			@Override
			public void handleException(Exception e) {
				// A failed lookup is logged together with the raw accession string, and the
				// listener is not called for that event.
				BiDirectionalRadWhereUtilities.printException(
					"An error occured while attempting to resolve a RadWhere accession number: " +
						listenerTask.getAccessionNumber(),
					e
				);
			}
		};
	}

	/**
	 * The string is parsed by the builder only when the callable runs, so any exception it throws
	 * reaches handleException instead of the COM caller.
	 */
	private Callable<RadWhereAccessionNumber> createRadWhereAccessionNumberCallable(final String accessionNumbersString) {
		return new Callable<RadWhereAccessionNumber>() {
			@Override
			public RadWhereAccessionNumber call() throws Exception {
				return mAccessionNumberBuilder.build(accessionNumbersString);
			}
		};
	}

	/**
	 * Bundles the listener call with the accession string to resolve and the two phrases used in
	 * the ambiguous-order dialog.
	 */
	interface ListenerTask {

		void run(RadWhereDictation dictation);

		String getAccessionNumber();
		String getActionMessage();
		String getRecoveryMessage();
	}

	/**
	 * Holds the three strings, leaving run to each event method's anonymous subclass.
	 */
	abstract static class AbstractListenerTask implements ListenerTask {

		private final String mAccessionNumber;
		private final String mActionMessage;
		private final String mRecoveryMessage;

		protected AbstractListenerTask(String accessionNumber, String actionMessage, String recoveryMessage) {
			mAccessionNumber = accessionNumber;
			mActionMessage = actionMessage;
			mRecoveryMessage = recoveryMessage;
		}

		@Override
		public String getAccessionNumber() {
			return mAccessionNumber;
		}

		@Override
		public String getActionMessage() {
			return mActionMessage;
		}

		@Override
		public String getRecoveryMessage() {
			return mRecoveryMessage;
		}
	}
}
