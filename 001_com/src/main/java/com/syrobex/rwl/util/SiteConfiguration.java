package com.syrobex.rwl.util;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklist.util.StudyDateField;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderStatusConfig;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrganizationMapConfiguration;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.rwl.criticalresult.CriticalResultFindingPolicy;

import java.util.List;
import java.util.Map;

/**
 * Site-wide worklist settings, including HL7 organization mapping and configuration for each
 * supported dictation and third-party integration.
 */
public interface SiteConfiguration extends Hl7OrganizationMapConfiguration
{
	/**
	 * Get the Map of priority keys
	 * 
	 * @return
	 */
	public Map getPriorityKeyMap();
	
	/**
	 * Get the characters required for Stat priority casing.
	 * 
	 * @return the code of STAT priority
	 */
	public WorklistPropertyKey getStatCasePriorityKey();

	public Hl7OrderStatusConfig getOrderStatusConfig();

	/**
	 * Get the Map of Modalities
	 * 
	 * @return
	 */
	public Map getModalityMap();

	/**
	 * Get the default dictation system
	 * 
	 * @return the name of the default dictation system
	 */
	public String getDictationSystem();
	
	/**
	 * Get a List of enabled dictation systems.
	 * @return
	 */
	public List getEnabledDictationSystems();

	/**
	 * Get the default periodic search interval
	 * 
	 * @return the search interval
	 */
	public int getPeriodicSearchInterval();

	/**
	 * Get the PacsBridge application.
	 * 
	 * @return the path to the PacsBridge application to open.
	 */
	public String getPacsBridgeApplication();
	
	public String getPowerScribeExchangeFolder();

	public String getIdsHostname();

	public int getIdsHostport();
	
	public String getMedInformatixHostname();
	public int getMedInformatixHostport();
	
	/**
	 * The critical result lists are raw Lists; their element type is set by the implementation.
	 */
	public List getCriticalResultPriorities();
	public List getCriticalResultInstructions();
	public CriticalResultFindingPolicy getCriticalFindingPolicy();
	public int getCriticalResultsRefreshIntervalInSecs();

	/**
	 * Get the Dolbey application.
	 * 
	 * @return the path to the Dolbey client to open.
	 */
	public String getDolbeyApplication();

	public String getDolbeyExchangeFolder();

	public String getDolbeyPostFixIdentifiers();
	
	public String getRManApplicationPath();
	public String getRManExchangeFolder();
	
	public String getVoice2DoxExchangeFolder();
	public String getVoice2DoxSecretKey();
	public int getVoice2DoxHostPort();

	public String getComdicExchangeFolder();

	public String getComdicSendFileName();

	public String getComdicContextChangeFileName();

	public String getComdicReceiveFileName();

	public String getCrescendoExchangeFolder();

	public String getCrescendoSendFileName();

	public String getCrescendoReceiveFileName();
	
	public String getCrescendoInterruptFileName();
	
	/**
	 * Lowest confidence a candidate patient match must reach to be considered.
	 */
	public double getMinimumCandidatePatientConfidenceLevel();

	public StudyDateField getStudyDateSource();

	/**
	 * When true, requested procedures are listed in reverse order.
	 */
	public boolean getRequestedProceduresReverseOrder();
	
	/**
	 * Service URL of the Winscribe web service
	 * 
	 * @return
	 */
	public String getWinscribeServiceUrl();
	
	/**
	 * Application Path of the Winscribe client
	 * 
	 * @return
	 */
	public String getWinscribeApplicationPath();
	
	public Map getPriorityHighlightColorMaps();
	
	public String getPowerscribeServiceUrl();
	
	public boolean getPowerscribeClosePrtOnClose();
	
	public boolean getPowerscribeDeleteReportOnDiscard();
	
	public boolean getPowerscribeShowClientOnLoad();
	
	public String getMModalDepartment();
	
	public String getMModalDomain();

    public boolean getCanExportImpressionsOnly();

	public boolean getOrderGroup();
	
	public boolean getUseExternalPeerReviewSystem();
	
	public String getExternalPeerReviewSystemUrl();

	/**
	 * Returned as a String, so the caller must parse the percentage.
	 */
	public String getMicrophoneVolumePercentage();
	
	public boolean getOrderLinkingEnabled();
	public boolean getPredefinedLinkingEnabled();
	
	public String getPowerScribePostFixIdentifiers();

	/**
	 * The method name is spelled this way and callers must use that spelling.
	 */
	public boolean useLegacyWorkflowAppication();
	
	public String getPowerScribe360PostFixIdentifiers();
	
	public boolean deferExternalReportQueries();
	
	public boolean isDictationWithReportTextSupported();
	
	public boolean getAllowSendToTransriptionistFromMmr();
	
	public String getNotReadyTabLabelText();
	
	public String getReadyTabLabelText();
	
	public String getDictatedTabLabelText();
	
	public String getOverviewTabLabelText();

	public boolean useAtlasAssignment();
	
	public boolean getAllowWorklistAssignmentSuspension();
	
	/**
	 * Settings of the third-party integration sections whose feature part matches the name, keyed
	 * without the section prefix.
	 */
	public ImmutableMap get3rdPartyConfigForFeature(String featureName);
	
	/**
	 * Maps each integration point to the configured integration that matches the given feature
	 * name.
	 */
	public ImmutableMap get3rdPartyIntegrationPolicyForFeature(String featureName);

	public ImmutableList getThirdPartyIntegrations();
	
	public boolean getEnableSigningWorklistTransitionWorkflow();
}
