/*
 * Produces the bytes of a Request message for one worklist item. It looks up the order by the
 * item's accession number to find the patient ID, takes the user name from the data service, and
 * encodes the resulting XML in Windows-1252.
 */
package com.syrobex.rwl.integration.crescendo;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.integration.ThirdPartyMessageException;

public class CrescendoRequestMessageFactory extends CrescendoMessageFactory {
    /**
     * Supplies both the worklist query service and the current user.
     */
    private final WorklistDataService mWorklistDataService;
    private final UniversalWorkflowItemId mUwii;

    public CrescendoRequestMessageFactory(WorklistDataService worklistDataService, UniversalWorkflowItemId uwii) {
        mWorklistDataService = worklistDataService;
        mUwii = uwii;
    }

    /**
     * A null accession number stops before any query is made. A null order from the query is
     * reported as having no unique order for that number.
     */
    @Override
    public byte[] createMessage() throws Exception {
    	String accessionNumber = mUwii.getAccessionNumber();
    	if(accessionNumber == null) {
    		throw new ThirdPartyMessageException("Accession number is missing.");
    	}
    	
    	WorklistOrder order = WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(mWorklistDataService.getWorklistService(), accessionNumber);
    	if(order == null) {
    		throw new ThirdPartyMessageException("No unique order for accession number " + accessionNumber);
    	}
    	
        // The patient ID goes out as SubjectID, and the accession number itself goes out as
        // Requisition.
        String subjectId = order.getPatient().getPatientId();
        String username = mWorklistDataService.getUser().getUsername();
    	
       // getBytes uses the Windows-1252 charset named in the XML
       // declaration.
       return buildRequestMessage(username, subjectId, accessionNumber).getBytes("windows-1252");
   }

}
