/*
 * Adds an order summary panel to each order entry shown in two views: the order preview panel and
 * the patient record panel. createSessionState keeps only the HL7 organization map configuration
 * taken from the data service's site configuration. Both extenders cast the session state back to
 * OrderSummaryWorklistFeatureSessionState and send each order to addOrderSummaryComponent. That
 * method builds one OrderSummaryPanel per order, and one highlight flag picks the panel's label,
 * value and box colour schemes.
 */
package com.syrobex.rwl.orderinfo;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrganizationMapConfiguration;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.util.ColorSchemeUtils;
import com.syrobex.lib.guiutilities.color.UiColorScheme;
import com.syrobex.lib.guiutilities.color.UiColorSchemeFactory;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.AbstractPreviewPanelExtender;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.InteleWorklistFeatureSessionState;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.feature.PreviewPanelExtender;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.orderlinking.LinkedOrders;
import com.syrobex.rwl.util.ui.WorklistColorSchemeUtils;

import java.awt.Color;
import java.io.File;
import java.util.Collections;

/**
 * RWL feature that allows certain order information to be added as extra entries in the patient record
 * and order preview panels.
 */
public class OrderSummaryWorklistFeature extends InteleWorklistFeature {

   private static final String FEATURE_NAME = "Order Summary";

   public OrderSummaryWorklistFeature() {
      super(FEATURE_NAME);
   }

   /**
    * Only the data service's site configuration is kept for the session; all other arguments are
    * ignored.
    */
   @Override
   public InteleWorklistFeatureSessionState createSessionState(ImmutableSet availablePlugins,
         SessionInfoProvider sessionInfoProvider,
         WorklistDataService dataService,
         LocalOrderStateTracker orderStateTracker,
         PreferenceNodeInterface preferenceNode,
         File cacheDir) {
      return new OrderSummaryWorklistFeatureSessionState(dataService.getSiteConfiguration());
   }

   @Override
   public PreviewPanelExtender createPreviewPanelExtender(InteleWorklistFeatureSessionState state) {
      // The state is cast when an order is displayed, so it must be the object made by
      // createSessionState; any other state type fails there with a ClassCastException.
      return new AbstractPreviewPanelExtender() {

         @Override
         public void extendPatientOrderDisplay(LinkedOrders linkedOrders,
               boolean selected,
               OrderDisplayContainer orderDisplayContainer,
               PreviewPanelContext context) {

            // In the preview panel, the selected flag alone decides whether the entry is
            // highlighted.
            addOrderSummaryComponent((OrderSummaryWorklistFeatureSessionState)state,
                  linkedOrders,
                  selected,
                  orderDisplayContainer);
         }
      };
   }

   @Override
   public PatientRecordPanelExtender createPatientRecordPanelExtender(InteleWorklistFeatureSessionState state,
         PatientRecordPanelSharedState sharedState) {
      return new AbstractPatientRecordPanelExtender() {

         @Override
         public void extendPatientOrderDisplay(WorklistOrder order,
               boolean inFilter,
               boolean primaryOrder,
               OrderDisplayContainer orderDisplayContainer) {
            // A patient record entry is one order, so it is wrapped in a LinkedOrders of its own.
            // It is highlighted if either flag is set: inFilter false with primaryOrder true is
            // still highlighted.
            addOrderSummaryComponent((OrderSummaryWorklistFeatureSessionState)state,
                  new LinkedOrders(order), inFilter || primaryOrder, orderDisplayContainer);
         }
      };
   }

   /**
    * Called once per displayed order, and each call adds one new component. colorHighlight drives
    * the label, value and box schemes together, so the three stay consistent. The panel gets an
    * empty list as its second argument, and the container gets an empty string.
    */
   static void addOrderSummaryComponent(OrderSummaryWorklistFeatureSessionState state,
         LinkedOrders linkedOrders,
         boolean colorHighlight,
         OrderDisplayContainer orderDisplayContainer) {

      orderDisplayContainer.addComponent(
            new OrderSummaryPanel(linkedOrders,
                  Collections.emptyList(),
                  state.getHl7OrganizationNameConfig(),
                  WorklistColorSchemeUtils.createLabelColorScheme(colorHighlight),
                  WorklistColorSchemeUtils.createValueColorScheme(colorHighlight)),
            "", createBoxUIColorScheme(colorHighlight));
   }

   private static UiColorScheme createBoxUIColorScheme(boolean colorHighlight) {
      // The theme colour is read on every call, with gray used when the theme has no value for the
      // key. Only the non-highlighted branch uses it.
      Color boxBackgroundColor = ThemeUtils.getThemeColor("Prior.Overlay.Background.Color", Color.GRAY);

      // Highlighted boxes share the default box scheme. Other boxes get the theme background and a
      // darker shade of the related-order foreground colour.
      return
         colorHighlight
         ? ColorSchemeUtils.DEFAULT_BOX_SCHEME
         : UiColorSchemeFactory.createScheme(null, boxBackgroundColor,
               WorklistColorSchemeUtils.getRelatedOrderForegroundColor().darker());
   }

   /**
    * Per-session state that holds the HL7 organization map configuration from session creation; it
    * is never replaced afterwards.
    */
   static class OrderSummaryWorklistFeatureSessionState extends InteleWorklistFeatureSessionState {

      private final Hl7OrganizationMapConfiguration mConfig;

      public OrderSummaryWorklistFeatureSessionState(Hl7OrganizationMapConfiguration config) {
         // A null configuration fails here, when the session is created, so the getter never
         // returns null.
         mConfig = Preconditions.checkNotNull(config);
      }

      public Hl7OrganizationMapConfiguration getHl7OrganizationNameConfig() {
         return mConfig;
      }
   }
}
