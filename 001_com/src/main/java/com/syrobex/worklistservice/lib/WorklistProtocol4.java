/*
 * Builds the single shared protocol description tied to WorklistServices4. When the class loads,
 * the private constructor registers the same domain, search and exception classes as
 * WorklistProtocol3. getInstance returns that one instance. The reported service API differs from
 * WorklistProtocol3: it is WorklistServices4, which declares no methods of its own and so exposes
 * exactly the methods it inherits from WorklistServices3. The minor version is the same.
 */
package com.syrobex.worklistservice.lib;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.search.transferobject.ClauseTransferObject1;
import com.syrobex.datamodels.search.transferobject.MatchResultTransferObject1;
import com.syrobex.datamodels.search.transferobject.MatchTransferObject1;
import com.syrobex.datamodels.search.transferobject.TermTransferObject1;
import com.syrobex.datamodels.worklist.PacsAudioId;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistReport;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.transferobject.PacsAudioIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioInfoTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistImpressionTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistOrderTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistPatientTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistReportTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistRequestedProcedureTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistScheduledProcedureStepTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistUserTransferObject1;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.transferobject.WorklistPersonNameTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.worklistservice.lib.exception.ImageCountNotFoundServiceException;
import com.syrobex.worklistservice.lib.exception.ImpressionsNotFoundServiceException;
import com.syrobex.worklistservice.lib.exception.LockStatusNotFoundServiceException;
import com.syrobex.worklistservice.lib.exception.UnsupportedQueryServiceException;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;
import com.syrobex.worklistservice.lib.transferobject.WorklistQueryResultTransferObject1;

/**
 * This is a Singleton to define the Worklist Service protocol.
 * 
 * @component Worklist Lib
 */
public class WorklistProtocol4 extends AbstractApplicationProtocol {

	/**
	 * The JVM initializes the class once, so this field holds the only instance. The private
	 * constructor is invoked nowhere else, and getInstance returns this object unchanged.
	 */
	private static final WorklistProtocol4 mInstance = new WorklistProtocol4();
	/**
	 * A compile-time constant, so its value is in place regardless of its position after
	 * mInstance.
	 */
	private static final String MINOR_VERSION = "5";
	
	/**
	 * Private constructor for the singleton pattern.
	 */
	private WorklistProtocol4() {
		
		//domain objects
		addTransferClass(WorklistQueryResult.class, WorklistQueryResultTransferObject1.class);
		// Registers the worklist domain classes, each against its TransferObject1 counterpart.
		// WorklistQueryResult, registered just above, comes from this package without an import.
		addTransferClass(WorklistOrder.class, WorklistOrderTransferObject1.class);
		addTransferClass(WorklistPatient.class, WorklistPatientTransferObject1.class);
		addTransferClass(WorklistRequestedProcedure.class, WorklistRequestedProcedureTransferObject1.class);
		addTransferClass(WorklistScheduledProcedureStep.class, WorklistScheduledProcedureStepTransferObject1.class);
		addTransferClass(WorklistReport.class, WorklistReportTransferObject1.class);
		addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
		addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
		// Associates the person name transfer class with a fully qualified name in
		// worklist.transferobject. The class's actual package, per the import, is
		// worklistcommon.transferobject. This call comes right after that class's own pair.
		setNewClassName(WorklistPersonNameTransferObject1.class, "com.syrobex.datamodels.worklist.transferobject.WorklistPersonNameTransferObject1");
		addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
		addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
		addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);
		
		//search domain objects
		addTransferClass(Term.class, TermTransferObject1.class);
		// Term, registered above, and these three come from DataModels.SearchFramework. Match and
		// MatchResult are the argument and return types of the inherited query and
		// queryWithoutReports methods.
		addTransferClass(Clause.class, ClauseTransferObject1.class);
		addTransferClass(Match.class, MatchTransferObject1.class);
		addTransferClass(MatchResult.class, MatchResultTransferObject1.class);
		
		//exceptions
		addException(WorklistQueryServiceException.class);
		// Together with WorklistQueryServiceException above, these give five registered exception
		// classes. In the shown interfaces, only ServiceException appears in the throws clauses.
		addException(UnsupportedQueryServiceException.class);
		addException(LockStatusNotFoundServiceException.class);
		addException(ImpressionsNotFoundServiceException.class);
		addException(ImageCountNotFoundServiceException.class);
	}

	/**
	 * The main service API associated with this protocol.
	 * 
	 * @return WorklistServices4.class
	 * 
	 * @see com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol#getServiceApi()
	 */
	@Override
	public Class getServiceApi() {
		// WorklistServices4 extends WorklistServices3 without adding members. Its methods are
		// query, getOrderCount, getServiceProperties and queryWithoutReports.
		return WorklistServices4.class;
	} 
	
	/**
	 * Reports the constant minor version, independent of any registration state.
	 */
	@Override
	public String getMinorVersion() {
		return MINOR_VERSION;		
	}
	
	/**
	 * This method returns a singleton instance of the protocol
	 * 
	 * @return WorklistProtocol4
	 */
	public static WorklistProtocol4 getInstance() {
		// Returns the eagerly built singleton. Class initialization has finished before this can
		// run, so no synchronization is involved.
		return mInstance;
	}
}
