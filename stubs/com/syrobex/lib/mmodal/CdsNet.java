package com.syrobex.lib.mmodal;

import com.mmodal.cds.ObjectId;
import com.mmodal.cds.service.context.DocumentModelRepository;
import com.mmodal.cds.service.jobcontrol.JobControl;
import com.mmodal.cds.service.roles.AuthorSet;

import java.net.URL;

import javax.xml.rpc.ServiceException;

/**
 * Stand-in for the speech vendor's CDS.NET web-service client (the vendor's client and server are
 * not part of this build). It keeps the address, domain and settings it is given, and each service
 * it is asked for is refused with a ServiceException naming that address, which the wrapper
 * reports as a communication failure.
 */
public class CdsNet {

   private final URL mUrl;
   private final String mDomain;
   private boolean mUnifiedUrl;
   private int mDefaultTimeout;

   public CdsNet(URL url, String domain) {
      mUrl = url;
      mDomain = domain;
   }

   public void setUnifiedUrl(boolean unifiedUrl) {
      mUnifiedUrl = unifiedUrl;
   }

   public void setDefaultTimeout(int timeoutMs) {
      mDefaultTimeout = timeoutMs;
   }

   public CustomerSet getCustomerSet(ObjectId departmentId, String username, String password) throws ServiceException {
      throw unavailable("customer set of department " + departmentId);
   }

   public AuthorSet getAuthorSet(ObjectId departmentId, String username, String password) throws ServiceException {
      throw unavailable("author set of department " + departmentId);
   }

   public JobControl getJobControl(ObjectId authorId, String username, String password) throws ServiceException {
      throw unavailable("job control of author " + authorId);
   }

   public Object getNormalTextRepository(ObjectId ownerId, String username, String password) throws ServiceException {
      throw unavailable("normal texts of " + ownerId);
   }

   public DocumentModelRepository getDocumentModelRepository(ObjectId ownerId, String username, String password) throws ServiceException {
      throw unavailable("document models of " + ownerId);
   }

   private ServiceException unavailable(String service) {
      return new ServiceException("No CDS.NET client in this build: cannot reach the " + service + " at " + mUrl
            + (mUnifiedUrl ? " (unified URL)" : "") + " for domain " + mDomain + ", timeout " + mDefaultTimeout + " ms");
   }

   /**
    * The customers a department belongs to.
    */
   public interface CustomerSet {
      Customer getCustomerFor(ObjectId departmentId);
   }

   public interface Customer {
      ObjectId getObjectId();
   }
}
