/*
 * Defines the second signing protocol as an eagerly created singleton bound to SigningServices2.
 * Its private constructor registers with the base protocol pairs of domain class and
 * transfer-object class for worklist and signing data, followed by the exception classes the
 * protocol carries. getServiceApi and getMinorVersion report the bound interface and minor version
 * "4". getInstance hands out the single instance, which SigningStatusClient places alone in its
 * second Service's protocol list.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.signing.PacsSigningItemId;
import com.syrobex.datamodels.signing.ReportToSign;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.transferobject.PacsSigningItemIdTransferObject1;
import com.syrobex.datamodels.signing.transferobject.ReportToSignTransferObject1;
import com.syrobex.datamodels.signing.transferobject.SigningItemTransferObject1;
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
import com.syrobex.worklistservice.lib.exception.AlreadySignedException;
import com.syrobex.worklistservice.lib.exception.ReportNotFoundException;
import com.syrobex.worklistservice.lib.exception.SignatureLockedException;
import com.syrobex.worklistservice.lib.exception.SignatureNotActiveException;
import com.syrobex.worklistservice.lib.exception.SignatureNotFoundException;
import com.syrobex.worklistservice.lib.exception.SigningServiceException;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;

public class SigningProtocol2 extends AbstractApplicationProtocol
{
	/**
	 * Built during class initialisation and the only instance, because the constructor is private,
	 * so the registrations below run exactly once.
	 */
	private static final SigningProtocol2 mInstance = new SigningProtocol2();

	/**
	 * Returned by getMinorVersion; this value is separate from the number in the class name.
	 */
	private static final String MINOR_VERSION = "4";

	private SigningProtocol2()
	{
		super();

		// The first group pairs worklist model types with their TransferObject1 classes; dropping
		// a pair leaves that type with no transfer class registered in this protocol.
		addTransferClass(WorklistOrder.class, WorklistOrderTransferObject1.class);
		addTransferClass(WorklistPatient.class, WorklistPatientTransferObject1.class);
		addTransferClass(WorklistRequestedProcedure.class, WorklistRequestedProcedureTransferObject1.class);
		addTransferClass(WorklistScheduledProcedureStep.class, WorklistScheduledProcedureStepTransferObject1.class);
		addTransferClass(WorklistReport.class, WorklistReportTransferObject1.class);
		addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
		addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
		addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
		addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
		addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);

		// The second group registers the signing data types, including the PACS signing item id,
		// with their transfer objects.
		addTransferClass(ReportToSign.class, ReportToSignTransferObject1.class);
		addTransferClass(SigningItem.class, SigningItemTransferObject1.class);
		addTransferClass(PacsSigningItemId.class, PacsSigningItemIdTransferObject1.class);

		// The signing exceptions are listed one by one, and each class needs its own addException
		// call to be registered.
		addException(SigningServiceException.class);
		addException(AlreadySignedException.class);
		addException(SignatureLockedException.class);
		addException(SignatureNotActiveException.class);
		addException(SignatureNotFoundException.class);
		addException(ReportNotFoundException.class);

		// A worklist query exception is registered alongside the signing ones, so this protocol
		// also carries that failure type.
		addException(WorklistQueryServiceException.class);
	}

	@Override
	public Class getServiceApi()
	{
		// This must match the cast in SigningStatusClient.createSigningClient2, which treats
		// proxies built from this protocol as SigningServices2.
		return SigningServices2.class;
	}

	@Override
	public String getMinorVersion()
	{
		return MINOR_VERSION;
	}

	public static SigningProtocol2 getInstance()
	{
		return mInstance;
	}
}
