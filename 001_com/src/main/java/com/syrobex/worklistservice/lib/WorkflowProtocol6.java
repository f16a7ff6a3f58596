/*
 * Registers, once and in a singleton built at class load, three things: the transfer class paired
 * with each workflow domain class, the older wire name for the person name transfer class, and the
 * service exceptions. It then names WorkflowServices6 as its API. Its registrations match
 * WorkflowProtocol5's exactly, including the four draft pairs that WorkflowProtocol4 lacks;
 * getServiceApi is where the two differ. Callers reach it only through getInstance, which returns
 * that one prebuilt instance.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.worklist.PacsAudioId;
import com.syrobex.datamodels.worklist.PacsDraftId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudio;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.datamodels.worklist.WorklistDraftInfo;
import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.transferobject.PacsAudioIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorkflowItemIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioDataTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioInfoTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistImpressionTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistUserTransferObject1;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.transferobject.WorklistPersonNameTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.worklistservice.lib.exception.AudioNotFoundServiceException;
import com.syrobex.worklistservice.lib.exception.AudioUploadServiceException;
import com.syrobex.worklistservice.lib.exception.EmergencyImpressionException;
import com.syrobex.worklistservice.lib.exception.PriorityChangeException;
import com.syrobex.worklistservice.lib.exception.WorkflowLockingException;
import com.syrobex.worklistservice.lib.exception.WorkflowServiceException;
import com.syrobex.worklistservice.lib.transferobject.PacsDraftIdTransferObject1;
import com.syrobex.worklistservice.lib.transferobject.WorklistDraftDataTransferObject1;
import com.syrobex.worklistservice.lib.transferobject.WorklistDraftInfoTransferObject1;
import com.syrobex.worklistservice.lib.transferobject.WorklistDraftTransferObject1;

/**
 * Workflow protocol whose API is WorkflowServices6; the mappings and exceptions of
 * WorkflowProtocol3, the dictation and addendum drafts, and the emergency impression failure
 * that names the lock owner.
 */
public class WorkflowProtocol6 extends AbstractApplicationProtocol
{
	/**
	 * Initialized with the class, so every call to getInstance sees a fully registered protocol,
	 * with no locking and never null.
	 */
	private static final WorkflowProtocol6 mInstance = new WorkflowProtocol6();

	/**
	 * Minor version of this protocol, reported through getMinorVersion.
	 */
	private static final String MINOR_VERSION = "0";

	/**
	 * Private, so no other code can build a second instance with its own registrations.
	 */
	private WorkflowProtocol6()
	{
		// Runs the base protocol's constructor before the transfer classes and exceptions are
		// added.
		super();

		// Pairs each domain class with its transfer class; the first eight pairs are the ones
		// WorkflowProtocol4 and WorkflowProtocol5 also make.
		addTransferClass(WorkflowItemId.class, WorkflowItemIdTransferObject1.class);
		addTransferClass(WorklistAudio.class, WorklistAudioTransferObject1.class);
		addTransferClass(WorklistAudioData.class, WorklistAudioDataTransferObject1.class);
		addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
		addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
		addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
		// WorklistPersonNameTransferObject1 lives in worklistcommon, but peers on this protocol
		// know it under its worklist package name; this maps the class to that older wire name. It
		// must follow the addTransferClass call for the same class.
		setNewClassName(
				WorklistPersonNameTransferObject1.class,
				"com.syrobex.datamodels.worklist.transferobject.WorklistPersonNameTransferObject1");
		addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
		addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);
		// The draft pairs for WorklistDraft, its data and info, and PacsDraftId, shared with
		// WorkflowProtocol5 but absent from WorkflowProtocol4.
		addTransferClass(WorklistDraft.class, WorklistDraftTransferObject1.class);
		addTransferClass(WorklistDraftData.class, WorklistDraftDataTransferObject1.class);
		addTransferClass(WorklistDraftInfo.class, WorklistDraftInfoTransferObject1.class);
		addTransferClass(PacsDraftId.class, PacsDraftIdTransferObject1.class);

		// The exception set is identical to WorkflowProtocol5's: six classes in all.
		addException(WorkflowServiceException.class);
		addException(AudioNotFoundServiceException.class);
		addException(AudioUploadServiceException.class);
		addException(WorkflowLockingException.class);

		// Registered so priority change failures reach the client as their own type.
		addException(PriorityChangeException.class);
		addException(EmergencyImpressionException.class);
	}

	@Override
	public Class getServiceApi()
	{
		// Names WorkflowServices6 as the service API; with identical registrations, this value is
		// what sets this protocol apart from WorkflowProtocol5.
		return WorkflowServices6.class;
	}

	@Override
	public String getMinorVersion()
	{
		// Returns the constant "0", the same minor version WorkflowProtocol4 and WorkflowProtocol5
		// report.
		return MINOR_VERSION;
	}

	public static WorkflowProtocol6 getInstance()
	{
		// Every call yields the one instance created at class load.
		return mInstance;
	}
}
