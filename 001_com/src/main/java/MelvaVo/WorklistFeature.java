/*
 * Registers the worklist as a viewer feature. createFeature builds the worklist data service for a
 * session and wraps it in a WorklistFeatureSession. createExtender attaches a SearchFrameExtender
 * to the search frame and a WorklistFrameExtender to each other ViewingFrame. Calls into the
 * worklist library go by method name through one shared WorklistApiInvoker. Static helpers supply
 * the error list, session info provider, temp directory and series root that the search frame uses
 * when it builds the component. A static SingleUseGuard lets one session hold the worklist until
 * its feature session releases it.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.desktoputilities.preferences.PreferenceMetadataProvider;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.datasource.WorklistOrderSource;
import com.syrobex.viewer.dicomstorage.TempDirectoryManager;
import com.syrobex.viewer.intelepacs.IntelePacsDataSource;
import com.syrobex.worklist.integration.WorklistApiInvoker;
import com.syrobex.worklist.integration.WorklistDataServiceContainer;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.integration.WorklistFeatureAdapter;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class WorklistFeature extends FrameExtenderFactory {
   /**
    * Preference node path for the worklist, also used for its user preference provider.
    */
   public static final String WORKLIST_PATH = "/InteleWorklist";
	
   /**
    * Acquired through tryAcquireSession and released by WorklistFeatureSession when its session
    * ends.
    */
   static final SingleUseGuard sessionGuard = new SingleUseGuard();

   /**
    * Read from the MelvaVo section of the control file. If reading it throws
    * NumberFormatException, deferral stays off.
    */
   private static final String DEFER_QUERIES_PREFERENCE = "deferExternalReportQueries";

   static final WorklistApiInvoker apiInvoker = new WorklistApiInvoker();

   @Override
   public String getName() {
      return "InteleWorklist";
   }

   @Override
   public boolean isEnabled() {
      return true;
   }

   public static void initializePreferences() {
      try {
         // Any failure is logged rather than thrown, so the caller continues without worklist
         // preference metadata.
         apiInvoker.invoke("initializePreferencesMetadata", WORKLIST_PATH, createPreferenceMetadataProvider());
      } catch (Exception e) {
         DebugManager.getDefault().printException("Cannot Initialize InteleWorklist PreferencesMetadata", e);
      }
   }

   private static PreferenceMetadataProvider createPreferenceMetadataProvider() {
      return new PreferenceMetadataCreator();
   }

   @Override
   public ViewerFeature createFeature(ViewerSession p) throws FeatureException {
      SessionIdRelay pt = new SessionIdRelay(p.getSessionIdTracker());
      WorklistDataServiceContainer container;
      try {
         // The data service receives the user with the session key in place of a password, plus a
         // flag telling whether the user holds the manage-worklists privilege.
         container = (WorklistDataServiceContainer)apiInvoker.invoke("createWorklistDataService", new WorklistUserAdapter(p.getUser(), p.getSessionKey()),
               p.getPacsIdentifier(), createSessionInfoProvider(p, pt), p.isCandidatePatientQueriesEnabled(), p.getNotifier(), p.getUser().getPrivileges()
                     .getPrivilegeList().contains(PrivilegeSet.MANAGE_WORKLISTS));
      } catch (ExecutionException e) {
         throw new FeatureException("UnexpectedException while trying to initialize the WorklistFeature.", e);
      }

      return new WorklistFeatureSession(p, container);
   }

   @Override
   public FrameExtender createExtender(ViewerFrame c) {
      // Expects this factory's feature handler in the session to be the WorklistFeatureSession
      // built by createFeature.
      WorklistFeatureSession feature = (WorklistFeatureSession)c.getSession().getFeatureHandler(this);

      // Search frames are checked first, so a search frame gets a SearchFrameExtender even if it
      // is also a ViewingFrame.
      if (c.getFrameType() == FrameExtender.FrameType.SEARCH) {
         return createSearchFrameExtender(c, feature);
      }

      if (c instanceof ViewingFrame) {
         return new WorklistFrameExtender((ViewingFrame)c, feature);
      }

      // Frames that are neither search frames nor ViewingFrame get no worklist extender.
      return null;
   }

   private FrameExtender createSearchFrameExtender(ViewerFrame c, WorklistFeatureSession feature) {
      return new SearchFrameExtender(this, c.getSession(), c, feature);
   }

   final File getWorklistDirectory() throws ExecutionException {
      try {
         // An IOException is wrapped so that SearchFrameExtender handles it together with the
         // other ExecutionExceptions.
         return TempDirectoryManager.getInstance().createTempDirectory("InteleWorklist");
      } catch (IOException e) {
         throw new ExecutionException(e);
      }
   }

   static SessionInfoProvider createSessionInfoProvider(ViewerSession p, SessionIdTracker tracker) {
      return new SessionInfoProvider(p.getBaseUrl(), p.getUsername(), tracker);
   }

   static void configureWorklistServices(ViewerSession p, WorklistFeatureAdapter adapter) {
      // Checked before the data source is cast to the PACS data source type below.
      if (!p.hasIntelePacs()) {
         throw new IllegalStateException("Must have an IntelePacs to use the worklist.");
      }

      boolean defer = false;
      try {
         defer = p.getControlFile().GetBooleanValue("MelvaVo", DEFER_QUERIES_PREFERENCE);
      } catch (NumberFormatException e) {
         defer = false;
      }
      ((IntelePacsDataSource)p.getDataSource()).setSeriesRoot(new WorklistOrderSource(adapter.getWorklistServices5(), defer));
   }

   static WorklistErrorList createErrorList(ViewerSession p) {
      return new ErrorListAdapter(p);
   }

   public static boolean isWorklistAvailable()
   {
      return apiInvoker.isFactoryPresent();
   }

   public static boolean tryAcquireSession()
   {
      return sessionGuard.tryAcquire();
   }
}
