/*
 * Gives order linking strategies shared support for user name lookup, local order state,
 * same-patient search, the manual linking dialog and the modal progress dialog. The constructor
 * reads everything it needs from the worklist data service once. After that, each method only
 * delegates to a stored collaborator. Subclasses reach the data service through
 * getWorklistDataService.
 */
package com.syrobex.rwl.orderlinking;

import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.orderlinking.ui.OrderLinkingDialogBuilder;
import com.syrobex.rwl.util.SiteConfiguration;

import java.awt.Component;
import java.awt.Window;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Common behaviour of all {@link OrderLinkingDataStrategy}.
 */

public abstract class AbstractOrderLinkingDataStrategy implements OrderLinkingDataStrategy {
   /**
    * All fields are final and are set once in the constructor.
    */
   private final String mUserName;
   private final LocalOrderStateTracker mLocalOrderStateTracker;
   private final SamePatientOrderSearcher mSamePatientSearcher;
   private final SiteConfiguration mSiteConfiguration;
   private final PreferenceNodeInterface mRootPreferences;
   private final Component mDialogParent;
   private final WorklistDataService mWorklistDataService;

   public AbstractOrderLinkingDataStrategy(WorklistDataService worklistDataService,
         LocalOrderStateTracker localOrderStateTracker,
         PreferenceNodeInterface rootPreferences,
         Component dialogParent) {

      mWorklistDataService = worklistDataService;
      mLocalOrderStateTracker = localOrderStateTracker;
      // The site configuration, the same-patient searcher and the user name are taken from the
      // data service now, so the service and its user must be non-null when the strategy is built.
      mSiteConfiguration = worklistDataService.getSiteConfiguration();
      mRootPreferences = rootPreferences;
      mDialogParent = dialogParent;
      mSamePatientSearcher =
            new SamePatientOrderSearcher(worklistDataService.getWorklistService().getWorklistServices5());
      mUserName = worklistDataService.getUser().getUsername();
   }

   @Override
   public String getUserName() {
      return mUserName;
   }

   @Override
   public LocalOrderStateTracker getLocalOrderStateTracker() {
      return mLocalOrderStateTracker;
   }

   @Override
   public Map searchOrdersForSamePatient(String patientId) {
      try {
         return mSamePatientSearcher.searchOrdersForPatient(patientId);
      } catch (ServiceException shouldNotHappen) {
         DebugManager.getDefault().printException("Error searching for same patient id " + patientId, shouldNotHappen);
         return ImmutableMap.of();
      }
   }

   @Override
   public LinkedOrders askForManualLinking(WorklistOrder sourceOrder,
         Set candidatesOrders,
         PredefinedLinkedOrders predefinedLinkedOrders) {

      // Returns what the linking dialog returns, built with the stored parent component, root
      // preferences and site configuration.
      return
            OrderLinkingDialogBuilder.showOrderLinkingDialog(mDialogParent, sourceOrder, candidatesOrders,
                  mRootPreferences, mSiteConfiguration, predefinedLinkedOrders);
   }

   @Override
   public ProgressDialogInterface createModalProgressDialog(String title) {
      // The progress dialog is owned by the window that contains mDialogParent, not by the
      // component itself.
      Window parentWindow = SwingUtilities.windowForComponent(mDialogParent);
      return
            new ProgressDialog(parentWindow, title, "Initiating order linking",
                  DesktopUtilitiesGuiCache.loadImage("logo32.png"), null);
   }

   /**
    * Gives subclasses the data service; the strategy interface does not expose it.
    */
   protected WorklistDataService getWorklistDataService() {
      return mWorklistDataService;
   }
}
