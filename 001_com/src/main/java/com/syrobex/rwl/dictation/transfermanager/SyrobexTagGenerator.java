/*
 * Turns a worklist order and the dictating user's details into a flat map from tag name to string
 * value. generateTags first runs the shared BASIC_TAG_BUILDERS Transformers over the order; each
 * one wraps a WorklistOrderExtractor and yields one TagDefinition. It then adds a numbered block
 * of tags for each requested procedure and its scheduled steps, followed by radiologist, dictation
 * date, addendum and version tags. The collected TagDefinitions become a Map through EXTRACT_KEY
 * and EXTRACT_VALUE. TagDefinition rejects null, so several extractors are wrapped to turn a
 * missing value into an empty string.
 */
package com.syrobex.rwl.dictation.transfermanager;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.OldestDateTimeOrderExtractor;
import com.syrobex.rwl.util.extractors.OldestDateTimeRequestedProcedureExtractor;
import com.syrobex.rwl.util.extractors.WorklistOrderDescriptionExtractor;
import com.syrobex.rwl.util.extractors.WorklistOrderExtractor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Transformer;

public class SyrobexTagGenerator
{
    private static final String SYROBEX_TAG_VERSION_NUMBER = "1.0";
    private static final String ENCODING_NAME_SEPARATOR = "^";

    /**
     * Key function handed to CollectionUtilities.createMap in generateTags, so each map key is a
     * TagDefinition's tag name.
     */
    private static final Transformer EXTRACT_KEY = new Transformer ()
    {
        @Override
        public Object transform(Object object)
        {
            return ((TagDefinition)object).mDescription;
        }
    };

    /**
     * Value counterpart of EXTRACT_KEY; each map value is the tag string, which the TagDefinition
     * constructor has already checked is non-null.
     */
    private static final Transformer EXTRACT_VALUE = new Transformer ()
    {
        @Override
        public Object transform(Object object)
        {
            return ((TagDefinition)object).mInformation;
        }
    };

    /**
     * Generate all the Syrobex tags associated with the order and pacsUser
     * 
     * @param order the order to process
     * @param pacsUser the logged in user
     * @return the tags as a map with the tagName as key and the tag value as value
     */
    
    public static Map generateTags(WorklistOrder order, String pacsUser, WorklistPersonName radiologistName, String radiologistId, Date currentDate, boolean isAddendum)
    {
        // Tags are collected in three stages: basic order tags, then the per-procedure blocks,
        // then the dictation tags. The whole list is passed to createMap at the end.
        List tagDataLinkedList = new LinkedList();

        // Each transformer receives the order and returns one TagDefinition, so this loop adds one
        // tag per entry of BASIC_TAG_BUILDERS, in the order buildBasicTransformers added them.
        for (Iterator ii = BASIC_TAG_BUILDERS.iterator(); ii.hasNext();)
        {
            Transformer currentTransformer = (Transformer)ii.next();
            tagDataLinkedList.add((TagDefinition)currentTransformer.transform(order));
        }

        Collection requestProcedures = order.getRequestedProcedures();
        // Procedure numbering starts at 1 and follows the collection's iteration order, so the
        // first procedure's tags end in 1 (ReqProcId1) and the second's in 2.
        int procedureIndex = 1;
        for (Iterator reqProcit = requestProcedures.iterator(); reqProcit.hasNext();)
        {
            WorklistRequestedProcedure rp = (WorklistRequestedProcedure)reqProcit.next();
            tagDataLinkedList.addAll(buildRequestedProcedureElements(procedureIndex, rp, order));
            procedureIndex++;
        }
        
        // Radiologist name and id come from the caller, not the order.
        // formatDictatingRadiologistNameHl7Style calls methods on radiologistName without a null
        // check, so it must be non-null.
        tagDataLinkedList.add(new TagDefinition("DictatingRadiologist", formatDictatingRadiologistNameHl7Style(radiologistName, radiologistId)));
        // TagDefinition throws NullPointerException on a null value, so pacsUser must be non-null.
        tagDataLinkedList.add(new TagDefinition("DictatingRadiologistUsername", pacsUser));
        tagDataLinkedList.add(new TagDefinition("DictationDate", formatDictationDate(currentDate)));
        // The addendum flag is written as the string 1 or 0.
        tagDataLinkedList.add(new TagDefinition("IsAddendum", isAddendum?"1":"0"));
        tagDataLinkedList.add(new TagDefinition("SyrobexTagVersion", SYROBEX_TAG_VERSION_NUMBER));

        return CollectionUtilities.createMap(tagDataLinkedList, EXTRACT_KEY, EXTRACT_VALUE);
    }

    private static String formatDictationDate(Date currentDate)
    {
        // HH is the 24-hour field, so 14:05 gives a 12-digit string ending in 1405. A new
        // SimpleDateFormat is made on each call because that class is not thread-safe and static
        // callers may run concurrently.
        SimpleDateFormat yyyyMMddhhmm = new SimpleDateFormat("yyyyMMddHHmm");
        return yyyyMMddhhmm.format(currentDate);
    }

    /**
     * Joins the last and first names with ^ and adds ^middle only when the middle name is not
     * blank. Last Lee and first Ann give Lee^Ann; with middle B the result is Lee^Ann^B.
     * personName must be non-null.
     */
    static String formatPatientNameHl7Style(WorklistPersonName personName)
    {
        String formattedName =
            personName.getLastName() +
            ENCODING_NAME_SEPARATOR +
            personName.getFirstName() +
            (StringCheck.isStringBlank(personName.getMiddleName()) ?
                "" :
                ENCODING_NAME_SEPARATOR + personName.getMiddleName());
        return formattedName;
    }

    /**
     * Produces id^last^first^middle, keeping all four positions. A null id becomes an empty
     * string, and a null name is replaced by a WorklistPersonName built from two empty strings. Id
     * D12, last Lee, first Ann and middle B give D12^Lee^Ann^B.
     */
    static String formatDoctorNameXcnStyle(String doctorId, WorklistPersonName personName)
    {
        if (null == doctorId)
            doctorId = "";
        if (null == personName)
            personName = new WorklistPersonName("", "");
        final String formattedName =
                doctorId + ENCODING_NAME_SEPARATOR +
                personName.getLastName() + ENCODING_NAME_SEPARATOR +
                personName.getFirstName() + ENCODING_NAME_SEPARATOR +
                personName.getMiddleName();
        return formattedName;
    }

    /**
     * Builds three fields, id^last^first, with no middle name. Each blank part becomes empty, so
     * id R7, last Lee and a blank first name give R7^Lee^.
     */
    static String formatDictatingRadiologistNameHl7Style(WorklistPersonName personName, String radiologistId)
    {
        final String formattedName =
                getNonNullValidString(radiologistId) + ENCODING_NAME_SEPARATOR +
                getNonNullValidString(personName.getLastName()) + ENCODING_NAME_SEPARATOR +
                getNonNullValidString(personName.getFirstName());

        return formattedName;
    }

    /**
     * Whatever StringCheck.isStringBlank treats as blank is replaced by the empty string; any
     * other input is returned unchanged.
     */
    private static String getNonNullValidString(final String string)
    {
        return StringCheck.isStringBlank(string) ? "" : string;
    }

    /**
     * Immutable name and value pair for one tag. The constructor throws NullPointerException on a
     * null name or value, and names the tag in the second case. Anything that builds one must
     * therefore turn missing data into an empty string first.
     */
    static class TagDefinition
    {
        public final String mDescription;
        public final String mInformation;

        public TagDefinition(String description, String information)
        {
            if (description == null)
            {
                throw new NullPointerException("description cannot be null.");
            }
            if (information == null)
            {
                throw new NullPointerException("information cannot be null. (description is: " + description + ").");
            }
            mDescription = description;
            mInformation = information;
        }
    }

    /**
     * Builds the tag block for procedure number rpIndex: six procedure-level tags, then one
     * SchedProcStepId tag per scheduled step. Each tag name ends with the index, for example
     * ReqProcPriority2 for the second procedure.
     */
    private static List buildRequestedProcedureElements(int rpIndex, WorklistRequestedProcedure rp, WorklistOrder x)
    {
        List rpData = new ArrayList();

        rpData.add(new TagDefinition("ReqProcId" + rpIndex,
                rp.getProperty(WorklistRequestedProcedure.RequestedProcedureId)));
        rpData.add(new TagDefinition("ReqProcDescription" + rpIndex,
                getStringProperty(rp, WorklistRequestedProcedure.StudyDescription)));
        // The referring physician is read from the order x, not from rp, so every procedure block
        // repeats the same order-level value as the ReferringPhysician tag.
        rpData.add(new TagDefinition("ReqProcReferringPhysician" + rpIndex,
                (String)buildOrderReferringDoctorNameExtractor().extractValue(x)));
        rpData.add(new TagDefinition("ReqProcDateTime" + rpIndex, getReqProcDateTime(rp)));

        rpData.add(new TagDefinition("ReqProcPriority" + rpIndex, getReqProcPriority(rp)));

        rpData.add(new TagDefinition("ReqProcDmwlBin" + rpIndex,
                getStringProperty(rp, WorklistRequestedProcedure.DicomModalityWorklistBin)));

        int stepIndex = 1;
        // stepIndex restarts at 1 for each procedure and is advanced in the for-update, so the
        // second step of procedure 3 becomes SchedProcStepId3_2.
        for (Iterator sps = rp.getScheduledProcedureSteps().iterator(); sps.hasNext(); stepIndex++)
        {
            WorklistScheduledProcedureStep sp = (WorklistScheduledProcedureStep)sps.next();
            rpData.add(new TagDefinition("SchedProcStepId" + rpIndex + "_" + stepIndex,
                    sp.getScheduledProcedureStepId()));
        }
        return rpData;
    }

    /**
     * Returns the code of the highest-priority key that WorklistOrderUtils derives for this one
     * procedure; the order-level Priority tag uses the order-wide call instead.
     */
    private static String getReqProcPriority(WorklistRequestedProcedure rp)
    {
        return WorklistOrderUtils.getRequestedProcedureHighestPriorityKey(rp).getCode();
    }

    /**
     * Casts the property to String and turns null into an empty string, so TagDefinition accepts
     * it.
     */
    private static String getStringProperty(WorklistRequestedProcedure rp, WorklistRequestedProcedure.RequestedProcedureProperty requestedProcedureProperty)
    {
        String s = (String)rp.getProperty(requestedProcedureProperty);
        return (s == null) ? "" : s;
    }

    /**
     * Reads the observation, completion and requested times through
     * OldestDateTimeRequestedProcedureExtractor for this procedure only, then lets formatStudyDate
     * choose one of them.
     */
    private static String getReqProcDateTime(WorklistRequestedProcedure rp)
    {
        final Date observationDateTime =
            new OldestDateTimeRequestedProcedureExtractor(WorklistScheduledProcedureStep.ObservationDateTime).extractValue(rp);
        final Date completionDateTime =
            new OldestDateTimeRequestedProcedureExtractor(WorklistScheduledProcedureStep.CompletionDateTime).extractValue(rp);
        final Date requestedDateTime =
            new OldestDateTimeRequestedProcedureExtractor(WorklistScheduledProcedureStep.RequestedDateTime).extractValue(rp);

        return formatStudyDate(observationDateTime, completionDateTime, requestedDateTime);
    }

    static String formatStudyDate(Date observationDateTime, Date completionDateTime, Date requestedDateTime)
    {
        // Observation time wins, then completion, then requested. With observation null and
        // completion set, completion is used even if a requested time exists. If all three are
        // null, the tag value is an empty string.
        Date dateToUse = (observationDateTime != null) ? observationDateTime : (completionDateTime != null) ? completionDateTime : requestedDateTime;
        if (dateToUse == null)
            return "";
        // Gives a 14-digit value on the 24-hour clock; a time of 14:05:09 produces a string ending
        // in 140509.
        SimpleDateFormat yyyyMMddhhmmss = new SimpleDateFormat("yyyyMMddHHmmss");
        return yyyyMMddhhmmss.format(dateToUse);
    }

    /**
     * Defines the fixed order-level tags; the order of the add calls here is the order
     * generateTags emits them in. The list is wrapped as unmodifiable because every call shares it
     * through BASIC_TAG_BUILDERS.
     */
    private static List buildBasicTransformers()
    {
        ArrayList transformers = new ArrayList(9);
        add(transformers, "PatientId", buildPatientExtractor(WorklistPatient.PatientId));
        add(transformers, "PatientName",
            buildWorklistPatientNameExtractor(
                buildPatientExtractor(WorklistPatient.PatientName)));
        add(transformers, "AccessionNumber", buildWorklistOrderExtractor(WorklistOrder.AccessionNumber));
        // Visit number, description and site code may be absent, so they pass through
        // buildNullableExtractor, which turns null into an empty string.
        add(transformers, "VisitNumber", buildNullableExtractor(buildWorklistOrderExtractor(WorklistOrder.VisitNumber)));
        add(transformers, "StudyDescription", buildNullableExtractor(new WorklistOrderDescriptionExtractor()));
        add(transformers, "ReferringPhysician", buildOrderReferringDoctorNameExtractor());
        add(transformers, "StudyDate", buildStudyDateExtractor());
        add(transformers, "SiteCode", buildNullableExtractor(buildWorklistOrderExtractor(WorklistOrder.OrganizationCode)));
        add(transformers, "DateOfBirth", buildDateOfBirthExtractor());
        add(transformers, "Priority", buildOrderPriorityExtractor());

        return Collections.unmodifiableList(transformers);
    }

    /**
     * Returns an extractor that reads one order property each time it runs; it captures only the
     * property key.
     */
    private static WorklistOrderExtractor buildWorklistOrderExtractor(final WorklistOrder.OrderProperty property)
    {
        return new WorklistOrderExtractor()
        {

            @Override
            public Object extractValue(WorklistOrder worklistOrder)
            {
                return worklistOrder.getProperty(property);
            }
        };
    }

    private static WorklistOrderExtractor buildPatientExtractor(final WorklistPatient.PatientProperty property)
    {
        return new WorklistOrderExtractor()
        {
            @Override
            public Object extractValue(WorklistOrder worklistOrder)
            {
                WorklistPatient patient = worklistOrder.getPatient();
                // An order without a patient yields null instead of throwing;
                // buildWorklistPatientNameExtractor turns that null into an empty string.
                if (patient == null)
                    return null;
                return patient.getProperty(property);
            }
        };
    }

    /**
     * Returns the code of the highest-priority key that WorklistOrderUtils computes across the
     * whole order.
     */
    private static WorklistOrderExtractor buildOrderPriorityExtractor()
    {
        return new WorklistOrderExtractor()
        {
            @Override
            public String extractValue(WorklistOrder worklistOrder)
            {
                return WorklistOrderUtils.getOrderHighestPriorityKey(worklistOrder).getCode();
            }
        };
    }

    /**
     * Uses the same precedence as getReqProcDateTime, but OldestDateTimeOrderExtractor reads
     * across the whole order instead of a single procedure.
     */
    private static WorklistOrderExtractor buildStudyDateExtractor()
    {
        return new WorklistOrderExtractor()
        {
            @Override
            public String extractValue(WorklistOrder worklistOrder)
            {
                final Date observationDateTime =
                    new OldestDateTimeOrderExtractor(WorklistScheduledProcedureStep.ObservationDateTime).extractValue(worklistOrder);
                final Date completionDateTime =
                    new OldestDateTimeOrderExtractor(WorklistScheduledProcedureStep.CompletionDateTime).extractValue(worklistOrder);
                final Date requestedDateTime =
                    new OldestDateTimeOrderExtractor(WorklistScheduledProcedureStep.RequestedDateTime).extractValue(worklistOrder);

                return formatStudyDate(observationDateTime, completionDateTime, requestedDateTime);
            }
        };
    }

    /**
     * Wraps an extractor whose value must be a WorklistPersonName. A missing name gives an empty
     * string; otherwise the result is the last^first form, with ^middle when a middle name is
     * present.
     */
    private static WorklistOrderExtractor buildWorklistPatientNameExtractor(final WorklistOrderExtractor extractor)
   {
        WorklistOrderExtractor extractor2 = new WorklistOrderExtractor()
        {
            @Override
            public String extractValue(WorklistOrder worklistOrder)
            {
                WorklistPersonName patientName = (WorklistPersonName)extractor.extractValue(worklistOrder);
                if (patientName == null)
                    return "";
                return formatPatientNameHl7Style(patientName);
            }
        };
        return extractor2;
    }

    /**
     * Reads ReferringDoctor and ReferringDoctorId from the order and formats them with the id
     * first. Because formatDoctorNameXcnStyle replaces nulls in either value, the resulting tag
     * value is never null.
     */
    private static WorklistOrderExtractor buildOrderReferringDoctorNameExtractor()
    {
        return new WorklistOrderExtractor()
         {
             @Override
             public String extractValue(WorklistOrder worklistOrder)
             {
                 WorklistPersonName referringDoctorName = worklistOrder.getProperty(WorklistOrder.ReferringDoctor);
                 return formatDoctorNameXcnStyle(worklistOrder.getProperty(WorklistOrder.ReferringDoctorId), referringDoctorName);
             }
         };
     }

    /**
     * Pairs the tag name with its extractor in a Transformer and appends it; the position in the
     * list decides the tag's position in the output.
     */
    private static void add(List transformers, String tagName, WorklistOrderExtractor extractor)
    {
        transformers.add(buildMapModifier(tagName, extractor));
    }

    /**
     * Gives the date of birth as eight yyyyMMdd digits, or an empty string when none is found. It
     * uses the datamodels WorklistOrderUtils, not the rwl.util class imported above.
     */
    private static WorklistOrderExtractor buildDateOfBirthExtractor()
    {
        WorklistOrderExtractor dateOfBirthExtractor = new WorklistOrderExtractor()
        {
            @Override
            public String extractValue(WorklistOrder worklistOrder)
            {
                String stringDob = "";
                final Date dob = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractPatientDateOfBirth(worklistOrder);
                if (null != dob)
                {
                    final SimpleDateFormat yyyyMMddSDF = new SimpleDateFormat("yyyyMMdd");
                    stringDob = yyyyMMddSDF.format(dob);
                }
                return stringDob;
            }
        };
        return dateOfBirthExtractor;
    }

    /**
     * Wraps another extractor: the inner value is cast to String and null is replaced with an
     * empty string, for properties that may be missing.
     */
    private static WorklistOrderExtractor buildNullableExtractor(final WorklistOrderExtractor extractable)
    {
        WorklistOrderExtractor sd = new WorklistOrderExtractor()
        {
            @Override
            public String extractValue(WorklistOrder worklistOrder)
            {
                String value = (String)extractable.extractValue(worklistOrder);
                if (value == null)
                    return "";
                return value;
            }
        };
        return sd;
    }

    /**
     * Binds a tag name to an extractor: given an order, the Transformer returns
     * TagDefinition(tagName, value). The value is cast to String, so any extractor used here must
     * return a String or null.
     */
    private static Transformer buildMapModifier(final String tagName, final WorklistOrderExtractor extractable)
    {
        return new Transformer()
        {
            @Override
            public Object transform(Object object)
            {
                return new TagDefinition(tagName, (String)extractable.extractValue((WorklistOrder)object));
            }
        };
    }

    /**
     * Built once when the class loads and shared by every generateTags call. Its transformers hold
     * no per-call state; they capture only tag names, property keys and inner extractors.
     */
    private static final List BASIC_TAG_BUILDERS = buildBasicTransformers();

}
