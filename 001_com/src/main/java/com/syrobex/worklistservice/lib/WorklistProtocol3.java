/*
 * Builds the single shared protocol description for the worklist service whose API is
 * WorklistServices3. When the class loads, the private constructor registers domain and transfer
 * object class pairs, search framework classes and service exceptions through methods inherited
 * from AbstractApplicationProtocol. getInstance hands out that one registered instance.
 * getServiceApi and getMinorVersion report fixed values: the WorklistServices3 interface and the
 * minor version string.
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
public class WorklistProtocol3 extends AbstractApplicationProtocol {

	/**
	 * Created eagerly during class initialization, which the JVM runs once per class loader, so
	 * every getInstance call returns this same object. The constructor is private and is called
	 * only here.
	 */
	private static final WorklistProtocol3 mInstance = new WorklistProtocol3();
	
	/**
	 * A string literal in a static final field is a compile-time constant, so it already holds its
	 * value even though mInstance is initialized before it.
	 */
	private static final String MINOR_VERSION = "5";
	
	/**
	 * Private constructor for the singleton pattern.
	 */
	private WorklistProtocol3() {
		//domain objects
		addTransferClass(WorklistQueryResult.class, WorklistQueryResultTransferObject1.class);
		// Each domain class is paired with the transfer object class of the same name plus the
		// TransferObject1 suffix. WorklistQueryResult, registered just above, needs no import
		// because it is in this package.
		addTransferClass(WorklistOrder.class, WorklistOrderTransferObject1.class);
		addTransferClass(WorklistPatient.class, WorklistPatientTransferObject1.class);
		addTransferClass(WorklistRequestedProcedure.class, WorklistRequestedProcedureTransferObject1.class);
		addTransferClass(WorklistScheduledProcedureStep.class, WorklistScheduledProcedureStepTransferObject1.class);
		addTransferClass(WorklistReport.class, WorklistReportTransferObject1.class);
		addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
		addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
		// Binds the person name transfer class to a name string under the worklist.transferobject
		// package, while the class itself is imported from worklistcommon.transferobject. It sits
		// directly after the pair for that class.
		setNewClassName(WorklistPersonNameTransferObject1.class, "com.syrobex.datamodels.worklist.transferobject.WorklistPersonNameTransferObject1");
		addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
		addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
		addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);

		//search domain objects
		addTransferClass(Term.class, TermTransferObject1.class);
		// These are the search framework types that the service methods take and return. Every
		// query method in WorklistServices1 and WorklistServices3 takes a Match and returns a
		// MatchResult.
		addTransferClass(Clause.class, ClauseTransferObject1.class);
		addTransferClass(Match.class, MatchTransferObject1.class);
		addTransferClass(MatchResult.class, MatchResultTransferObject1.class);

		//exceptions
		addException(WorklistQueryServiceException.class);
		// These follow WorklistQueryServiceException just above, for five exception classes in
		// all. The service interfaces declare only ServiceException in their throws clauses.
		addException(UnsupportedQueryServiceException.class);
		addException(LockStatusNotFoundServiceException.class);
		addException(ImpressionsNotFoundServiceException.class);
		addException(ImageCountNotFoundServiceException.class);
	}

	/**
	 * The main service API associated with this protocol.
	 * 
	 * @return WorklistServices3.class
	 * 
	 * @see com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol#getServiceApi()
	 */
	@Override
	public Class getServiceApi() {
		// WorklistServices3 extends WorklistServices2, which extends WorklistServices1 and
		// ServicePropertyProvider. The API reported here therefore covers query, getOrderCount,
		// getServiceProperties and queryWithoutReports.
		return WorklistServices3.class;
	} 
	
	/**
	 * Returns the fixed MINOR_VERSION string. Nothing registered by the constructor affects it.
	 */
	@Override
	public String getMinorVersion() {
		return MINOR_VERSION;
	}
	
	/**
	 * This method returns a singleton instance of the protocol
	 * 
	 * @return WorklistProtocol3
	 */
	public static WorklistProtocol3 getInstance() {
		// Needs no locking, because mInstance is fully constructed before any caller can reach the
		// class.
		return mInstance;
	}


}
