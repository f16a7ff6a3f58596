package com.syrobex.lib.mmodal;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.OwnerType;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.report.store.WorktypeProvider;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.mmodal.cds.ObjectId;
import com.mmodal.cds.service.vocab.CodedValue;

import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

// Runs all CDS.NET calls on a single dedicated thread.
public class CdsNetWrapper {

   
   private static final String THREAD_POOL_NAME_PREFIX = "CdsNetWrapper-";

   // All calls to CDS.NET run on this single thread executor, which is also
   // handed to CdsNetState.
   private final ExecutorService mCdsNetExecutor = Executors.newSingleThreadExecutor(
         CallableUtilities.createNamedThreadFactory(THREAD_POOL_NAME_PREFIX));

   private volatile boolean mIsInitialized;
   
   /**
    * Handed to CallableTask so every callable gets it as its argument on the executor thread.
    */
   final CdsNetState mState;
   
   private static final Function GET_CUSTOMER_ID = new CustomerIdFunction();
   private static final Function GET_DEPARTMENT_ID = new DepartmentIdFunction();
   
   /**
    * The executor is created before this runs, because field initializers run before the
    * constructor body.
    */
   public CdsNetWrapper(PasswordProvider passwordProvider) {
      mState = new CdsNetState(mCdsNetExecutor, passwordProvider);
   }
   
   /**
    * Initializes the underlying CDS.NET web service client on the executor thread
    * and blocks until it is done. This method must not be called more than once.
    *
    * @param url The URL to CDS.NET
    * @throws MultiModalCommunicationException
    */
   public void init(String url, SiteCredential siteCredential) throws MultiModalCommunicationException {
      // The check and the later write are not atomic, so two threads calling init at once can both
      // pass it.
      if (mIsInitialized) {
         throw new IllegalStateException("Already initialized");
      }
      
      try {
         initializeCdsWebServiceClient(siteCredential, new URL(url));
         // Set only after the client call succeeds; if it throws a
         // MultiModalCommunicationException, the flag stays false and init can be retried.
         mIsInitialized = true;
      } catch (MalformedURLException e) {
         mIsInitialized = false;
         throw new MultiModalCommunicationException(e);
      }
   }

   /**
    * Finalizes the report on CDS.NET and blocks until the call completes.
    * @param authorProfile
    * @param reportText the contents to learn from
    * @throws MultiModalCommunicationException if a communication error occurs with CDS.NET
    */
   public void learnFromReport(final String reportId, 
                          String reportText, 
                          MultiModalAuthorProfile authorProfile, 
                          String extDocumentId) throws MultiModalCommunicationException {
      final CdsWrapperCallableCreator.CdsCallable callable = CdsWrapperCallableCreator.createFinalizeReportCallable(reportId, reportText, authorProfile, extDocumentId);
      executeCdsNetCallable(callable);
   }

   /**
    * @return The MModal job ID associated with the report.
    */
   public ObjectId getMModalServerJobId(final String reportId, final MultiModalAuthorProfile authorProfile) throws MultiModalCommunicationException {
      final CdsWrapperCallableCreator.CdsCallable callable = CdsWrapperCallableCreator.createGetMModalServerJobIdCallable(reportId, authorProfile);
      return (ObjectId) executeCdsNetCallable(callable);
   }

   /**
    * Retrieves the MModal author profile for the given report id.
    * 
    * @return The MModal author profile
    * @throws MultiModalCommunicationException
    */
   public MultiModalAuthorProfile determineAuthorProfile(final String reportId) throws MultiModalCommunicationException {
      final CdsWrapperCallableCreator.CdsCallable callable = CdsWrapperCallableCreator.createDetermineAuthorProfileCallable(reportId);
      DebugUtilities.printTrace("Creating credentials for " + reportId);
      return (MultiModalAuthorProfile) executeCdsNetCallable(callable);
   }

   public List getAuthors() throws MultiModalCommunicationException {
      return (List) executeCdsNetCallable(CdsWrapperCallableCreator.createGetAuthorsCallable());
   }
   
   /**
    * Retrieves the "shared" {@link QuickTextRepository}, owned by the department and
    * also covering the customer. Repositories of a single author are retrieved via
    * {@link #getAuthorQuickTextRepository(Author)}.
    * @throws MultiModalCommunicationException
    */
   public QuickTextRepository getSharedQuickTextRepository() throws MultiModalCommunicationException {
      // The department ID function identifies the owner, and the customer ID function is passed as
      // the only entry in the list.
      return createQuickTextRepository(GET_DEPARTMENT_ID, 
                                       Lists.newArrayList(new Function[] { GET_CUSTOMER_ID }));
   }
   
   public QuickTextRepository getAuthorQuickTextRepository(Author author) throws MultiModalCommunicationException {
      // An empty list here, so an author repository covers no owners besides the author.
      return createQuickTextRepository(createGetAuthorId(author.getAuthorId()), Lists.<Function>newArrayList());
   }
   
   /**
    * Retrieves the "shared" {@link ReportTemplateRepository}, owned by the department.
    * Repositories of a single author are retrieved via
    * {@link #getAuthorReportTemplateRepository(Author)}.
    * @throws MultiModalCommunicationException
    */
   public ReportTemplateRepository getSharedReportTemplateRepository() throws MultiModalCommunicationException {
      return createReportTemplateRepository(GET_DEPARTMENT_ID, createDepartmentWorktypeProvider());
   }
   
   public ReportTemplateRepository getAuthorReportTemplateRepository(Author author) throws MultiModalCommunicationException {
      return createReportTemplateRepository(createGetAuthorId(author.getAuthorId()), createAuthorWorktypeProvider());
   }
   
   /**
    * Tasks that are still queued are dropped and running ones are interrupted, so callers blocked
    * in future.get() may get an exception.
    */
   public void shutdownNowAndAwaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
      // TODO :This can cause an exception to be thrown by the execute call
      mCdsNetExecutor.shutdownNow();
      mCdsNetExecutor.awaitTermination(timeout, unit);
   }
   
   /**
    * Creates the account {@link Author} used for dictation.
    * @throws MultiModalCommunicationException if any interfacing error occurs with CDS.NET
    */
   public Author createAccountAuthorForDictionary() throws MultiModalCommunicationException {
      return (Author) executeCdsNetCallable(CdsWrapperCallableCreator.createCreateAccountAuthorForDictionaryCallable());
   }
   
   public Author getAuthorByExternalId(String externalDocumentId) throws MultiModalCommunicationException {
      return (Author) executeCdsNetCallable(CdsWrapperCallableCreator.createGetAuthorByExternalId(externalDocumentId));
   }
   
   private void initializeCdsWebServiceClient(SiteCredential siteCredential, URL url) throws MultiModalCommunicationException {
      // Runs with the initialization check off, because mIsInitialized is set only after this call
      // returns.
      executeCdsNetCallable(CdsWrapperCallableCreator.createInitializeCdsNetWrapperState(siteCredential, url), false);
   }
   
   private ReportTemplateRepository createReportTemplateRepository(Function getIdInformationFunction, WorktypeProvider worktypeProvider) throws MultiModalCommunicationException {
      return (ReportTemplateRepository) executeCdsNetCallable(CdsWrapperCallableCreator.createNewReportTemplateRepositoryCallable(getIdInformationFunction, worktypeProvider));
   }
   
   private QuickTextRepository createQuickTextRepository(Function getIdInformationFunction, List quickTextWrappers) throws MultiModalCommunicationException {
      return (QuickTextRepository) executeCdsNetCallable(CdsWrapperCallableCreator.createNewQuickTextRepositoryCallable(getIdInformationFunction, quickTextWrappers));
   }
   
   /**
    * Every public call except init goes through this overload, so it fails fast with
    * IllegalStateException before init has succeeded.
    */
   private Object executeCdsNetCallable(final CdsWrapperCallableCreator.CdsCallable cdsCallable) throws MultiModalCommunicationException {
      return executeCdsNetCallable(cdsCallable, true);
   }
   
   /**
    * Submits the callable to the single executor thread and blocks on its result, so CDS.NET calls
    * from any caller thread run one at a time.
    */
   private Object executeCdsNetCallable(final CdsWrapperCallableCreator.CdsCallable cdsCallable, boolean assertIsInitialized) 
   throws MultiModalCommunicationException, MultiModalCommunicationTimeoutException {
      if (assertIsInitialized && !mIsInitialized) {
         throw new IllegalStateException("You must initialize this object first.");
      }
      
      final CallableTask callableTask = new CallableTask(this, cdsCallable);
      try {
         final Future future = CallableUtilities.execute(callableTask, mCdsNetExecutor);
         return future.get();
      } catch (InterruptedException e) {
         throw new MultiModalCommunicationException("Interrupted while executing method.", e);
      } catch (RuntimeException e) {
         // A timeout arrives as a RuntimeException caused by a SocketTimeoutException;
         // it is rethrown as a timeout exception.
         final Throwable cause = e.getCause();
         // Only a RuntimeException whose direct cause is a SocketTimeoutException becomes a
         // MultiModalCommunicationTimeoutException; every other RuntimeException becomes a
         // MultiModalCommunicationException.
         if (cause instanceof SocketTimeoutException) {
           throw new  MultiModalCommunicationTimeoutException(cause);
         } else {
           throw new  MultiModalCommunicationException(e); 
         }
      } catch (ExecutionException e) {
         // Unwraps the ExecutionException so the exception thrown inside the callable becomes the
         // cause.
         throw new MultiModalCommunicationException(e.getCause());
      } catch (Exception e) {
         throw new MultiModalCommunicationException(e);
      }
   }
   
   private static Function createGetAuthorId(final ObjectId authorId) {
      return new AuthorIdFunction(authorId);
   }
   
   private static WorktypeProvider createDepartmentWorktypeProvider() {
      return new DepartmentWorktypeProvider();
   }
   
   private static WorktypeProvider createAuthorWorktypeProvider() {
      return new AuthorWorktypeProvider();
   }

   /**
    * Returns a new empty list for null or empty input, so callers never get null; otherwise the
    * list is backed by the array and has a fixed size.
    */
   static Collection convertCodedValueArray(CodedValue[] codedValues) {
      // TODO what about -preferred- worktype?
      if (codedValues == null || codedValues.length == 0) {
         return new ArrayList();
      }
      
      return Arrays.asList(codedValues);
   }
   
   /**
    * Pairs an ObjectId with the type of its owner: customer, department or author.
    */
   public static class IdDescriptor {

      private final ObjectId mObjectId;
      private final OwnerType mOwnerType;
      
      public IdDescriptor(OwnerType ownerType, ObjectId id) {
         mOwnerType = ownerType;
         mObjectId = id;
      }
      
      public ObjectId getObjectId() {
         return mObjectId;
      }
      
      public OwnerType getOwnerType() {
         return mOwnerType;
      }
      
   }
   
}
