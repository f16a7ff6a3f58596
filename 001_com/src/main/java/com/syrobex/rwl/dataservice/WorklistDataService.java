/*
 * Declares what one worklist data source exposes to the rest of the client. This covers numbered
 * versions of its workflow and signing services, the worklist service, and the MPI, report
 * template, report conversion, order linking, scanned document, note and dictionary services. It
 * also covers its site configuration, user, PACS identifier and notifier.
 * WorklistDataServiceRegistry maps each WorklistOrder to the data service it was registered with,
 * so callers reach these accessors starting from an order.
 */
package com.syrobex.rwl.dataservice;

import Notification.Notifier;

import com.syrobex.datamodels.worklist.WorklistAudioId;
import com.syrobex.dictionaryservice.lib.RadiologistDictionaryService1;
import com.syrobex.lib.desktoputilities.audio.AudioBuffer;
import com.syrobex.mpiservice.lib.MpiServices1;
import com.syrobex.multimethodreporting.lib.ReportConversionService1;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateService1;
import com.syrobex.rwl.integration.multimethodreporting.template.ReportTemplateProvider3;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.upgrader.lib.ComponentUpgraderService1;
import com.syrobex.worklist.integration.WorklistDataServiceUser;
import com.syrobex.worklistservice.lib.SigningServices1;
import com.syrobex.worklistservice.lib.SigningServices2;
import com.syrobex.worklistservice.lib.WorkflowServices1;
import com.syrobex.worklistservice.lib.WorkflowServices2;
import com.syrobex.worklistservice.lib.WorkflowServices3;
import com.syrobex.worklistservice.lib.WorkflowServices4;
import com.syrobex.worklistservice.lib.WorkflowServices5;
import com.syrobex.worklistservice.lib.WorkflowServices6;
import com.syrobex.worklistservice.lib.WorkflowServices7;

public interface WorklistDataService
{
	/**
	 * Returns the first version of the workflow services; later versions come from the numbered
	 * getters below, each typed to its own interface.
	 */
	WorkflowServices1 getWorkflowServices();

	WorkflowServices2 getWorkflowServices2();

	WorkflowServices3 getWorkflowServices3();

	WorkflowServices4 getWorkflowServices4();

	WorkflowServices5 getWorkflowServices5();

	WorkflowServices6 getWorkflowServices6();

	WorkflowServices7 getWorkflowServices7();

	WorklistService getWorklistService();

	SigningServices1 getSigningServices();

	SigningServices2 getSigningServices2();

	ComponentUpgraderService1 getComponentUpgraderService();

	MpiServices1 getMpiServices();

	ReportTemplateProvider3 getReportTemplateProvider3();

	ReportConversionService1 getReportConversionService();

	OrderLinkingService getOrderLinkingService();

	/**
	 * WorklistDataServiceRegistry.lookupSiteConfiguration reaches this through the data service
	 * registered for an order.
	 */
	SiteConfiguration getSiteConfiguration();

	/**
	 * WorklistDataServiceRegistry.lookupUser calls this on the data service registered for a given
	 * order.
	 */
	WorklistDataServiceUser getUser();

	String getPacsIdentifier();

	Notifier getNotifier();

	ScannedDocumentService getScannedDocumentService();

	NoteService getNoteService();

	RadiologistReportTemplateService1 getRadiologistReportTemplateService1();

	RadiologistDictionaryService1 getRadiologistDictionaryService1();

	/**
	 * Downloads a recording from this data source's PACS and decodes its MP3 audio for playback.
	 * The listener is told of the outcome before this returns; a failed download throws
	 * IllegalStateException.
	 */
	AudioBuffer downloadRegionAudioMp3File(WorklistAudioId audioId, CallListener<AudioBuffer> listener);
}
