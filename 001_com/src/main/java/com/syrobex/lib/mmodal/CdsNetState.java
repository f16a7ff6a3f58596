package com.syrobex.lib.mmodal;

import com.mmodal.cds.ObjectId;

import java.util.concurrent.ExecutorService;

/**
 * What the CDS.NET callables share: the connection, the customer id and the site credentials that
 * initialization stores, and the password holder. It is read and written only from the wrapper's
 * single executor thread, which runs every callable in turn.
 */
class CdsNetState {

   private final ExecutorService mExecutor;
   private final PasswordProvider mPasswordProvider;
   private CdsNet mCdsNet;
   private ObjectId mCustomerId;
   private SiteCredential mSiteCredentials;

   CdsNetState(ExecutorService executor, PasswordProvider passwordProvider) {
      mExecutor = executor;
      mPasswordProvider = passwordProvider;
   }

   /**
    * Stores what the initialization callable built; the other callables read it afterwards.
    */
   void init(CdsNet cdsNet, ObjectId customerId, SiteCredential siteCredentials) {
      mCdsNet = cdsNet;
      mCustomerId = customerId;
      mSiteCredentials = siteCredentials;
   }

   CdsNet getCdsNet() {
      return mCdsNet;
   }

   ObjectId getCustomerId() {
      return mCustomerId;
   }

   SiteCredential getSiteCredentials() {
      return mSiteCredentials;
   }

   PasswordProvider getPasswordProvider() {
      return mPasswordProvider;
   }

   /**
    * The current password, read from the shared holder at each call so a changed password is used.
    */
   String getMModalPassword() {
      return mPasswordProvider.getMModalPassword();
   }
}
