package Viewer.Event;

import Viewer.Layout.StudyOrderId;

import com.syrobex.worklist.integration.OrderId;

/**
 * MultiStringEvent with no extra data beyond its four strings.
 */
public class SimpleEvent extends MultiStringEvent
{
    public SimpleEvent(Object source, String identity, String category, String subcategory, String action)
    {
        super(source, identity, category, subcategory, action);
    }

    /**
     * The order of the event's series: its patient, accession number and study.
     */
    public OrderId getOrderId()
    {
        return new StudyOrderId(getPatientId(), getAccessionNumber(), getStudyUid());
    }
}
