/*
 * Turns a single-clause search Match into a DICOM search object through FindUtilities, sends it
 * through a new FindScu built from the stored connection parameters, and wraps each returned
 * DicomObject in a DicomDataModel. findStudies splits an EXACTLYIN modality term naming several
 * modalities into one query per modality, runs each through itself, and merges the results by
 * study instance UID. findSeries accepts only one or two study or series instance UID terms. A
 * volatile cancel flag is checked between steps and aborts further work with
 * CancellationException.
 */
package ZentaLia.Client;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import ZentaLia.Services.FindScu;

import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.datamodels.dicom.DicomDataModel;
import com.syrobex.tools.lib.concurrent.CancellationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FindClient
{

    public static final String DEBUG_KEY = "FindClient"; //$NON-NLS-1$

    private DicomConnectionParameters mConnectionParameters;
    /**
     * Set once by cancel and never cleared, so after cancellation every later find call on this
     * instance throws; volatile so a cancel from another thread is seen.
     */
    private volatile boolean mCancelled;

    public FindClient(final DicomConnectionParameters connectionParameters)
    {
        mConnectionParameters = connectionParameters;
    }

    /**
     * maxResults goes to FindScu and, in the multi-modality path, also caps the merged list when
     * positive.
     */
    public List findStudies(final Match matchExpression, final int maxResults)
        throws FindClientException
    {
        checkForCancel();

        checkSupported(matchExpression);

        final Set modalities = extractModalityList(matchExpression);
        // A single EXACTLYIN value or no such term at all gives a set of at most one, which takes
        // the direct path below instead.
        if (modalities.size() > 1)
        {
            return doMultipleModalitiesQuery(modalities, matchExpression, maxResults);
        }
        final DicomObject dicomSearchObject = FindUtilities.getStudyLevelDicomSearchObject(matchExpression);

        final FindScu scu = new FindScu(mConnectionParameters);

        checkForCancel();

        final List resultList = scu.findPatients(dicomSearchObject, maxResults);

        checkForCancel();

        if (resultList == null)
        {
            throw new FindClientException("Error communicating with remote"); //$NON-NLS-1$
        }

        final List studyList = new ArrayList(resultList.size());
        for (final Object element : resultList)
        {
            studyList.add(new DicomDataModel((DicomObject)element));
        }

        return studyList;
    }

    /**
     * Every other method reads only clause 0, so expressions with zero or several clauses are
     * rejected up front rather than partly ignored.
     */
    private void checkSupported(final Match matchExpression)
    {
        if (matchExpression.getNumberOfClauses() != 1)
        {
            throw new IllegalArgumentException("Don't know how to read match expressions at with more than 1 clause."); //$NON-NLS-1$
        }
    }

    /**
     * Takes in the original matcher and the set of modalities in the match and returns a
     * List of new matchers, one for each modality.
     */
    private List createNewMatchers(final Set modalities, final Match matchExpression)
    {
        final List matches = new ArrayList();

        for (final Object element : modalities)
        {
            final String modality = (String)element;
            final Match matcher = copyAndReplaceModality(modality, matchExpression);
            matches.add(matcher);
        }

        return matches;
    }

    /**
     * Each sub-match carries an EQUALS modality term, so the recursive findStudies finds no
     * EXACTLYIN modality list and runs a single query; recursion is one level deep. Each sub-query
     * may return up to maxResults, so the concatenated list can exceed it before trimming.
     */
    private List doMultipleModalitiesQuery(final Set modalities, final Match matchExpression,
        final int maxResults)
        throws FindClientException
    {
        final List matches = createNewMatchers(modalities, matchExpression);

        List result = new ArrayList(100);
        for (final Object element : matches)
        {
            final Match match = (Match)element;
            final List subList = findStudies(match, maxResults);
            result.addAll(subList);
        }

        // merge all studies based on study uids to remove duplicates.
        final Map map = new HashMap();
        // Keyed by StudyInstanceUID, so a study matching several modalities appears once, the
        // later sub-query's model replacing the earlier; results CT {S1, S2} and MR {S2, S3} merge
        // to S1, S2, S3.
        for (final Object object : result)
        {
            final DataModel id = (DataModel)object; //lets hope this is the right type.
            map.put(id.getProperty(DicomAttribute.StudyInstanceUID), id);
        }

        // HashMap order is unspecified, so which studies survive the maxResults cut is not tied to
        // query order; zero or below keeps all.
        result = new ArrayList(100);
        final Collection collection = map.values();
        for (final Object object : collection)
        {
            result.add(object);
            if ((maxResults > 0) && (result.size() >= maxResults))
            {
                return result;
            }
        }

        return result;
    }

    /**
     * Builds a fresh one-clause Match from clause 0: every ModalitiesInStudy term, whatever its
     * operator, becomes an EQUALS term for the given modality, and other terms are added as the
     * same Term objects.
     */
    private Match copyAndReplaceModality(final String modality, final Match matchExpression)
    {
        //if one modality, just search for that one.
        final String uniqueModalityName = DicomAttribute.ModalitiesInStudy.getName();

        final List terms = matchExpression.getClause(0).getTermList();

        final Clause clause = new Clause();
        for (final Object element : terms)
        {
            final Term term = (Term)element;
            if (term.getAttribute().equals(uniqueModalityName))
            {
                clause.addTerm(new Term(DicomAttribute.ModalitiesInStudy.getName(), Operator.EQUALS, modality));
            }
            else
            {
                clause.addTerm(term);
            }
        }

        final Match newOne = new Match();
        newOne.addClause(clause);

        return newOne;
    }

    /**
     * Only the first ModalitiesInStudy term with EXACTLYIN counts; any other operator on that
     * attribute yields the empty set.
     */
    private Set extractModalityList(final Match matchExpression)
    {
        final String modalityName = DicomAttribute.ModalitiesInStudy.getName();

        final List terms = matchExpression.getClause(0).getTermList();
        for (final Object element : terms)
        {
            final Term term = (Term)element;
            if (term.getAttribute().equals(modalityName) && (term.getOperator() == Operator.EXACTLYIN))
            {
                return Operator.splitOperand(term.getValue());
            }
        }

        // empty set.
        return Collections.EMPTY_SET;
    }

    /**
     * Requires one clause of one or two terms, each on StudyInstanceUID or SeriesInstanceUID;
     * anything else throws IllegalArgumentException before any remote call.
     */
    public List findSeries(final Match matchExpression)
        throws FindClientException
    {
        checkForCancel();

        checkSupported(matchExpression);

        if (matchExpression.getClause(0).getNumberOfTerms() > 2)
        {
            throw new IllegalArgumentException("Don't know how to read match expressions at with more than 2 terms."); //$NON-NLS-1$
        }

        if (matchExpression.getClause(0).getNumberOfTerms() <= 0)
        {
            throw new IllegalArgumentException("Must have at least 1 term!"); //$NON-NLS-1$
        }

        validateSeriesTerm(matchExpression.getClause(0).getTerm(0));
        if (matchExpression.getClause(0).getNumberOfTerms() > 1)
        {
            validateSeriesTerm(matchExpression.getClause(0).getTerm(1));
        }

        final DicomObject dicomSearchObject = FindUtilities.getSeriesLevelDicomSearchObject(matchExpression);

        final FindScu scu = new FindScu(mConnectionParameters);

        List resultList = new ArrayList();

        checkForCancel();

        // Passes -1 as the limit instead of a caller-supplied cap, replacing the list assigned
        // above.
        resultList = scu.findPatients(dicomSearchObject, -1);

        checkForCancel();

        if (resultList == null)
        {
            throw new FindClientException("Error communicating with remote"); //$NON-NLS-1$
        }

        final List seriesList = new ArrayList(resultList.size());
        for (final Object element : resultList)
        {
            seriesList.add(new DicomDataModel((DicomObject)element));
        }

        checkForCancel();

        return seriesList;
    }

    private void validateSeriesTerm(final Term term)
    {
        // make sure the series term is a UID
        if (!term.getAttribute().equals(DicomAttribute.StudyInstanceUID.getName())
            && !term.getAttribute().equals(DicomAttribute.SeriesInstanceUID.getName()))
        {
            throw new IllegalArgumentException("Only understand study/series instance uid attribute."); //$NON-NLS-1$
        }
    }

    /**
     * CancellationException must be unchecked since no method declares it, so it passes straight
     * out to the caller.
     */
    private void checkForCancel()
    {
        if (mCancelled)
        {
            throw new CancellationException();
        }
    }

    /**
     * Only raises the flag; it takes effect at the next checkForCancel, not inside a FindScu call
     * already under way.
     */
    public void cancel()
    {
        mCancelled = true;
    }
}
