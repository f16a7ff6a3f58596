/*
 * Decides which viewer frame extensions are turned on for one session, and keeps them in the order
 * they load. Each extension is a single static instance shared by all FeatureSet objects. Static
 * lists group these instances into the full catalogue, the default third-party launchers and the
 * RIS launchers, and a linked map ties some of them to the privileges they need. The constructor
 * builds the per-instance list in stages: a fixed core, a search-tool choice, privilege-gated
 * entries, worklist and transcription checks, launchers picked from site preferences, then
 * platform, configuration and offline filters, and finally a reordering of the two worklists.
 * Callers then read the result through getFeatures and isFeatureEnabled and may append more with
 * addFeature.
 */
package Viewer.Feature;

import DataStructures.CollectionUtilities;

import MelvaVo.ArsMetroEpicFeature;
import MelvaVo.CernerVdiFeature;
import MelvaVo.RisWebLauncherFeature;
import MelvaVo.SecurViewFeature;
import MelvaVo.JX2Feature;
import MelvaVo.MagViewProcess;
import MelvaVo.MiradaXdProcess;
import MelvaVo.MediRadProcess;
import MelvaVo.GeOneViewFactory;
import MelvaVo.SoftekIlluminateFeature;
import MelvaVo.SoftInformatiqueFeature;
import MelvaVo.VistaWebFeature;
import MelvaVo.ArtefactFeature;
import MelvaVo.InteleRisFeature;
import MelvaVo.IrdRisFeature;
import MelvaVo.MedInformatixFeature;
import MelvaVo.MagGlassFeature;
import MelvaVo.LogFileFeature;
import MelvaVo.MultiUserFeature;
import MelvaVo.OnlineHelpFeature;
import MelvaVo.TemplateManagerFeature;
import MelvaVo.ReferenceLinesFeature;
import MelvaVo.RegistrationDataFeature;
import MelvaVo.RemoteFeature;
import MelvaVo.SessionLockingFeature;
import MelvaVo.MonitorCalibrationFeature;
import MelvaVo.TranscriptionistWorklistFeature;
import MelvaVo.WorklistFeature;
import MelvaVo.ViewReportsFeature;
import MelvaVo.PreviewToolFeature;
import MelvaVo.AnnotationToolsFeature;
import MelvaVo.DicomDirFeature;
import MelvaVo.CcmcDocViewerFeature;
import MelvaVo.GeAwFeature;
import MelvaVo.CadensImagingApplication;
import MelvaVo.ThirdPartyLauncherFeature;
import MelvaVo.MedViewFeature;
import MelvaVo.HermesViewerFeature;
import MelvaVo.IntelliSpacePortalFeature;
import MelvaVo.AquariusNetProvider;
import MelvaVo.IntuitionProvider;
import MelvaVo.TraumaCadProvider;
import MelvaVo.Voxar3DProvider;
import MelvaVo.PeerVueLauncher;
import MelvaVo.ResolutionMdLauncher;
import MelvaVo.SyngoViaLauncherFactory;
import MelvaVo.PatientSearchFeature;
import MelvaVo.OrthogonalMprFeature;
import MelvaVo.StudyViewedFeature;
import MelvaVo.AdvancedVisualizationFeature;
import MelvaVo.AutoLoginFeature;
import MelvaVo.BitmapOverlayFeature;
import MelvaVo.CineFeature;
import MelvaVo.Cursor3DFeature;
import MelvaVo.DsaFeature;
import MelvaVo.StructuredReportFeature;
import MelvaVo.ExtensionWindowFeature;
import MelvaVo.EnhancedOpenStudyFeature;
import MelvaVo.PrintFeature;

import StringUtilities.StringSplit;

import Viewer.Gui.Mainframe.MultiInstanceLauncher;
import Viewer.Gui.Mainframe.SearchFeature;
import Viewer.KeyImage.KeyImageCreationFeature;
import Viewer.Launch3rdParty.ViewPoint.ViewPointLauncher;
import Viewer.Layout.AdvancedLayoutFeature;
import Viewer.Layout.MammographyLayoutFeature;
import Viewer.Layout.ProtocolExplorerFeature;
import Viewer.Layout.MammographySequenceFeature;
import Viewer.Layout.MammographyTomosynthesisFeature;
import Viewer.Session.ViewerSession;
import Viewer.TeachingFile.TeachingFileFeature;
import Viewer.TeachingFile.TeachingFileMenuAction;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.viewer.convergent.ConvergentFusionPlugin;
import com.syrobex.viewer.dicomsearch.DicomFeature;
import com.syrobex.viewer.dicomsearch.StoreScuFeature;
import com.syrobex.viewer.export.dicomdir.DicomDirExportFeature;
import com.syrobex.viewer.im.InstantMessagingFeature;
import com.syrobex.viewer.imageexport.ImageExportFeature;
import com.syrobex.viewer.integration.promedicus.PromedicusIntegration;
import com.syrobex.viewer.integration.vitrea3d.Vitrea3DFeature;
import com.syrobex.viewer.mammocad.MammoCadFeature;
import com.syrobex.viewer.presentation.PresentationStateFeature;
import com.syrobex.viewer.presentation.PresentationStatesFeature;
import com.syrobex.viewer.superseries.SuperSeriesFeature;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;
import com.syrobex.viewer.thumbnails.ThumbnailFeature;
import com.syrobex.viewer.viewportaffinity.ViewportAffinityFeature;
import com.syrobex.worklist.integration.MultiUserSessionInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All decisions are made in the constructor. Afterwards an instance only answers queries about its
 * list or takes features appended through addFeature.
 */
public class FeatureSet {

   /**
    * The constructor reads this control-file section as the site-preferences map. The third-party
    * viewer and RIS list keys below are looked up inside that map.
    */
   private static final String SITE_PREFERENCES_SECTION = "CLINICAL_VIEWER_SITE_PREFERENCES";
   /**
    * The tomosynthesis and Blackford switches are read from this section, and each defaults to
    * false when absent.
    */
   private static final String INTELE_VIEWER_SECTION = "MelvaVo";
   private static final String TOMOSYNTHESIS_KEY = "enableTomosynthesisFeatures";
   private static final String BLACKFORD_REGISTRATION_KEY = "enableBlackfordRegistrationFeature";
   /**
    * Its value is a comma-separated list of config names, matched case-insensitively against each
    * launcher's getConfigName().
    */
   private static final String THIRD_PARTY_VIEWER_LIST_KEY = "Third_Party_Viewer_List";

   /**
    * Uses the same comma-separated, case-insensitive format as the viewer list. An empty value
    * here selects no RIS launcher.
    */
   private static final String RIS_INTEGRATION_LIST_KEY = "Ris_Integration_List";

   /**
    * Each extension below is created once when the class loads and is shared by every FeatureSet.
    * Any state set on one, such as enableViewer on the export feature, is therefore seen by all
    * instances.
    */
   private static final FrameExtenderFactory unifiedViewFeature = new MultiUserFeature();
   private static final FrameExtenderFactory markupFeature = new SessionLockingFeature();
   private static final FrameExtenderFactory markupToolsFeature = new Viewer.Markup.MeasurementToolsFeature();
   private static final FrameExtenderFactory toolbarFeature = new RemoteFeature();
   private static final FrameExtenderFactory reportFeature = new ViewReportsFeature();
   private static final FrameExtenderFactory thumbnailsFeature = new ThumbnailFeature();
   private static final FrameExtenderFactory advancedLayoutFeature = new AdvancedLayoutFeature();
   private static final FrameExtenderFactory layoutManagerFeature = new ProtocolExplorerFeature();
   private static final FrameExtenderFactory keyImagesFeature = new KeyImageCreationFeature();
   private static final FrameExtenderFactory annotationsFeature = new AnnotationToolsFeature();
   private static final FrameExtenderFactory studyViewedStatusFeature = new StudyViewedFeature();
   private static final FrameExtenderFactory teachingFilesFeature = new TeachingFileMenuAction();
   private static final FrameExtenderFactory dicomExportFeature = new DicomDirExportFeature();
   private static final FrameExtenderFactory autoLoginFeature = new AutoLoginFeature();
   private static final FrameExtenderFactory searchToolFeature = new PatientSearchFeature();
   private static final FrameExtenderFactory dicomPrintFeature = new PrintFeature();
   private static final FrameExtenderFactory dicomSearchFeature = new DicomFeature();
   private static final FrameExtenderFactory presentationFeature = new PresentationStateFeature();
   private static final FrameExtenderFactory savePresentationStateFeature = new PresentationStatesFeature();
   private static final FrameExtenderFactory dicomSearchViewFeature = new StoreScuFeature();
   private static final FrameExtenderFactory patientInfoFeature = new CineFeature();
   private static final FrameExtenderFactory imageListFeature = new DsaFeature();
   private static final FrameExtenderFactory profileTemplatesFeature = new TemplateManagerFeature();
   private static final FrameExtenderFactory hangingProtocolFeature = new StructuredReportFeature();
   private static final FrameExtenderFactory keyboardFeature = new EnhancedOpenStudyFeature();
   private static final FrameExtenderFactory imageTagFeature = new BitmapOverlayFeature();
   private static final FrameExtenderFactory convergentFusionFeature = new ConvergentFusionPlugin();
   private static final FrameExtenderFactory reportingWorklistFeature = new WorklistFeature();
   private static final FrameExtenderFactory transcriptionWorklistFeature = new TranscriptionistWorklistFeature();
   private static final FrameExtenderFactory sessionFeature = new LogFileFeature();
   private static final FrameExtenderFactory instantMessagingFeature = new InstantMessagingFeature();
   private static final FrameExtenderFactory helpFeature = new Cursor3DFeature();
   private static final FrameExtenderFactory measurementFeature = new ReferenceLinesFeature();
   private static final FrameExtenderFactory shutterFeature = new MagGlassFeature();
   private static final FrameExtenderFactory scrollFeature = new PreviewToolFeature();
   private static final FrameExtenderFactory mammocadFeature = new MammoCadFeature();
   private static final FrameExtenderFactory mammographyLayoutFeature = new MammographySequenceFeature();
   private static final FrameExtenderFactory tomosynthesisFeature = new MammographyTomosynthesisFeature();
   private static final FrameExtenderFactory searchFallbackFeature = new DicomDirFeature();
   private static final FrameExtenderFactory mainframeFeature = new SearchFeature();
   private static final FrameExtenderFactory synchronizedToolFeature = new SynchronizedToolFeature();
   private static final FrameExtenderFactory viewportFeature = new MonitorCalibrationFeature();
   private static final FrameExtenderFactory simpleLayoutFeature = new MammographyLayoutFeature();
   private static final FrameExtenderFactory onlineHelpFeature = new OnlineHelpFeature();
   private static final FrameExtenderFactory desktopMenuFeature = new AdvancedVisualizationFeature();
   private static final FrameExtenderFactory basic3DFeature = new OrthogonalMprFeature();
   /**
    * These two reuse existing INSTANCE singletons instead of constructing new objects.
    */
   private static final FrameExtenderFactory superseriesFeature = SuperSeriesFeature.INSTANCE;
   private static final FrameExtenderFactory viewportAffinityFeature = ViewportAffinityFeature.INSTANCE;
   private static final FrameExtenderFactory imageExportFeature = new ImageExportFeature();
   private static final FrameExtenderFactory cineFeature = new ExtensionWindowFeature();
   private static final FrameExtenderFactory blackfordRegistrationFeature = new RegistrationDataFeature();
   /**
    * Wraps the menu action declared above through a cast. It relies on teachingFilesFeature
    * already being set, which the textual order of static initializers guarantees.
    */
   private static final FrameExtenderFactory teachingFilesEditFeature =
         new TeachingFileFeature((TeachingFileMenuAction) teachingFilesFeature);

   //third party features
   final static ThirdPartyLauncherFeature externalLauncherFeature = new AquariusNetProvider();
   /**
    * The launchers are also FrameExtenderFactory values, because they are stored in the catalogue
    * array and added to enabledFeatures. Having no access modifier, they are visible to code in
    * the same package.
    */
   final static ThirdPartyLauncherFeature externalPacsFeature = new IntuitionProvider();
   final static ThirdPartyLauncherFeature vitreaLauncherFeature = new IntelliSpacePortalFeature();
   final static ThirdPartyLauncherFeature externalMovieFeature = new CadensImagingApplication();
   final static ThirdPartyLauncherFeature externalReportFeature = new TraumaCadProvider();
   final static ThirdPartyLauncherFeature externalCdFeature = new Voxar3DProvider();
   final static ThirdPartyLauncherFeature externalDicomFeature = new MedViewFeature();
   final static ThirdPartyLauncherFeature risIntegrationFeature = new MediRadProcess();
   final static ThirdPartyLauncherFeature risPacsFeature = new MiradaXdProcess();
   final static ThirdPartyLauncherFeature promedicusFeature = new PromedicusIntegration();
   final static ThirdPartyLauncherFeature risReportingFeature = new MagViewProcess();
   final static ThirdPartyLauncherFeature externalTeachingFeature = new RisWebLauncherFeature();
   final static ThirdPartyLauncherFeature risLauncherFeature = new InteleRisFeature();
   final static ThirdPartyLauncherFeature externalSlideFeature = new PeerVueLauncher();
   final static ThirdPartyLauncherFeature viewPointFeature = new ViewPointLauncher();
   final static ThirdPartyLauncherFeature externalPrintFeature = new ResolutionMdLauncher();
   final static ThirdPartyLauncherFeature risStudyFeature = new ArtefactFeature();
   final static ThirdPartyLauncherFeature risWorklistLinkFeature = new SoftInformatiqueFeature();
   final static ThirdPartyLauncherFeature externalEmailFeature = new ArsMetroEpicFeature();
   final static ThirdPartyLauncherFeature risDictationFeature = new JX2Feature();
   final static ThirdPartyLauncherFeature risOrderFeature = new IrdRisFeature();
   final static ThirdPartyLauncherFeature risSchedulerFeature = new MedInformatixFeature();
   final static ThirdPartyLauncherFeature risBillingFeature = new GeOneViewFactory();
   final static ThirdPartyLauncherFeature externalAnnotationFeature = new SecurViewFeature();
   final static ThirdPartyLauncherFeature risTrackingFeature = new SoftekIlluminateFeature();
   final static ThirdPartyLauncherFeature externalSyncFeature = new SyngoViaLauncherFactory();
   final static ThirdPartyLauncherFeature externalFusionFeature = new HermesViewerFeature();
   final static ThirdPartyLauncherFeature externalCadFeature = new GeAwFeature();
   final static ThirdPartyLauncherFeature vitrea3dFeature = new Vitrea3DFeature();
   final static ThirdPartyLauncherFeature externalVoiceFeature = new VistaWebFeature();
   final static ThirdPartyLauncherFeature externalTeleFeature = new CcmcDocViewerFeature();
   final static ThirdPartyLauncherFeature externalShareFeature = new CernerVdiFeature();

   /**
    * Catalogue of every extension, served by getAllFeatures and getSortedFeatures. The constructor
    * never consults it, so listing a feature here does not by itself enable it for a session.
    */
   private static final List allFeatures = CollectionUtilities.finalList(new FrameExtenderFactory[] {
      unifiedViewFeature,
      markupFeature,
      markupToolsFeature,
      toolbarFeature,
      searchToolFeature,
      advancedLayoutFeature,
      layoutManagerFeature,
      externalLauncherFeature,
      externalPacsFeature,
      vitreaLauncherFeature,
      externalMovieFeature,
      risStudyFeature,
      risWorklistLinkFeature,
      externalReportFeature,
      externalCdFeature,
      externalDicomFeature,
      risIntegrationFeature,
      risPacsFeature,
      externalSlideFeature,
      externalPrintFeature,
      viewPointFeature,
      reportFeature,
      promedicusFeature,
      risReportingFeature,
      externalTeachingFeature,
      thumbnailsFeature,
      keyImagesFeature,
      annotationsFeature,
      studyViewedStatusFeature,
      teachingFilesFeature,
      teachingFilesEditFeature,
      dicomExportFeature,
      autoLoginFeature,
      dicomPrintFeature,
      dicomSearchFeature,
      searchFallbackFeature,
      presentationFeature,
      savePresentationStateFeature,
      dicomSearchViewFeature,
      imageListFeature,
      patientInfoFeature,
      profileTemplatesFeature,
      hangingProtocolFeature,
      keyboardFeature,
      imageTagFeature,
      convergentFusionFeature,
      reportingWorklistFeature,
      transcriptionWorklistFeature,
      instantMessagingFeature,
      helpFeature,
      measurementFeature,
      shutterFeature,
      scrollFeature,
      mammocadFeature,
      mammographyLayoutFeature,
      tomosynthesisFeature,
      mainframeFeature,
      cineFeature,
      synchronizedToolFeature,
      viewportFeature,
      simpleLayoutFeature,
      onlineHelpFeature,
      externalEmailFeature,
      risDictationFeature,
      risOrderFeature,
      risSchedulerFeature,
      risBillingFeature,
      externalAnnotationFeature,
      risTrackingFeature,
      externalSyncFeature,
      desktopMenuFeature,
      basic3DFeature,
      superseriesFeature,
      viewportAffinityFeature,
      externalFusionFeature,
      externalCadFeature,
      risLauncherFeature,
      vitrea3dFeature,
      externalVoiceFeature,
      imageExportFeature,
      externalTeleFeature,
      externalShareFeature,
      blackfordRegistrationFeature
   });

   /**
    * Launchers offered under the THIRD_PARTY_VIEWER privilege. When the site list is empty or
    * missing, all of them are candidates; otherwise only the named ones are, kept in this list's
    * order.
    */
   private static final List defaultThirdPartyFeatures = CollectionUtilities.finalList(new ThirdPartyLauncherFeature[] {
      externalLauncherFeature,
      externalPacsFeature,
      vitreaLauncherFeature,
      externalMovieFeature,
      externalReportFeature,
      externalCdFeature,
      externalDicomFeature,
      risPacsFeature,
      externalSlideFeature,
      viewPointFeature,
      externalPrintFeature,
      externalAnnotationFeature,
      externalSyncFeature,
      externalFusionFeature,
      externalCadFeature,
      vitrea3dFeature,
      externalTeleFeature
   });

   /**
    * Launchers offered under THIRD_PARTY_RIS, and only on platforms other than macOS. Unlike the
    * viewer list, an empty or missing site list selects none of these.
    */
   private static final List risFeatures = CollectionUtilities.finalList(new ThirdPartyLauncherFeature[] {
      promedicusFeature,
      risReportingFeature,
      externalTeachingFeature,
      risStudyFeature,
      risWorklistLinkFeature,
      externalEmailFeature,
      risDictationFeature,
      risOrderFeature,
      risBillingFeature,
      risIntegrationFeature,
      risSchedulerFeature,
      externalVoiceFeature,
      risLauncherFeature,
      risTrackingFeature,
      externalShareFeature
   });

   /**
    * A linked map, so keySet iteration follows insertion order, and that order fixes where
    * privilege-gated features land in enabledFeatures. It is filled once by the static block
    * below.
    */
   private static Map featurePrivileges = Maps.newLinkedHashMap();

   static {
      // Add mapping between a feature and its access privileges.
      // A feature is enabled only if the user holds all of its privileges.
      featurePrivileges.put(thumbnailsFeature, CollectionUtilities.finalList(new Privilege[] { PrivilegeSet.THUMBNAILS }));
      // These three layout features share ADVANCED_LAYOUT_MGMT. The constructor's mammography step
      // later removes simpleLayoutFeature and may insert layoutManagerFeature even without this
      // privilege.
      featurePrivileges.put(advancedLayoutFeature, CollectionUtilities.finalList(new Privilege[] { PrivilegeSet.ADVANCED_LAYOUT_MGMT }));
      featurePrivileges.put(layoutManagerFeature, CollectionUtilities.finalList(new Privilege[] { PrivilegeSet.ADVANCED_LAYOUT_MGMT }));
      featurePrivileges.put(simpleLayoutFeature, CollectionUtilities.finalList(new Privilege[] { PrivilegeSet.ADVANCED_LAYOUT_MGMT }));
      featurePrivileges.put(keyImagesFeature, CollectionUtilities.finalList(new Privilege[] { PrivilegeSet.KEY_IMAGES }));
      featurePrivileges.put(annotationsFeature, CollectionUtilities.finalList(new Privilege[] { PrivilegeSet.ANNOTATIONS }));
      featurePrivileges.put(basic3DFeature, CollectionUtilities.finalList(new Privilege[] { PrivilegeSet.BASIC_3D }));
      featurePrivileges.put(studyViewedStatusFeature, CollectionUtilities.finalList(new Privilege[] { PrivilegeSet.STUDY_VIEWED_STATUS }));
      featurePrivileges.put(instantMessagingFeature, CollectionUtilities.finalList(new Privilege[] { PrivilegeSet.INSTANT_MESSAGING }));
      featurePrivileges.put(teachingFilesFeature, CollectionUtilities.finalList(new Privilege[] { PrivilegeSet.VIEW_TEACHING_FILES }));
      // Both privileges are required. A user holding VIEW_TEACHING_FILES but not
      // EDIT_TEACHING_FILES gets teachingFilesFeature but not teachingFilesEditFeature.
      featurePrivileges.put(teachingFilesEditFeature, CollectionUtilities.finalList(new Privilege[] { PrivilegeSet.VIEW_TEACHING_FILES, PrivilegeSet.EDIT_TEACHING_FILES }));
      featurePrivileges.put(dicomExportFeature, CollectionUtilities.finalList(new Privilege[] { PrivilegeSet.EXPORT_DICOM }));
      featurePrivileges.put(reportFeature, CollectionUtilities.finalList(new Privilege[] { PrivilegeSet.VIEW_REPORT }));
      featurePrivileges.put(autoLoginFeature, CollectionUtilities.finalList(new Privilege[] { PrivilegeSet.AUTOMATIC_LOGIN }));
      featurePrivileges.put(dicomPrintFeature, CollectionUtilities.finalList(new Privilege[] { PrivilegeSet.DICOM_PRINT }));
      featurePrivileges.put(savePresentationStateFeature, CollectionUtilities.finalList(new Privilege[] { PrivilegeSet.SAVE_PRESENTATION_STATE }));
      featurePrivileges.put(profileTemplatesFeature, CollectionUtilities.finalList(new Privilege[] { PrivilegeSet.MANAGE_PROFILE_TEMPLATES }));
      featurePrivileges.put(convergentFusionFeature, CollectionUtilities.finalList(new Privilege[] { PrivilegeSet.CONVERGENT_IMAGE_FUSION }));
      // Both worklists enter the list only through these privileges. configureWorklist and
      // configureTranscriptionWorklist then decide whether each one stays.
      featurePrivileges.put(transcriptionWorklistFeature, CollectionUtilities.finalList(new Privilege[] { PrivilegeSet.TRANSCRIBE_REPORT }));
      featurePrivileges.put(reportingWorklistFeature, CollectionUtilities.finalList(new Privilege[] { PrivilegeSet.REPORTING_WORKLIST }));
      // All three mammography features share one privilege. The constructor later drops
      // tomosynthesis unless the control-file switch is on.
      featurePrivileges.put(mammocadFeature, CollectionUtilities.finalList(new Privilege[] { PrivilegeSet.ENABLE_MAMMOGRAPHY_FEATURES }));
      featurePrivileges.put(mammographyLayoutFeature, CollectionUtilities.finalList(new Privilege[] { PrivilegeSet.ENABLE_MAMMOGRAPHY_FEATURES }));
      featurePrivileges.put(tomosynthesisFeature, CollectionUtilities.finalList(new Privilege[] { PrivilegeSet.ENABLE_MAMMOGRAPHY_FEATURES }));
   }

   /**
    * Per-instance ordered list. Its order is the order in which extensions are loaded, and
    * getFeatures returns it directly.
    */
   private List enabledFeatures;

   /**
    * configurationFile and userPrivileges are used without a null check, so both must be non-null.
    * userPrivileges is tested with contains and containsAll, so it must hold the PrivilegeSet
    * constants themselves or equal values.
    */
   public FeatureSet(
            ControlFile configurationFile,
            boolean searchEnabled,
            boolean useMultiUserFeature,
            boolean disableRadiologistWorklist,
            boolean enableDicomSearch,
            boolean worklistServiceAvailable,
            boolean transcriptionistWorklistServiceAvailable,
            boolean useLegacyWorkflowApplication,
            Collection userPrivileges,
            boolean searchFallbackEnabled,
            ViewerSession session
            ){

      // Every held privilege is traced before any decision is made, so the log shows the inputs
      // behind the resulting list.
      for (Object privilege : userPrivileges) {
         DebugManager.getDefault().printTrace(privilege.toString());
      }

      this.enabledFeatures = Lists.newArrayList();
      // have to be careful of the order things are loaded in

      enabledFeatures.add(markupToolsFeature);
      enabledFeatures.add(toolbarFeature);
      enabledFeatures.add(presentationFeature);
      enabledFeatures.add(imageListFeature);
      enabledFeatures.add(patientInfoFeature);
      enabledFeatures.add(hangingProtocolFeature);
      enabledFeatures.add(keyboardFeature);
      enabledFeatures.add(imageTagFeature);

      enabledFeatures.add(markupFeature);
      enabledFeatures.add(sessionFeature);
      enabledFeatures.add(mainframeFeature);
      enabledFeatures.add(cineFeature);
      enabledFeatures.add(synchronizedToolFeature);
      enabledFeatures.add(measurementFeature);
      enabledFeatures.add(helpFeature);
      enabledFeatures.add(shutterFeature);
      enabledFeatures.add(scrollFeature);
      enabledFeatures.add(viewportFeature);
      enabledFeatures.add(onlineHelpFeature);
      enabledFeatures.add(superseriesFeature);
      enabledFeatures.add(viewportAffinityFeature);
      enabledFeatures.add(imageExportFeature);
      // The desktop-menu extension is added only on platforms other than macOS.
      if (!PlatformUtilities.isMacOSX()) {
         enabledFeatures.add(desktopMenuFeature);
      }

      // The search tool is offered unless a privilege disables it;
      // otherwise the fallback is used when allowed.
      if ((!userPrivileges.contains(PrivilegeSet.DISABLE_SEARCH_TOOL) && (enableDicomSearch || searchEnabled))) {
         // At most one of the two search features is added here. For example, searchEnabled false
         // with enableDicomSearch true still adds the search tool. Holding DISABLE_SEARCH_TOOL
         // with searchFallbackEnabled true adds the fallback instead.
         enabledFeatures.add(searchToolFeature);
      } else if (searchFallbackEnabled) {
         enabledFeatures.add(searchFallbackFeature);
      }

      // Runs after the core list, so privilege-gated features follow it in the map's insertion
      // order. A feature whose list holds several privileges needs every one of them.
      for (FrameExtenderFactory feature : (Set<FrameExtenderFactory>) featurePrivileges.keySet()) {
         if (userPrivileges.containsAll((Collection) featurePrivileges.get(feature))) {
            enabledFeatures.add(feature);
         }
      }

      // Both worklist steps must run after the privilege loop. They test and remove entries that
      // loop added, such as reportingWorklistFeature, transcriptionWorklistFeature and
      // reportFeature.
      configureWorklist(disableRadiologistWorklist, worklistServiceAvailable, userPrivileges);
      configureTranscriptionWorklist(transcriptionistWorklistServiceAvailable,
                                     useLegacyWorkflowApplication,
                                     userPrivileges);

      // If this map is null, the list parsers treat it as having no entries. The viewer list then
      // offers every default launcher, and the RIS list offers none.
      Map preferences = configurationFile.GetSection(SITE_PREFERENCES_SECTION);
      // Launchers are appended after the worklists and before the multi-user, DICOM search and
      // mammography steps.
      addThirdPartyFeatures(userPrivileges, session, preferences);

      if (useMultiUserFeature) {
         enabledFeatures.add(unifiedViewFeature);
      }

      if (enableDicomSearch) {
         enabledFeatures.add(dicomSearchFeature);
      }
      // Added whenever the data source manager reports itself active, regardless of the search
      // flags.
      if (Viewer.Util.DataSourceManager.getInstance().isActive()) {
         enabledFeatures.add(dicomSearchViewFeature);
      }

      // Mammography settings
      if (userPrivileges.contains(PrivilegeSet.ENABLE_MAMMOGRAPHY_FEATURES)) {
         // With the mammography privilege, the simple layout is swapped out. If
         // layoutManagerFeature was not granted through ADVANCED_LAYOUT_MGMT, it is inserted just
         // before mammographyLayoutFeature so that it loads first.
         enabledFeatures.remove(simpleLayoutFeature);
         if (enabledFeatures.lastIndexOf(layoutManagerFeature) == -1) {
            // lastIndexOf gives -1 when the feature is absent. If mammographyLayoutFeature sits at
            // index 30, layoutManagerFeature is inserted at 30 and the mammography layout shifts
            // to 31.
            int mammoIdx = enabledFeatures.lastIndexOf(mammographyLayoutFeature);
            if (mammoIdx != -1) {
               enabledFeatures.add(mammoIdx, layoutManagerFeature);
            }
         }
         // tomosynthesisFeature came in through the privilege loop. Without this switch it is
         // removed, and isTomosynthesisEnabled then returns false.
         boolean enableTomosynthesisFeatures =
               configurationFile.GetBooleanValue(INTELE_VIEWER_SECTION, TOMOSYNTHESIS_KEY, false);
         if (!enableTomosynthesisFeatures) {
            enabledFeatures.remove(tomosynthesisFeature);
         }
      }
      // Blackford registration depends only on this switch and not on any privilege.
      boolean blackfordEnabled =
            configurationFile.GetBooleanValue(INTELE_VIEWER_SECTION, BLACKFORD_REGISTRATION_KEY, false);
      if (blackfordEnabled) {
         enabledFeatures.add(blackfordRegistrationFeature);
      }

      // Whitelist: basic3DFeature can only run on osx so we remove it in all other systems.
      if (!PlatformUtilities.isMacOSX()) {
         enabledFeatures.remove(basic3DFeature);
      }

      if (!searchEnabled) {
         // removing features that you can't load in offline mode
         for (Iterator i = enabledFeatures.iterator(); i.hasNext();) {
            FrameExtenderFactory feature = (FrameExtenderFactory) i.next();
            // A feature is dropped when its isEnabled() returns true. This filter runs after
            // almost every addition, so it also applies to the launchers, worklists and Blackford
            // entry added above.
            if (feature.isEnabled()) {
               i.remove();
            }
         }
      }

      // Runs after the offline filter, so enableViewer is called only if the export feature
      // survived it. The call acts on the shared static instance.
      if (userPrivileges.contains(PrivilegeSet.MAC_CLIENT) && enabledFeatures.contains(dicomExportFeature)) {
         final DicomDirExportFeature featureFactory = (DicomDirExportFeature) dicomExportFeature;
         featureFactory.enableViewer();
      }

      // Reordering runs last, so no later add or remove can disturb the position it sets.
      moveTranscriptionBeforeWorklist();
   }

   /**
    * Makes the transcription worklist load before the reporting worklist when both are present.
    * For example, [A, W, B, T] gives trad 3 and voic 1; T is removed, leaving W at 1, and is
    * reinserted at 1 to give [A, T, W, B]. Removing T first keeps voic valid because T sits after
    * W.
    */
   private void moveTranscriptionBeforeWorklist() {
      int trad = enabledFeatures.lastIndexOf(transcriptionWorklistFeature);
      int voic = enabledFeatures.lastIndexOf(reportingWorklistFeature);

      // Nothing is done if either worklist is absent or the order is already correct.
      if (trad == -1) return;
      if (voic == -1) return;
      if (trad < voic) return;

      enabledFeatures.remove(transcriptionWorklistFeature);
      enabledFeatures.add(voic, transcriptionWorklistFeature);
   }

   /**
    * Collects candidate launchers from the viewer and RIS site lists, viewer launchers first. Each
    * candidate is then kept only if its own isAvailable(session) check passes, and kept ones are
    * appended in candidate order.
    */
   private void addThirdPartyFeatures(Collection userPrivileges, ViewerSession session, Map preferences) {
      List importFeatures = new ArrayList();

      if (userPrivileges.contains(PrivilegeSet.THIRD_PARTY_VIEWER)) {
         final List externalPacsEnabled = parseThirdPartyViewerList(preferences);
         importFeatures.addAll(filterThirdPartyFeatures(externalPacsEnabled));
      }

      // RIS launchers are never offered on macOS, whatever the privileges or site list.
      if (!PlatformUtilities.isMacOSX() && userPrivileges.contains(PrivilegeSet.THIRD_PARTY_RIS)) {
         final List risEnabled = parseRisIntegrationList(preferences);
         importFeatures.addAll(filterRisFeatures(risEnabled));
      }

      for (ThirdPartyLauncherFeature currentFactory : (List<ThirdPartyLauncherFeature>) importFeatures) {
         // A candidate that passed the site list but fails this session check is only traced,
         // never added.
         if (currentFactory.isAvailable(session)) {
            enabledFeatures.add(currentFactory);
         } else {
            DebugUtilities.printTrace("Feature " + currentFactory.getName() + " disabled by Third-Party privilege.");
         }
      }
   }

   /**
    * Decides whether reportingWorklistFeature stays in the list. It is added when the service is
    * available even without the privilege, and removed if the worklist API is missing. It is kept
    * only if a worklist session can be acquired, and keeping it also removes the plain report
    * viewer.
    */
   private void configureWorklist(final boolean enableWorklistFeature,
                                  boolean isWorklistServiceAvailable,
                                  Collection userPrivileges){

      boolean isWorklistApiPresent = WorklistFeature.isWorklistAvailable();

      DebugUtilities.printTrace("==== Trying to determine if the worklist feature should be enabled ===========");
      DebugUtilities.printTrace("  isWorklistServiceAvailable ([MelvaVo]worklistServiceAvailable) | "+isWorklistServiceAvailable);
      DebugUtilities.printTrace("  userPrivileges contains PrivilegeSet.REPORTING_WORKLIST             | "+userPrivileges.contains(PrivilegeSet.REPORTING_WORKLIST));
      DebugUtilities.printTrace("  userPrivileges contains PrivilegeSet.DICTATE_REPORT                 | "+userPrivileges.contains(PrivilegeSet.DICTATE_REPORT));
      DebugUtilities.printTrace("  MultiUserMode (dictation will be disabled in this mode)             | "+MultiInstanceLauncher.isMultiUserMode());
      DebugUtilities.printTrace("  isWorklistApiPresent (do RadiologistWorklist class files exist?)    | "+isWorklistApiPresent);
      DebugUtilities.printTrace("  enableWorklistFeature  (false if \"-noWorklist\" is present)        | "+enableWorklistFeature);
      DebugUtilities.printTrace("------------------------------------------------------------------------------");

      // A Citrix session is only reported here; it does not change the reporting worklist
      // decision.
      if(MultiUserSessionInfo.isCitrixSession()) {
    	  DebugUtilities.printTrace("  Running in Citrix terminal services. Audio playback will be disabled in the Patient Record Tab.");
      }

      // Either the privilege loop or service availability is enough to list the worklist. The
      // contains check keeps the entry from being added twice.
      if(!enabledFeatures.contains(reportingWorklistFeature)) {
         if(isWorklistServiceAvailable) {
            enabledFeatures.add(reportingWorklistFeature);
         }
      }      
      
      // A missing API overrides both the privilege and service availability.
      if(!isWorklistApiPresent){
         DebugUtilities.printWarning("InteleWorklist factory API is not present! Do RadiologistWorklist class files exist?");
         enabledFeatures.remove(reportingWorklistFeature);
      }
      
      if(enabledFeatures.contains(reportingWorklistFeature)) {
         // A session is acquired only while the feature is still listed, so a missing API or
         // service never triggers an acquisition attempt.
         if(!WorklistFeature.tryAcquireSession()) {
         
            DebugUtilities.printTrace("  WorklistFeature not enabled: another session is using it.");
            enabledFeatures.remove(reportingWorklistFeature);
         } else { 
            // A granted worklist replaces reportFeature, which the privilege loop may have added.
            enabledFeatures.remove(reportFeature);
            DebugUtilities.printTrace("  WorklistFeature is enabled.");  
         }     
      }else {
         DebugUtilities.printTrace("  WorklistFeature not enabled.");
      }
      DebugUtilities.printTrace("------------------------------------------------------------------------------");
      DebugUtilities.printTrace("Notes:");
      DebugUtilities.printTrace("  Patient Record tab requires WorklistFeature to be enabled.");
      DebugUtilities.printTrace("  Dictation requires WorklistFeature, worklist privilege and dictation privilege. Is disabled by MultiUserMode.");
      DebugUtilities.printTrace("  \"To Read\" tab requires WorklistFeature, dictation and reporting worklist privilege.");
      DebugUtilities.printTrace("  Multi Window mode requires WorklistFeature and reporting worklist privilege.");
      DebugUtilities.printTrace("==============================================================================");
   }

   public boolean isWorklistEnabled() {
      return isFeatureEnabled(reportingWorklistFeature);
   }

   public boolean isTomosynthesisEnabled() {
      return isFeatureEnabled(tomosynthesisFeature);
   }

   /**
    * Removes transcriptionWorklistFeature under any of five conditions, then keeps it only if
    * isPreferencesAvailable passes. Because the feature enters only through TRANSCRIBE_REPORT, it
    * stays enabled only when that privilege is held, the platform is not macOS, neither legacy
    * workflow nor Citrix applies, the API is present and the service flag is true.
    */
   private void configureTranscriptionWorklist(final boolean enableTranscriptionistWorklistService,
                                  final boolean isLegacyWorkflowApplication,
                                  Collection userPrivileges){

      boolean isTranscriptionistWorklistApiPresent = TranscriptionistWorklistFeature.isAvailable();

      DebugUtilities.printTrace("==== Trying to determine if the transcriptionist worklist feature should be enabled ===========");
      DebugUtilities.printTrace("  isTranscriptionistWorklistServiceAvailable ([MelvaVo]transcriptionistWorklistServiceAvailable) | "+enableTranscriptionistWorklistService);
      DebugUtilities.printTrace("  useLegacyWorkflowApplication ([MelvaVo]useLegacyWorkflowApplication)              | "+isLegacyWorkflowApplication);
      DebugUtilities.printTrace("  userPrivileges contains TRANSCRIBE_REPORT                                              | "+userPrivileges.contains(PrivilegeSet.TRANSCRIBE_REPORT));
      DebugUtilities.printTrace("  In Citrix terminal services MultiUserMode                                              | "+MultiUserSessionInfo.isCitrixSession());
      DebugUtilities.printTrace("  isTranscriptionistWorklistApiPresent (do TranscriptionistWorklist class files exist?)  | "+isTranscriptionistWorklistApiPresent);
      DebugUtilities.printTrace("------------------------------------------------------------------------------");

      // Each removal does nothing when the feature is already absent, so several conditions can
      // apply without error.
      if(PlatformUtilities.isMacOSX()) { 
          enabledFeatures.remove(transcriptionWorklistFeature);
          DebugUtilities.printTrace("Running on OSX. Transcriptionist worklist will be disabled.");
      }
 
      if(isLegacyWorkflowApplication) {
        enabledFeatures.remove(transcriptionWorklistFeature);
        DebugUtilities.printTrace("  PACS is configured to use legacy workflow applications.");
   	  }

      if(MultiUserSessionInfo.isCitrixSession()) {
    	  enabledFeatures.remove(transcriptionWorklistFeature);
    	  DebugUtilities.printTrace("  Running in Citrix terminal services. The transcriptionist worklist will be disabled because audio playback is not available.");
      }      
      
      if(!isTranscriptionistWorklistApiPresent){
         DebugUtilities.printWarning("TranscriptionistWorklist factory API is not present! Do TranscriptionistWorklist class files exist?");
         enabledFeatures.remove(transcriptionWorklistFeature);
      }

      if(!enableTranscriptionistWorklistService){
         DebugUtilities.printWarning("The TranscriptionistWorklistService is not available on this server.");
         enabledFeatures.remove(transcriptionWorklistFeature);
      }
      
      if(enabledFeatures.contains(transcriptionWorklistFeature)) {
         // This check runs only when every earlier condition left the feature in place.
         if(!TranscriptionistWorklistFeature.isPreferencesAvailable()) {
            enabledFeatures.remove(transcriptionWorklistFeature);
            DebugUtilities.printTrace("  TranscriptionistWorklistFeature not enabled: another session is using it.");
         } else { 
            DebugUtilities.printTrace("  TranscriptionistWorklistFeature is enabled.");       
         }     
      }else {
         DebugUtilities.printTrace("  TranscriptionistWorklistFeature not enabled.");
      }
      DebugUtilities.printTrace("==============================================================================");
	   
   }

   /**
    * Writes a header, naming the user when one is given, then one trace line per enabled feature
    * in load order.
    */
   public void logEnabledFeatures(final String username){
      DebugUtilities.printTrace("MelvaVo Features enabled "+(username==null?":":"for user "+username+":"));
      for (FrameExtenderFactory feature : (List<FrameExtenderFactory>) getFeatures())
         DebugUtilities.printTrace("    "+feature.getName());
   }

   /**
    * Tests membership in the live list, so features added later with addFeature, or removed
    * through getFeatures, are reflected.
    */
   public boolean isFeatureEnabled(FrameExtenderFactory feature) {
      return enabledFeatures.contains(feature);
   }

   /**
    * Returns the internal list itself, not a copy. Changes made through it affect isFeatureEnabled
    * and logEnabledFeatures.
    */
   public List getFeatures() {
      return this.enabledFeatures;
   }

   /**
    * Appends at the end with no duplicate check, so the feature loads after everything the
    * constructor chose.
    */
   public void addFeature(FrameExtenderFactory feature) {
      this.enabledFeatures.add(feature);
   }

   /**
    * Returns the static catalogue, which is the same for every instance and independent of
    * privileges.
    */
   public static List getAllFeatures() {
      return allFeatures;
   }

   /**
    * Returns the default viewer launchers, unfiltered by any site list, privilege or session
    * check.
    */
   public static List getThirdPartyFeatures() {
      return defaultThirdPartyFeatures;
   }

   /**
    * Returns an empty list when the map is null or the key has no value. Otherwise it splits the
    * value on commas with the StringSplit options passed below.
    */
   private static List parseSiteList(Map preferences, String key) {
      if (preferences == null) {
         return Collections.EMPTY_LIST;
      }

      final String sitePacsList = (String) preferences.get(key);
      if (sitePacsList == null) {
         return Collections.EMPTY_LIST;
      }

      return StringSplit.split(sitePacsList, ",", true, true);
   }

   private static List parseRisIntegrationList(Map preferences) {
      return parseSiteList(preferences, RIS_INTEGRATION_LIST_KEY);
   }

   private List parseThirdPartyViewerList(Map preferences) {
      return parseSiteList(preferences, THIRD_PARTY_VIEWER_LIST_KEY);
   }

   /**
    * Unlike the viewer filter, an empty or missing RIS list yields no launchers, because no name
    * can match.
    */
   private static List filterRisFeatures(List featureList) {
      return filterFeaturesByNames(featureList, risFeatures);
   }

   /**
    * Null or empty input returns the whole default list rather than none. Input such as ["Foo"]
    * returns only launchers whose config name is "foo" in any letter case.
    */
   static List filterThirdPartyFeatures(List featureList) {
      if (featureList == null || featureList.size() == 0) {
         return defaultThirdPartyFeatures;
      } else {
         return filterFeaturesByNames(featureList, defaultThirdPartyFeatures);
      }
   }

   /**
    * Matching is case-insensitive, since both the requested names and each getConfigName are
    * lowercased. The result follows availableFeatureList order rather than request order, and
    * repeated names collapse in the set. Names matching no launcher are ignored silently, while
    * every unmatched launcher gets a trace line.
    */
   private static List filterFeaturesByNames(List featureNames, List availableFeatureList) {
      Set featureHandlers = Sets.newHashSet();
      for (String featureString : (List<String>) featureNames) {
         featureHandlers.add(featureString.toLowerCase());
      }

      List importFactories = Lists.newArrayList();
      for (ThirdPartyLauncherFeature currentFactory : (List<ThirdPartyLauncherFeature>) availableFeatureList) {
         if (featureHandlers.contains(currentFactory.getConfigName().toLowerCase())) {
            importFactories.add(currentFactory);
         } else {
            DebugUtilities.printTrace("Feature " + currentFactory.getName() + " disabled by site configuration.");
         }
      }
      return importFactories;
   }

   /**
    * Orders the catalogue with ExtenderNameComparator through CollectionUtilities.sort.
    */
   public static List getSortedFeatures() {
      return CollectionUtilities.sort(getAllFeatures(), new ExtenderNameComparator());
   }

}
