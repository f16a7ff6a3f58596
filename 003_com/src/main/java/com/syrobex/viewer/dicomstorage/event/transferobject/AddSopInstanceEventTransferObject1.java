/*
 * Copies an AddSopInstanceEvent's source and its five identifiers (SOP instance, series and study
 * UIDs, patient id and accession number) into plain string fields. readResolve rebuilds a new
 * event from them by passing the source to the constructor and setting each identifier back.
 */
package com.syrobex.viewer.dicomstorage.event.transferobject;

import com.syrobex.viewer.dicomstorage.event.AddSopInstanceEvent;

public class AddSopInstanceEventTransferObject1
{
    public AddSopInstanceEventTransferObject1()
    {
        
    }
    
    public AddSopInstanceEventTransferObject1(AddSopInstanceEvent addSopInstanceEvent)
    {
        // The event's source must be a String or null, because any other type makes this cast
        // throw ClassCastException.
        mSource = (String) addSopInstanceEvent.getSource();
        mSopInstanceUid = addSopInstanceEvent.getSopInstanceUid();
        mSeriesInstanceUid = addSopInstanceEvent.getSeriesInstanceUid();
        mStudyInstanceUid = addSopInstanceEvent.getStudyInstanceUid();
        mPatientId = addSopInstanceEvent.getPatientId();
        mAccessionNumber = addSopInstanceEvent.getAccessionNumber();
    }
    
    private String mSource;
    private String mSopInstanceUid;
    private String mSeriesInstanceUid;
    private String mStudyInstanceUid;
    private String mPatientId;
    private String mAccessionNumber;
    
    public AddSopInstanceEvent readResolve()
    {
        AddSopInstanceEvent addSopInstanceEvent = new AddSopInstanceEvent(mSource);
        addSopInstanceEvent.setSopInstanceUid(mSopInstanceUid);
        addSopInstanceEvent.setSeriesInstanceUid(mSeriesInstanceUid);
        addSopInstanceEvent.setStudyInstanceUid(mStudyInstanceUid);
        addSopInstanceEvent.setPatientId(mPatientId);
        addSopInstanceEvent.setAccessionNumber(mAccessionNumber);
        
        return addSopInstanceEvent;
    }
}
