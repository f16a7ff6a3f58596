/*
 * Background task that matches layout protocols. It blocks until the matcher has the current and
 * candidate patient orders, then passes the candidates, the patient and both flags to
 * matchProtocol. The resulting StudyLayoutResult is returned through callSpi.
 */
package Viewer.Layout;

import MelvaVo.DatasetInspectorProvider;

import com.syrobex.tools.lib.concurrent.InterruptableCallable;

class LayoutMatchCallable extends InterruptableCallable {

	final LayoutProtocolSource candidates;
	final DatasetInspectorProvider patient;
	final boolean captureMode;
	final boolean includeCurrent;
	final ViewingFrameLayoutMatcher matcher;

	LayoutMatchCallable(ViewingFrameLayoutMatcher matcher, LayoutProtocolSource layoutProtocolSource,
							   DatasetInspectorProvider patient, boolean captureMode, boolean includeCurrent) {

		this.matcher = matcher;
		this.candidates = layoutProtocolSource;
		this.patient = patient;
		this.captureMode = captureMode;
		this.includeCurrent = includeCurrent;
	}

	protected StudyLayoutResult matchProtocols() throws Exception {
		// Waiting first means matching always sees the orders; the string is the message shown
		// while waiting.
		this.matcher.waitForOrders("ViewingFrameLayoutMatcher waiting for current patient and relevant candidate patient orders before matching protocols");
		return this.matcher.matchProtocol(this.candidates, this.patient, this.captureMode, this.includeCurrent);
	}

	@Override
	protected Object callSpi() throws Exception {
		return this.matchProtocols();
	}
}
