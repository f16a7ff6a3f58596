/*
 * Derives dates, ages and lock or report states from worklist orders, their requested procedures
 * and their scheduled procedure steps. Dates come from the steps, ranked by STUDY_DATE_PROPERTIES.
 * Ages are durations in milliseconds built from 365-day years and the fixed month table, and
 * findDate turns such a duration back into a calendar date. Lock and report checks read order
 * status and lock owners. Guava Function constants expose the extractors for list transforms.
 */
package com.syrobex.datamodels.worklist.util;

import DataStructures.CollectionUtilities;

import DateUtilities.DateUtilities;
import DateUtilities.DicomAgeString;

import StringUtilities.StringCheck;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.StateUtilities;
import com.syrobex.lib.logging.DebugUtilities;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class WorklistOrderUtils {

   /**
    * The product 86,400,000 is computed in int arithmetic and fits; keeping the field long makes
    * every later multiplication by it run in long arithmetic.
    */
   private static long DAY_IN_MILLISECONDS = 24 * 60 * 60 * 1000;
   /**
    * Lengths of a non-leap year's months, indexed by Calendar.MONTH (0 is January), so every day
    * count here ignores leap days.
    */
   private static final int[] DAYS_IN_MONTH = {
      31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
   private static final int DAYS_IN_STANDARD_YEAR = 365;
   /**
    * 365 × 86,400,000 = 31,536,000,000 ms, computed as long because DAY_IN_MILLISECONDS is long.
    */
   private static final long STANDARD_YEAR_IN_MS = DAYS_IN_STANDARD_YEAR * DAY_IN_MILLISECONDS;

   /**
    * Property priority: observation, requested then completion.
    */
   private static final ImmutableList STUDY_DATE_PROPERTIES =
      ImmutableList.of(
         WorklistScheduledProcedureStep.ObservationDateTime,
         WorklistScheduledProcedureStep.RequestedDateTime,
         WorklistScheduledProcedureStep.CompletionDateTime);

   /**
    * Raw-typed Guava function used by transformToAccessionNumbers; the patient-id and order
    * extractors below follow the same shape for list transforms.
    */
   public static Function EXTRACT_ACCESSION_FROM_WII = new Function<WorkflowItemId, String>() {

      @Override
      public String apply(WorkflowItemId workflowItemId) {

         return workflowItemId.getAccessionNumber();
      }
   };
   
   public static Function EXTRACT_PATIENT_ID_FROM_WII = new Function<WorkflowItemId, String>() {

      @Override
      public String apply(WorkflowItemId workflowItemId) {

         return workflowItemId.getPatientId();
      }
   };

   /**
    * Delegates to extractWorkflowItemId, so each transformed order needs a non-null patient.
    */
   public static Function EXTRACT_WORKFLOW_ITEM_ID = new Function<WorklistOrder, WorkflowItemId>() {
      @Override
      public WorkflowItemId apply(WorklistOrder order) {
         return WorklistOrderUtils.extractWorkflowItemId(order);
      }
   };
   
   public static Function EXTRACT_ACCESSION_FROM_ORDER = new Function<WorklistOrder, String>() {
      @Override
      public String apply(WorklistOrder order) {
         return order.getAccessionNumber();
      }
   };

   /**
    * Maps each order to order.replicate(), for building a list of replicas with a Guava transform.
    */
   public static Function REPLICATE_ORDER = new Function<WorklistOrder, WorklistOrder>() {

      @Override
      public WorklistOrder apply(WorklistOrder order) {

         return order.replicate();
      }
   };

   public static Function EXTRACT_COMPUTED_ORDER_STATUS = new Function<WorklistOrder, String>() {

	      @Override
	      public String apply(WorklistOrder order) {

	         return order.getProperty(WorklistOrder.ComputedOrderStatus);
	      }
	   };

   /**
    * Looks for the oldest property in the order and throughout the different requested procedures
    */
   public static Date extractOldestDate(WorklistOrder order,
                                        WorklistScheduledProcedureStep.ScheduledProcedureStepProperty property) {
      // Takes, for one step property, the oldest value over every step of every requested
      // procedure; an order without requested procedures yields null.
      final Collection requestedProcs = order.getRequestedProcedures();
      if (requestedProcs != null) {
         Date oldestDate = null;
         for (Iterator i = requestedProcs.iterator(); i.hasNext(); ) {
            final WorklistRequestedProcedure wrp = (WorklistRequestedProcedure) i.next();
            for (Iterator j = wrp.getScheduledProcedureSteps().iterator(); j.hasNext(); ) {
               final WorklistScheduledProcedureStep wsps = (WorklistScheduledProcedureStep) j.next();
               Date currentDate = (Date) wsps.getProperty(property);
               // A null current value only replaces oldestDate while oldestDate is still null, so
               // a missing date never hides one found earlier.
               if (oldestDate == null || (currentDate != null && currentDate.before(oldestDate))) {
                  oldestDate = currentDate;
               }
            }
         }
         return oldestDate;
      } else {
         return null;
      }
   }

   /**
    * Looks for the first existing property according to the priority order (top first) in the order and throughout the
    * different requested procedures
    */
   public static Date extractOldestDate(WorklistOrder order,
                                        List list) {

      // Walks the properties in priority order and returns the oldest date of the first property
      // that is set on any step; e.g. if no step has an observation date but two have requested
      // dates, the older requested date wins even when a completion date is older.
      for (Iterator i = list.iterator(); i.hasNext(); ) {
         WorklistScheduledProcedureStep.ScheduledProcedureStepProperty property =
            (WorklistScheduledProcedureStep.ScheduledProcedureStepProperty) i.next();
         Date date = extractOldestDate(order, property);
         if (date != null) {
            return date;
         }
      }

      return null;
   }

   /**
    * Uses the observation, requested, completion ranking.
    */
   public static Date extractOldestDate(WorklistOrder order) {
      return extractOldestDate(order, STUDY_DATE_PROPERTIES);
   }

   /**
    * Convenience
    */
   public static Date extractPatientDateOfBirth(WorklistOrder order) {
      // Returns null when the order has no patient instead of passing null on.
      WorklistPatient wp = order.getProperty(WorklistOrder.Patient);
      if (wp != null) {
         return extractDateOfBirth(wp);
      } else {
         return null;
      }
   }

   public static Date extractDateOfBirth(WorklistPatient wp) {
      if (wp == null) {
         return null;
      }
      Date date = null;
      String dobStr = wp.getProperty(WorklistPatient.DateOfBirthLiteral);
      // The literal string takes precedence over the Date property; if it is present but
      // unparseable, the exception is logged and null is returned without falling back to the Date
      // property.
      if (StringUtils.isNotBlank(dobStr)) {
         try {
            date = DateUtilities.parseDateTime(dobStr);
         } catch (ParseException e) {
            DebugUtilities.printException("Unable to parse patient date of birth for patient ID: " + wp.getPatientId(), e);
         }
      } else {
         date = wp.getProperty(WorklistPatient.DateOfBirth);
      }
      return date;
   }

   /**
    * Computes the patient's age, in DICOM format, at the oldest study date of the order.
    */
   public static DicomAgeString computeAgeInDicomFormat(WorklistPatient worklistPatient, WorklistOrder worklistOrder) {
      // Any missing input (patient, order, date of birth or study date) yields null rather than an
      // exception.
      if (worklistPatient == null || worklistOrder == null) {
         return null;
      }

      // Converting from a dob to a dicom String age
      Date dob = extractDateOfBirth(worklistPatient);

      if (dob == null) {
         return null;
      }

      // The reference date is the order-wide oldest date from the ranked study-date properties,
      // not a single step's date.
      Date patientAgeDate = extractOldestDate(worklistOrder);
      if (patientAgeDate == null) {
         return null;
      }

      return DateUtilities.calculateAge(dob, patientAgeDate);
   }

   /**
    * Ages against this one step's first set date in STUDY_DATE_PROPERTIES order; null when the
    * step has no such date or the birth date is null.
    */
   static Long computeAge(Date patientDob, WorklistScheduledProcedureStep step) {

      Date workingDate = extractNonNullDate(step);
      if (workingDate == null) {
         return null;
      }
      if (patientDob == null) {
         return null;
      }
      return computeAge(patientDob, workingDate);
   }

   public static void addComputedPatientAge(Date patientDob, WorklistScheduledProcedureStep step) {

      Long age = computeAge(patientDob, step);
      // Stores the result even when it is null, so a step without dates has any earlier computed
      // age replaced by null.
      step.setProperty(WorklistScheduledProcedureStep.ComputedPatientAge, age);
   }

   /**
    * Encodes an age as milliseconds of standard years plus days, e.g. toAge(9, 332) = (9 × 365 +
    * 332) × 86,400,000 = 312,508,800,000; the int sum is widened to long by the multiplication.
    */
   public static Long toAge(int years, int days) {
      return (years * DAYS_IN_STANDARD_YEAR + days) * DAY_IN_MILLISECONDS;
   }

   public static Long toAge(int year, int month, int day) {
      // Always throws IllegalStateException; only the years-and-days overload produces a value.
      throw new IllegalStateException(
            "This function has not been implemented because it cannot be written without introducing month-to-month jitter. "
            + "eg: 12feb + 1 month = 14.416666th of march!?");
   }

   /**
    * Adds a toAge-style duration to initialDate using the fixed month table and returns the result
    * at 11:00 AM.
    */
   public static Date findDate(Date initialDate, long ageInMilliseconds) {

      // Splits the duration into whole standard years and leftover days; for a negative duration
      // both parts come out negative.
      int year = (int) (ageInMilliseconds / STANDARD_YEAR_IN_MS);
      int day = (int) ((ageInMilliseconds % STANDARD_YEAR_IN_MS) / DAY_IN_MILLISECONDS);

      // The leftover days are handled as a magnitude; the sign of ageInMilliseconds alone picks
      // the direction below.
      day = Math.abs(day);

      final Calendar dobCal = Calendar.getInstance();
      dobCal.setTime(initialDate);

      // Backward example: -10 days from 20 March gives day = 10 + 31 - 20 = 21, the month stays
      // March, and the day of month becomes 31 - 21 = 10, i.e. 10 March.
      if (ageInMilliseconds < 0) {
         // Counting backwards: days remaining until the end of the initial month
         day += DAYS_IN_MONTH[dobCal.get(Calendar.MONTH)];
         day -= dobCal.get(Calendar.DAY_OF_MONTH);
      } else {
         // Forward example: initial 10 January plus 1 year and 25 days gives day = 35, which
         // exceeds January's 31, so day becomes 4 in February of the next year.
         day += dobCal.get(Calendar.DAY_OF_MONTH);
      }
      int month = dobCal.get(Calendar.MONTH);
      // Rolls whole months off the day count; month may run below 0 or past 11, so lookups go
      // through month() and the overflow is turned into years afterwards.
      while (day > DAYS_IN_MONTH[month(month)]) {
         day -= DAYS_IN_MONTH[month(month)];
         if (ageInMilliseconds < 0) {
            month--;
         } else {
            month++;
         }
      }

      if (month < 0) {
         month = month - 12;
      }

      // Carries months past December (or before January) into the year offset.
      year += month / 12;

      final Calendar foundDate = Calendar.getInstance();
      foundDate.set(Calendar.YEAR, (year) + dobCal.get(Calendar.YEAR));
      foundDate.set(Calendar.MONTH, month(month));
      if (ageInMilliseconds < 0) {
         foundDate.set(Calendar.DAY_OF_MONTH, DAYS_IN_MONTH[month(month)] - day);
      } else {
         foundDate.set(Calendar.DAY_OF_MONTH, day);
      }

      // foundDate starts from the current instant, so the time of day is overwritten to make
      // results independent of when the call runs.
      setStandardHour(foundDate);

      return foundDate.getTime();
   }

   /**
    * Normalises any month index into 0–11, e.g. -1 becomes 11 and 13 becomes 1.
    */
   private static int month(int month) {
      int returnedMonth = month;
      while (returnedMonth < 0) {
         returnedMonth += 12;
      }
      return returnedMonth % 12;
   }

   /**
    * A restriction on updated series always refuses; otherwise an order can take an impression
    * unless it is dictate-locked by someone other than the requester.
    */
   public static boolean isPossibleToAddImpressionWithRestriction(WorklistOrder order, String requestingUsername,
         boolean updatedSeriesAreRestricted) {
      boolean isBeingDictated = isBeingDictated(order);
      boolean lockedByRequestingUser = isLockedByUser(order, requestingUsername);

      if (updatedSeriesAreRestricted) {
         return false;
      }

      if (!isBeingDictated) {
         return true;
      } else if (lockedByRequestingUser) {
         return true;
      } else {
         return false;
      }
   }

   private static boolean isBeingDictated(WorklistOrder order) {
      String lowestState = OrderStatusUtilities.computeLowestState(order);
      // Only an order whose lowest state compares equal to "dictate-locked" counts as being
      // dictated; a null lowest state counts as not dictated.
      if (lowestState != null && StateUtilities.compareStates(lowestState, "dictate-locked") == 0) {
         return true;
      } else {
         return false;
      }
   }

   public static Set getLockOwnersUsernames(WorklistOrder order) {
      Set set = new HashSet();
      for (Iterator iterator = getLockOwnersWorklistUsers(order).iterator(); iterator.hasNext();) {
         WorklistUser user = (WorklistUser) iterator.next();
         // Users with blank usernames are dropped, and the set keeps one entry per distinct
         // username.
         if (!StringCheck.isStringBlank(user.getUsername())) {
            set.add(user.getUsername());
         }
      }
      return set;
   }

   /**
    * Collects the lock owner of each requested procedure, skipping procedures without one.
    */
   public static Set getLockOwnersWorklistUsers(WorklistOrder order) {
      Set set = new HashSet();

      final Collection worklistRequestedProcedures = order.getRequestedProcedures();
      for (Iterator iterator = worklistRequestedProcedures.iterator(); iterator.hasNext();) {
         WorklistRequestedProcedure worklistRequestedProcedure = (WorklistRequestedProcedure) iterator.next();

         WorklistUser owner = worklistRequestedProcedure.getProperty(WorklistRequestedProcedure.LockOwner);
         if (owner == null) {
            continue;
         }

         set.add(owner);
      }
      return set;
   }

   private static boolean isLockedByUser(WorklistOrder order, String requestingUsername) {
      Set lockOwners = getLockOwnersUsernames(order);
      // A null or blank requestingUsername can never match, since blank names were filtered out.
      if (lockOwners.contains(requestingUsername)) {
         return true;
      } else {
         return false;
      }
   }

   public static ImmutableList transformToAccessionNumbers(Collection workflowItemIdCollection) {
      // Collections2.transform gives a lazy view; copyOf materialises it at once, and Guava's
      // copyOf rejects null elements, so a null accession number throws.
      return ImmutableList.copyOf(Collections2.transform(workflowItemIdCollection, EXTRACT_ACCESSION_FROM_WII));
   }

   /**
    * Builds the same id as extractWorkflowItemId from accession number and patient id; a null
    * patient causes a NullPointerException.
    */
   public static WorkflowItemId extractWorfklowItemId(WorklistOrder order) {
      return new WorkflowItemId(order.getAccessionNumber(), order.getPatient().getPatientId() );
   }

   public static WorkflowItemId extractWorkflowItemId(WorklistOrder order) {
      return new WorkflowItemId(order.getAccessionNumber(), order.getPatient().getPatientId());
   }

   public static ImmutableList extractWorkflowItemIds(List workflowList) {
      // Copies the lazy Lists.transform view into an immutable list so the ids are computed once,
      // in list order.
      return ImmutableList.copyOf(Lists.transform(workflowList, EXTRACT_WORKFLOW_ITEM_ID));
   }

   /**
    * HOUR is the 12-hour field, so together with AM_PM it fixes the time at 11:00:00.000 AM.
    */
   static void setStandardHour(Calendar result) {
      result.set(Calendar.HOUR, 11); // Hour Among the day.
      result.set(Calendar.AM_PM, Calendar.AM);
      result.set(Calendar.MINUTE, 0);
      result.set(Calendar.SECOND, 0);
      result.set(Calendar.MILLISECOND, 0);
   }

   /**
    * Looks for the first existing property in the priority order (top first) in the step
    */
   static Date extractNonNullDate(WorklistScheduledProcedureStep step) {

      // Unlike extractOldestDate, this ranks the properties within one step only and returns that
      // step's first non-null date.
      for (Iterator i = STUDY_DATE_PROPERTIES.iterator(); i.hasNext(); ) {

         WorklistScheduledProcedureStep.ScheduledProcedureStepProperty property =
            (WorklistScheduledProcedureStep.ScheduledProcedureStepProperty) i.next();

         Date date = (Date) step.getProperty(property);

         if (date != null) {
            return date;
         }
      }

      return null;
   }

   /**
    * Month is 0-based as in Calendar and date 1-based, e.g. month 2 (March) and date 10 give 31 +
    * 28 + 10 = 69.
    */
   static int daysSinceBeginingOfStandardYear(int month, int date) {
      int dayFromMonths = 0;
      for (int monthsLeft = 0; monthsLeft < month; monthsLeft++) {
         dayFromMonths += DAYS_IN_MONTH[monthsLeft];
      }
      return dayFromMonths + date;
   }

   private static int daysSinceBeginingOfStandardYear(Calendar cal) {
      return daysSinceBeginingOfStandardYear(cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
   }

   /**
    * Returns the signed toAge duration from dobDate to studyDate; a birth date after the study
    * date gives a negative age of the same magnitude.
    */
   public static Long computeAge(Date dobDate, Date studyDate) {
      boolean negative = dobDate.getTime() > studyDate.getTime();
      Date realDate = dobDate;
      Date realStudyDate = studyDate;
      // Swapping keeps the calendar arithmetic on the earlier date, and the sign is restored at
      // the end.
      if (negative) {
         realDate = studyDate;
         realStudyDate = dobDate;
      }
      final Calendar dobCal = GregorianCalendar.getInstance();
      dobCal.setTime(realDate);
      final Calendar studyCal = GregorianCalendar.getInstance();
      studyCal.setTime(realStudyDate);

      int age = studyCal.get(Calendar.YEAR) - dobCal.get(Calendar.YEAR);
      // Day offsets use the standard-year table, e.g. born 10 March 2000 and studied 5 February
      // 2010 gives 36 - 69 = -33.
      int day = daysSinceBeginingOfStandardYear(studyCal) - daysSinceBeginingOfStandardYear(dobCal);

      // The anniversary has not been reached yet in the study year
      if (day < 0) {
         // Continuing the example, age becomes 9 and day 365 - 33 = 332, giving toAge(9, 332).
         age--;
         day = DAYS_IN_STANDARD_YEAR + day;
      }
      return toAge(age, day) * (negative ? -1 : 1);
   }

   /**
    * The key is the accession number.
    */
   public static Map createOrderMapByAccession(Iterable<WorklistOrder> orders) {
      // Each order is keyed by its accession number through the property's transformer.
      return CollectionUtilities.createMap(orders, WorklistOrder.AccessionNumber.asTransformer());
   }

   /**
    * Note: if the computed status is unknown, a warning is printed.
    *
    * @return true if a report is available for the order, false otherwise
    */
   public static boolean isReportAvailable(WorklistOrder order, OrderStatusUtilities.StatusComparator statusComparator) {

      return isReportAvailable(order, statusComparator, UnknownStatusNotifier.NULL_NOTIFIER);
   }

   public static boolean isReportAvailable(WorklistOrder order, OrderStatusUtilities.StatusComparator statusComparator,
         UnknownStatusNotifier unknownStatusNotifier) {

      final String computedOrderStatus = order.getProperty(WorklistOrder.ComputedOrderStatus);
      try {
         // A status at or above the report-available status counts as having a report; the
         // comparator throws for statuses it does not know.
         return statusComparator.compareWithReportAvailableStatus(computedOrderStatus) >= 0;
      } catch (OrderStatusUtilities.UnknownStatusException e) {
         DebugUtilities.printWarning("The order acc#" + order.getAccessionNumber() + " contains an unknown status. "
               + "The order is not considered as having a report available: " + e.getMessage());
         // The notifier runs after the warning is logged, and the method then falls through to
         // return false.
         unknownStatusNotifier.notifyUnknownStatus(computedOrderStatus, e);
      }
      return false;
   }

   /**
    * Callback for reacting to unknown statuses found by isReportAvailable.
    */
   public interface UnknownStatusNotifier {

      /**
       * No-op implementation used by the two-argument isReportAvailable, leaving only the logged
       * warning.
       */
      public static UnknownStatusNotifier NULL_NOTIFIER = new UnknownStatusNotifier() {

         @Override
         public void notifyUnknownStatus(String status, Exception e) {
           //nothing
         }
      };

      /**
       * @param status, the unknown status
       * @param e, the exception
       */
      public void notifyUnknownStatus(String status, Exception e);
   }
}
