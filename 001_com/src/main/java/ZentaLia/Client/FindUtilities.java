/*
 * Converts a single-clause search Match into a DICOM search object for study-level or series-level
 * queries. A template DicomObject first gets a fixed set of dictionary indices set to null plus
 * the level string at index 78; then each term's operator is looked up in COMPARATOR_MAP to turn
 * its value into a query value, stored under the term's attribute. EXACTLYIN terms become
 * backslash-joined multi-values, and StudyDate terms become a DDate or a DDateRange that merges
 * with any range already stored. A separate entry point builds a series search for one series UID.
 */
package ZentaLia.Client;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Comparators.BeginsWith;
import DataModels.SearchFramework.Comparators.Equals;
import DataModels.SearchFramework.Comparators.GreaterThanEqual;
import DataModels.SearchFramework.Comparators.LessThanEqual;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import ZentaLia.Pacs.DicomComparable;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DDateRange;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.logging.DebugManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FindUtilities
{
    /**
     * Maps each supported Operator to the DicomComparable that converts a term's value;
     * unmodifiable and built once in the static block. An operator absent from it makes addTerm
     * throw.
     */
    public static final Map COMPARATOR_MAP;

    /**
     * convertMatchExpression tests only against SERIES_LEVEL, so any true value means study level.
     */
    private static final boolean SERIES_LEVEL = false;
    private static final boolean STUDY_LEVEL = true;

    /**
     * Returns the value unchanged, so SIMPLE_MATCH operands reach the search object as given.
     */
    private final static DicomComparable SIMPLE_MATCH_COMPARABLE = new DicomComparable()
        {
            public Object getDicomValue(final Object object)
            {
                return object;
            }
        };

    /**
     * Uses only one value of the split operand, the first the set's iterator yields, wrapped in
     * asterisks: a set holding abc gives *abc*, an empty set the empty string, and further values
     * are dropped.
     */
    public final static DicomComparable CONTAINSALL = new DicomComparable()
    {
        public Object getDicomValue(final Object object)
        {
            final Set originalValues = Operator.splitOperand((String)object);
            if (originalValues.isEmpty())
            {
                return ""; //$NON-NLS-1$
            }
            return "*" + originalValues.iterator().next() + "*"; //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    static
    {
        final Map map = new HashMap();
        map.put(Operator.EQUALS, Equals.getInstance());
        map.put(Operator.BEGINS, BeginsWith.getInstance());
        map.put(Operator.SIMPLE_MATCH, SIMPLE_MATCH_COMPARABLE);
        map.put(Operator.CONTAINSALL, CONTAINSALL);
        map.put(Operator.GREATEREQUAL, GreaterThanEqual.getInstance());
        map.put(Operator.LESSEQUAL, LessThanEqual.getInstance());
        // EXACTLYIN shares the Equals converter; addTerm applies it to each split value
        // separately.
        map.put(Operator.EXACTLYIN, Equals.getInstance());

        COMPARATOR_MAP = Collections.unmodifiableMap(map);
    }

    /**
     * Builds a series-level search object with the series UID at index 425 and SERIES at index 78;
     * DicomException is rethrown as RuntimeException, so callers need no checked handling.
     */
    public static DicomObject getDicomSearchObjectForSeries(final String seriesUID)
    {
        try
        {
            final DicomObject dicomSearchObject = getInitializedSeriesLevelSearchObject();

            dicomSearchObject.set(78, "SERIES"); //$NON-NLS-1$

            dicomSearchObject.set(425, seriesUID);

            return dicomSearchObject;
        }
        catch (final DicomException ex)
        {
            throw new RuntimeException("Unexpected Exception in FindUtlities.getDicomSearchObject(): " + ex, //$NON-NLS-1$
                                       ex);
        }
    }

    public static DicomObject getStudyLevelDicomSearchObject(final Match matchExpression)
        throws FindClientException
    {
        return convertMatchExpression(matchExpression, STUDY_LEVEL);
    }

    public static DicomObject getSeriesLevelDicomSearchObject(final Match matchExpression)
        throws FindClientException
    {
        return convertMatchExpression(matchExpression, SERIES_LEVEL);
    }

    /**
     * Reads only the first clause, which FindClient ensures is the only one. Terms apply in list
     * order, so a later term on the same attribute overwrites an earlier one, except StudyDate
     * ranges, which merge. A DicomException while setting a term becomes FindClientException
     * naming its attribute and value, whereas an unknown attribute or operator leaves as addTerm's
     * RuntimeException.
     */
    private static DicomObject convertMatchExpression(final Match matchExpression, final boolean studyLevel)
        throws FindClientException
    {
        DicomObject dicomSearchObject;
        try
        {
            // The series template extends the study template, so both levels carry the study
            // indices.
            dicomSearchObject = (studyLevel == SERIES_LEVEL) ? getInitializedSeriesLevelSearchObject()
                                                            : getInitializedStudyLevelSearchObject();
            dicomSearchObject.set(78,
                                  ((studyLevel == SERIES_LEVEL) ? "SERIES" : "STUDY")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch (final DicomException ex1)
        {
            throw new RuntimeException("Unexpected exception: " + ex1, ex1); //$NON-NLS-1$
        }

        final List list = matchExpression.getClauseList();
        final Clause clause = (Clause)list.get(0);

        final List terms = clause.getTermList();

        for (final Object term2 : terms)
        {
            final Term term = (Term)term2;
            try
            {
                addTerm(dicomSearchObject, term);
            }
            catch (final DicomException ex)
            {
                throw new FindClientException("Could not set a dicom value for key " + //$NON-NLS-1$
                                              term.getAttribute() + " and value " + term.getValue(), ex); //$NON-NLS-1$
            }
        }

        return dicomSearchObject;
    }

    /**
     * Appends to the current value with a backslash separator: current X and new Y give X\Y.
     * Relies on addTerm having set the first value.
     */
    private static void addValue(final DicomObject dicomSearchObject, final int group, final int element,
                                 final Object fixedValue)
        throws DicomException
    {
        final Object orig = dicomSearchObject.get_ge(group, element);
        dicomSearchObject.set_ge(group, element, orig + "\\" + fixedValue); //$NON-NLS-1$
    }

    /**
     * The numbers are tag indices of the DICOM library's dictionary.
     *
     * @return The DicomObject with all the study level tags initialized
     *
     * @throws DicomException
     */
    private static DicomObject getInitializedStudyLevelSearchObject()
        throws DicomException
    {
        // Each listed index starts as null; addTerm later replaces those named by terms, and the
        // rest stay null in the outgoing object.
        final DicomObject dicomSearchObject = new DicomObject();

        dicomSearchObject.set(148, null);
        dicomSearchObject.set(147, null);
        dicomSearchObject.set(157, null);
        dicomSearchObject.set(64, null);
        dicomSearchObject.set(70, null);
        dicomSearchObject.set(88, null);
        dicomSearchObject.set(77, null);
        dicomSearchObject.set(427, null);
        dicomSearchObject.set(425, null);
        dicomSearchObject.set(95, null);
        dicomSearchObject.set(456, null);
        dicomSearchObject.set(457, null);
        dicomSearchObject.set(79, null);
        dicomSearchObject.set(150, null);
        dicomSearchObject.set(151, null);
        dicomSearchObject.set(158, null);
        dicomSearchObject.set(152, null);
        dicomSearchObject.set(154, null);
        dicomSearchObject.set(155, null);
        dicomSearchObject.set(159, null);
        dicomSearchObject.set(165, null);
        dicomSearchObject.set(166, null);
        dicomSearchObject.set(82, null);
        dicomSearchObject.set(381, null);

        return dicomSearchObject;
    }

    /**
     * @return The DicomObject with all the series level tags initialized
     *
     * @throws DicomException
     */
    private static DicomObject getInitializedSeriesLevelSearchObject()
        throws DicomException
    {
        // Starts from the study-level template and adds seven more indices, so a series query
        // carries every study index too.
        final DicomObject dicomSearchObject = getInitializedStudyLevelSearchObject();
        dicomSearchObject.set(81, null);
        dicomSearchObject.set(458, null);
        dicomSearchObject.set(97, null);
        dicomSearchObject.set(65, null);
        dicomSearchObject.set(71, null);
        dicomSearchObject.set(426, null);
        dicomSearchObject.set(428, null);

        return dicomSearchObject;
    }

    private static Object getDateValue(final DicomObject dicomSearchObject, final Object objValue,
                                       final DicomComparable dicomComparator,
                                       final DicomAttribute dicomAttribute)
    {
        // Equals, which EXACTLYIN shares, yields a single DDate; every other comparator yields a
        // DDateRange.
        if (Equals.getInstance() == dicomComparator)
        {
            return getSingleDate(objValue, dicomComparator);
        }

        return getDateRange(dicomSearchObject, objValue, dicomComparator, dicomAttribute);
    }

    private static DDate getSingleDate(final Object objValue, final DicomComparable dicomComparator)
    {
        final DDate date = new DDate(dicomComparator.getDicomValue(objValue).toString());
        DebugManager.getDefault().printDebug("DICOM Date = " + date.toDICOMString()); //$NON-NLS-1$
        return date;
    }

    private static DDateRange getDateRange(final DicomObject dicomSearchObject, final Object objValue,
                                           final DicomComparable dicomComparator,
                                           final DicomAttribute dicomAttribute)
    {
        // If there is already a date range, a new one is created from the incoming
        // dates, falling back to the existing dates where the incoming ones are missing.

        // if there is already a date....
        DDateRange existingDateRange =
            (DDateRange)dicomSearchObject.get_ge(dicomAttribute.getGroup(), dicomAttribute.getElement());

        // now need to interpret the objvalue, according to the comparator.
        final DDateRange incomingDateRange = new DDateRange((String)dicomComparator.getDicomValue(objValue));

        DDateRange dateRange;
        if (existingDateRange != null)
        {
            dateRange = mergeDateRanges(existingDateRange, incomingDateRange);
        }
        else
        {
            dateRange = incomingDateRange;
        }

        DebugManager.getDefault().printDebug("DICOM Date Range = " + dateRange.toDICOMString()); //$NON-NLS-1$

        return dateRange;
    }

    private static DDateRange mergeDateRanges(final DDateRange existingDateRange,
                                              final DDateRange incomingDateRange)
    {
        // Incoming endpoints win and a missing one falls back to the existing endpoint: existing A
        // to B with incoming from C and no end gives C to B, and incoming with only an end D gives
        // A to D. So separate lower-bound and upper-bound terms combine into one range instead of
        // overwriting each other.
        final DDate existingFrom = existingDateRange.getDate1();
        final DDate existingTo = existingDateRange.getDate2();

        DDate incomingFrom = incomingDateRange.getDate1();
        DDate incomingTo = incomingDateRange.getDate2();

        if (incomingFrom == null)
        {
            incomingFrom = existingFrom;
        }

        if (incomingTo == null)
        {
            incomingTo = existingTo;
        }

        return new DDateRange(incomingFrom, incomingTo);
    }

    private static void addTerm(final DicomObject dicomSearchObject, final Term term)
        throws DicomException
    {
        // Unknown attribute name or operator throws RuntimeException. EXACTLYIN splits the operand
        // and converts each value: the first is set, the rest appended, so fixed values X, Y, Z
        // end as X\Y\Z. Other operators set one converted value, replacing whatever was stored.
        final DicomAttribute dicomAttribute = DicomAttribute.getAttributeFromName(term.getAttribute());
        final DicomComparable dicomComparator = (DicomComparable)COMPARATOR_MAP.get(term.getOperator());

        if ((dicomAttribute == null) || (dicomComparator == null))
        {
            throw new RuntimeException("Attribtue or comparator is unknown."); //$NON-NLS-1$
        }
        else
        {
            if (term.getOperator() == Operator.EXACTLYIN)
            {
                final Set values = Operator.splitOperand(term.getValue());
                int count = 0;
                for (final Object value : values)
                {
                    final Object fixedValue = fixValue(dicomAttribute, value, dicomSearchObject, dicomComparator);
                    if (count == 0)
                    {
                        dicomSearchObject.set_ge(dicomAttribute.getGroup(),
                                                  dicomAttribute.getElement(),
                                                  fixedValue);
                    }
                    else
                    {
                        addValue(dicomSearchObject, dicomAttribute.getGroup(), dicomAttribute.getElement(), fixedValue);
                    }
                    count++;
                }
            }
            else
            {
                final Object fixedValue = fixValue(dicomAttribute, term.getValue(), dicomSearchObject, dicomComparator);

                dicomSearchObject.set_ge(dicomAttribute.getGroup(), dicomAttribute.getElement(), fixedValue);
            }
        }
    }

    private static Object fixValue(final DicomAttribute key, final Object value,
                                   final DicomObject dicomSearchObject, final DicomComparable dicomComparator)
    {
        Object fixedValue;
        // Only StudyDate goes through date conversion, which also reads the value already in
        // dicomSearchObject; every other attribute uses the comparator alone.
        if (key == DicomAttribute.StudyDate)
        {
            fixedValue = getDateValue(dicomSearchObject, value, dicomComparator, key);
        }
        else
        {
            fixedValue = dicomComparator.getDicomValue(value);
        }
        return fixedValue;
    }
}
