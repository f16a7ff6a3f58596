/*
 * Copies a RemoveSeriesEvent's source, series and study UIDs, patient id and accession number into
 * plain fields. readResolve builds a new event from the source and restores the four identifiers
 * through setters.
 */
package com.syrobex.viewer.dicomstorage.event.transferobject;

import com.syrobex.viewer.dicomstorage.event.RemoveSeriesEvent;

public class RemoveSeriesEventTransferObject1
{
    public RemoveSeriesEventTransferObject1()
    {
        
    }
    
    public RemoveSeriesEventTransferObject1(RemoveSeriesEvent removeSeriesEvent)
    {
        // A source that is neither a String nor null throws ClassCastException here.
        mSource = (String) removeSeriesEvent.getSource();
        mSeriesInstanceUid = removeSeriesEvent.getSeriesInstanceUid();
        mStudyInstanceUid = removeSeriesEvent.getStudyInstanceUid();
        mPatientId = removeSeriesEvent.getPatientId();
        mAccessionNumber = removeSeriesEvent.getAccessionNumber();
    }
    
    private String mSource;
    private String mSeriesInstanceUid;
    private String mStudyInstanceUid;
    private String mPatientId;
    private String mAccessionNumber;
    
    public RemoveSeriesEvent readResolve()
    {
        // Fields left null, as they are after the no-argument constructor, are passed on as null.
        RemoveSeriesEvent removeSeriesEvent = new RemoveSeriesEvent(mSource);
        removeSeriesEvent.setSeriesInstanceUid(mSeriesInstanceUid);
        removeSeriesEvent.setStudyInstanceUid(mStudyInstanceUid);
        removeSeriesEvent.setPatientId(mPatientId);
        removeSeriesEvent.setAccessionNumber(mAccessionNumber);
        
        return removeSeriesEvent;
    }
}
