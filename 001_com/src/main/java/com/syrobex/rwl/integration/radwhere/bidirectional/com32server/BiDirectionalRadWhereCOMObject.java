/*
 * Wraps a COM server object and exposes its Start, Stop, Login, Logout, OpenReport, CloseReport,
 * AssociateOrders and DissociateOrders methods and its Minimized and AccessionNumbers properties
 * as Java calls. Each call goes through invokeMethod, getProperty or putProperty, which are
 * inherited from AbstractCom32ServerObject. Most calls turn a JComException into a
 * RadWhereException. Calls that take orders first convert workflow item ids into an accession
 * string with the injected RadWhereAccessionNumberBuilder. Reading the current report converts the
 * server's string back through the same builder. The event handler is passed to the base class
 * together with the coclass and interface ids.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

import static com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities.printDebug;
import static com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereUtilities.printTrace;

import StringUtilities.StringCheck;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.com32bridge.AbstractCom32ServerObject;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.radwhere.bidirectional.RadWhereException;

import ezjcom.JComException;
import ezjcom.JComVariant;

import java.util.Collection;

public class BiDirectionalRadWhereCOMObject extends AbstractCom32ServerObject {

   /**
    * Shared translator between workflow item ids and accession strings. openReport,
    * addAccessionNumbers, removeAccessionNumbers and getCurrentRadWhereAccessionNumber all go
    * through it.
    */
   private final RadWhereAccessionNumberBuilder mRadWhereAccessionNumberBuilder;

   /**
    * COM class id of the server object, handed to the base class together with the interface id.
    */
   static final String RADWHERE_COCLASS_IDD = "{C1FA1A92-068C-411F-BF7F-66DE29F51A22}";

   static final String RADWHERE_INTERFACE_IID = "{4DD0A875-51C0-4A13-963E-C3037B439F7E}";

   static final String RADWHERE_EVENT_IDD = "{7619BB10-AF36-49F3-93EC-4CC87CB12663}";

   BiDirectionalRadWhereCOMObject(
         BiDirectionalRadWhereCOMEventHandler handler, RadWhereAccessionNumberBuilder accessionNumberBuilder) {
      super(RADWHERE_COCLASS_IDD, RADWHERE_INTERFACE_IID, handler);
      mRadWhereAccessionNumberBuilder = accessionNumberBuilder;
   }

   /**
    * Invokes the server's Start method and returns its boolean result. A COM failure surfaces as a
    * RadWhereException with the original exception as its cause.
    */
   public boolean start() throws RadWhereException {
      try {
         boolean value = invokeMethod("Start").getBoolean();
         printTrace("RadWhereCOMInvoker: start done: " + value);
         return value;
      } catch (JComException e) {
         throw new RadWhereException("Error calling start()", e);
      }

   }

   public void stop() throws RadWhereException {
      try {
         invokeMethod("Stop");
         printTrace("RadWhereCOMInvoker: stopped");
      } catch (JComException e) {
         throw new RadWhereException("Error calling stop()", e);
      }
   }

   /**
    * Sends the credentials as two string variants to Login. Only the user name is written to the
    * trace log.
    */
   public boolean login(String username, String password) throws RadWhereException {
      try {
         boolean value = invokeMethod("Login", new JComVariant(username), new JComVariant(password)).getBoolean();
         printTrace("RadWhereCOMInvoker: Login done for [" + username + "], result: " + value);
         return value;
      } catch (JComException e) {
         throw new RadWhereException("Error calling login()", e);
      }
   }

   public void logout() throws RadWhereException {
      try {
         invokeMethod("Logout");
         printTrace("RadWhereCOMInvoker: Logged out");
      } catch (JComException e) {
         throw new RadWhereException("Error calling logout()", e);
      }
   }

   /**
    * Resolves the id to an accession string first. If the result is one of the EMPTY, AMBIGUOUS or
    * UNRESOLVED constants, the method returns false without calling the server; for example, a
    * null id gives EMPTY. Otherwise OpenReport gets an empty string as its first argument and the
    * accession string as its second.
    */
   public boolean openReport(UniversalWorkflowItemId universalId) throws RadWhereException {
      RadWhereAccessionNumber radWhereAccessionNumber = mRadWhereAccessionNumberBuilder.build(universalId);
      if (!radWhereAccessionNumber.isFullyResolved()) {
         return false;
      }
      printTrace("RadWhereCOMInvoker: Opening a report [" + radWhereAccessionNumber.getRadWhereAccessionString() + "]");
      try {
         return invokeMethod(
               "OpenReport", new JComVariant(""), new JComVariant(radWhereAccessionNumber.getRadWhereAccessionString()))
               .getBoolean();
      } catch (JComException e) {
         throw new RadWhereException("Error calling openReport()", e);
      }
   }

   /**
    * Passes both flags to CloseReport in this order. The trace labels finished as signed and
    * locked as preliminary.
    */
   public boolean closeReport(boolean finished, boolean locked) throws RadWhereException {
      try {
         printTrace("RadWhereCOMInvoker: Closing current report, signed[" + finished + "] preliminary[" + locked + "]");
         return invokeMethod("CloseReport", new JComVariant(finished), new JComVariant(locked)).getBoolean();
      } catch (JComException e) {
         throw new RadWhereException("Error calling closeReport()", e);
      }
   }

   /**
    * Minimized is a COM property, not a method: it is read here and written by minimize.
    */
   public boolean isMinimized() throws RadWhereException {
      try {
         return getProperty("Minimized").getBoolean();
      } catch (JComException e) {
         throw new RadWhereException("Error calling isMinimized()", e);
      }
   }

   public void minimize(boolean minimize) throws RadWhereException {
      try {
         putProperty("Minimized", new JComVariant(minimize));
         printTrace("RadWhereCOMInvoker: set minimized = [" + minimize + "]");
      } catch (JComException e) {
         throw new RadWhereException("Error calling minimize()", e);
      }
   }

   /**
    * Reads the AccessionNumbers property and turns the string into a RadWhereAccessionNumber
    * through the builder. With RadWhereAccessionNumberBuilderImpl, a blank value yields EMPTY and
    * an unknown one yields UNRESOLVED or AMBIGUOUS. A COM error is logged and also yields EMPTY
    * instead of being thrown.
    */
   public RadWhereAccessionNumber getCurrentRadWhereAccessionNumber() {
      RadWhereAccessionNumber radWhereAccNum;
      try {
         String currentOrderInRadWhere = getProperty("AccessionNumbers").getString();
         radWhereAccNum = mRadWhereAccessionNumberBuilder.build(currentOrderInRadWhere);
      } catch (JComException e) {
         printDebug(
               "RadWhereCOMInvoker: The following exception occured while retrieving the current order: "
                     + e.getMessage());
         radWhereAccNum = RadWhereAccessionNumber.EMPTY_ACCESSION_NUMBER;
      }

      printDebug("RadWhereCOMInvoker: getCurrentRadWhereAccessionNumber(): [" + radWhereAccNum + "]");
      return radWhereAccNum;
   }

   /**
    * Copies the orders into an immutable list, which rejects null elements with a
    * NullPointerException. It builds one joined accession string from that list and sends it to
    * AssociateOrders, returning the integer the server gives back.
    */
   public int addAccessionNumbers(Collection orders) throws RadWhereException {
      RadWhereAccessionNumber radWhereAccNum = mRadWhereAccessionNumberBuilder.build(ImmutableList.copyOf(orders));
      printTrace("RadWhereCOMInvoker: Adding accession numbers: " + radWhereAccNum + " to the current open dictation");

      try {
         return invokeMethod("AssociateOrders", new JComVariant(radWhereAccNum.getRadWhereAccessionString())).getInt();
      } catch (JComException e) {
         throw new RadWhereException(
               "Error calling addAccessionNumbers( " + radWhereAccNum.getRadWhereAccessionString() + " )", e);
      }

   }

   /**
    * Uses the same conversion as addAccessionNumbers, but the string goes to DissociateOrders and
    * no result is returned.
    */
   public void removeAccessionNumbers(Collection orders) throws RadWhereException {
      RadWhereAccessionNumber radWhereAccNum = mRadWhereAccessionNumberBuilder.build(ImmutableList.copyOf(orders));
      printTrace("RadWhereCOMInvoker: Removing accession numbers: " + radWhereAccNum
            + " from the current open dictation");

      try {
         invokeMethod("DissociateOrders", new JComVariant(radWhereAccNum.getRadWhereAccessionString()));
      } catch (JComException e) {
         throw new RadWhereException(
               "Error calling removeAccessionNumbers( " + radWhereAccNum.getRadWhereAccessionString() + " )", e);
      }
   }

   public boolean isReportOpen() {
      try {
         // When a report is open, the AccessionNumbers property returns its
         // order(s), else it is empty, thus it is a good indicator.
         JComVariant aprop = getProperty("AccessionNumbers");
         // A null variant counts as no open report.
         if (aprop == null)
            return false;
         return (!StringCheck.isStringBlank(aprop.getString()));
      } catch (JComException e) {
         // Errors here are logged rather than thrown, so the caller just gets false.
         DebugUtilities.printException(
               "Unexpected exception while checking if there is a report open in BiDirectional RadWhere/PS360", e);
         return false;
      }
   }
}
