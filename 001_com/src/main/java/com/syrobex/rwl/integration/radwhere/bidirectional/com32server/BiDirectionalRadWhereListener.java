/*
 * Callbacks for login, logout, report opening and closing, and changes to a dictation's accession
 * numbers. The report and accession callbacks receive the affected orders as a RadWhereDictation.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

public interface BiDirectionalRadWhereListener {
   void userLoggedIn(String userName);

   void userLoggedOut(String userName);

   void reportOpened(String completeAccession, RadWhereDictation orders, int maxLockTimeInterval,
         Boolean reviewOpenStatus, String proxyUser, String template);

   void accessionNumbersChanged(RadWhereDictation orders);

   void reportClosed(String accessionNumber, RadWhereDictation orders, int status, Boolean isReviewed, String proxyUser,
         String templateName);

   /**
    * No-op implementation of all five callbacks, so a listener can extend it and override only the
    * events it cares about.
    */
   public class RadWhereAdapter implements BiDirectionalRadWhereListener {

      @Override
      public void reportOpened(String completeAccession, RadWhereDictation orders, int maxLockTimeInterval,
            Boolean reviewOpenStatus, String proxyUser, String template) {

      }

      @Override
      public void reportClosed(String accessionNumber, RadWhereDictation orders, int status, Boolean isReviewed,
            String proxyUser, String templateName) {

      }

      @Override
      public void accessionNumbersChanged(RadWhereDictation orders) {

      }

      @Override
      public void userLoggedIn(String userName) {

      }

      @Override
      public void userLoggedOut(String userName) {

      }
   }
}
