/*
 * Fixed-answer relevant-prior manager for one patient. Every order counts as relevant and as
 * present on the PACS, none counts as present on the RIS, and no accession number has a relevant
 * order. Listener, setter and logging calls are accepted and ignored, so these answers never
 * change. The candidate patient ID manager, built from the patient ID given at construction, is
 * the only object it hands out.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.worklist.integration.CandidatePatientIdManager;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;
import com.syrobex.worklist.integration.RelevantPriorManagerListener;

import java.util.Map;
import java.util.Set;

public class RelevantPriorManagerImpl implements RelevantPriorManager {
	private final CandidatePatientIdManager patientIdManager;
	final RelevantPriorManagerProviderImpl provider;

	public RelevantPriorManagerImpl(RelevantPriorManagerProviderImpl provider, String patientId) {
		this.provider = provider;
		patientIdManager = new CandidatePatientIdManager(patientId);
	}

	@Override
	public void addListener(RelevantPriorManagerListener listener) {
	}

	@Override
	public boolean existsOnPacs(OrderId orderId) {
		return true;
	}

	@Override
	public boolean existsOnRis(OrderId orderId) {
		return false;
	}

	@Override
	public CandidatePatientIdManager getCandidatePatientIdManager() {
		return patientIdManager;
	}

	@Override
	public boolean isRelevant(OrderId orderId) {
		return true;
	}

	@Override
	public void removeListener(RelevantPriorManagerListener listener) {
	}

	@Override
	public void setExistsOnPacs(Set orderIds) {
	}

	@Override
	public void setExistsOnRis(Set orderIds) {
	}

	@Override
	public void setRelevant(Map orderableToAssociatedRequestedStudies) {
	}

	@Override
	public boolean hasRelevantOrder(String accessionNumber) {
		return false;
	}

	@Override
	public void enableLog(boolean enable) {
	}
}
