package com.syrobex.worklist.integration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the current patient id and the candidate patient ids (other ids the same person may have
 * in the master patient index), with each candidate's confidence level and whether the user has
 * marked it relevant. The candidates are unknown (null) until {@link #setPatients} is called.
 */
public class CandidatePatientIdManager
{
    private final String mCurrentPatientId;
    private Map mConfidenceLevelByPatientId;
    private final Set mRelevantCandidates = new HashSet();
    private final List mRelevancyListeners = new ArrayList();
    private PatientIdListener mPatientIdListener;

    public CandidatePatientIdManager(String currentPatientId)
    {
        mCurrentPatientId = currentPatientId;
    }

    public String getCurrentPatientId()
    {
        return mCurrentPatientId;
    }

    /**
     * Returns a copy the caller may change, or null while the candidates are not known yet.
     */
    public synchronized Set getCandidatePatientIds()
    {
        return mConfidenceLevelByPatientId == null ? null : new HashSet(mConfidenceLevelByPatientId.keySet());
    }

    /**
     * Replaces the candidates with the given {@link PatientConfidenceLevel}s and tells the patient
     * id listener that they are known.
     */
    public void setPatients(List patientConfidenceLevels)
    {
        PatientIdListener listener;
        synchronized (this) {
            mConfidenceLevelByPatientId = new HashMap();
            for (Iterator iter = patientConfidenceLevels.iterator(); iter.hasNext();) {
                PatientConfidenceLevel level = (PatientConfidenceLevel) iter.next();
                mConfidenceLevelByPatientId.put(level.getPatientId(), level.getConfidenceLevel());
            }
            mRelevantCandidates.retainAll(mConfidenceLevelByPatientId.keySet());
            listener = mPatientIdListener;
        }
        if (listener != null) {
            listener.candidatePatientIdsFound(this);
        }
    }

    /**
     * Null for a patient that is not a candidate.
     */
    public synchronized Double getPatientConfidenceLevel(String patientId)
    {
        return mConfidenceLevelByPatientId == null ? null : (Double) mConfidenceLevelByPatientId.get(patientId);
    }

    public synchronized boolean isCandidatePatientRelevant(String patientId)
    {
        return mRelevantCandidates.contains(patientId);
    }

    /**
     * The relevancy listeners hear of the change only when the value changes.
     */
    public void setCandidatePatientRelevant(String patientId, boolean relevant)
    {
        List listeners;
        synchronized (this) {
            boolean changed = relevant ? mRelevantCandidates.add(patientId) : mRelevantCandidates.remove(patientId);
            if (!changed) {
                return;
            }
            listeners = new ArrayList(mRelevancyListeners);
        }
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            ((CandidatePatientRelevancyListener) iter.next()).candidatePatientRelevancyChanged(patientId, relevant);
        }
    }

    public synchronized void addListener(CandidatePatientRelevancyListener listener)
    {
        mRelevancyListeners.add(listener);
    }

    public synchronized void removeListener(CandidatePatientRelevancyListener listener)
    {
        mRelevancyListeners.remove(listener);
    }

    /**
     * The single listener told when the candidates become known; null removes it.
     */
    public synchronized void setListener(PatientIdListener listener)
    {
        mPatientIdListener = listener;
    }

    public interface CandidatePatientRelevancyListener
    {
        void candidatePatientRelevancyChanged(String candidatePatientId, boolean isRelevant);
    }

    public interface PatientIdListener
    {
        void candidatePatientIdsFound(CandidatePatientIdManager manager);
    }

    /**
     * A candidate patient id with the confidence, in percent, that it is the current patient.
     */
    public static class PatientConfidenceLevel
    {
        private final String mPatientId;
        private final Double mConfidenceLevel;

        public PatientConfidenceLevel(String patientId, double confidenceLevel)
        {
            mPatientId = patientId;
            mConfidenceLevel = Double.valueOf(confidenceLevel);
        }

        public String getPatientId()
        {
            return mPatientId;
        }

        public Double getConfidenceLevel()
        {
            return mConfidenceLevel;
        }
    }
}
