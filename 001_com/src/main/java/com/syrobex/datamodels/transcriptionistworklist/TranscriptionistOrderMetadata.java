/*
 * Holds the order-level fields of a transcription worklist item in a map-backed model, plus an
 * insertion-ordered map of requested procedures keyed by their requested procedure id. Typed and
 * generic property access both pass through the typed getProperty and setProperty, which divert
 * the procedure list property to that map and send every other property to the base map. Each
 * procedure added gets this object set as its order parent. The object itself accepts one worklist
 * item parent, set only once. replicate copies the scalar properties and adds a replica of each
 * procedure to the new instance.
 */
package com.syrobex.datamodels.transcriptionistworklist;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.DataModelReplicationUtils;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import org.apache.commons.lang.StringUtils;

public class TranscriptionistOrderMetadata extends com.syrobex.datamodels.MapDataModel implements com.syrobex.datamodels.ReplicableDataModel
{

    /**
     * Creates a new instance of TranscriptionistOrderMetadata
     */
    public TranscriptionistOrderMetadata()
    {
        // Insertion order is kept so the procedure list comes back in the order the procedures
        // were first added.
        mRequestedProcedureMap = new LinkedHashMap();
    }

    /**
     * The order identifier.
     */
    public static final TranscriptionistOrderProperty AccessionNumber = new TranscriptionistOrderProperty(java.lang.String.class, "AccessionNumber", "Accession Number");

    /**
     * Organization code.
     */
    public static final TranscriptionistOrderProperty OrganizationCode = new TranscriptionistOrderProperty(java.lang.String.class, "OrganizationCode", "Organization Code");

    /**
     * The organization that originated the request.
     */
    public static final TranscriptionistOrderProperty EnteringOrganization = new TranscriptionistOrderProperty(java.lang.String.class, "EnteringOrganization", "Entering Organization");

    /**
     * Details about the doctor that requested the order.
     */
    public static final TranscriptionistOrderProperty ReferringDoctor = new TranscriptionistOrderProperty(com.syrobex.datamodels.worklistcommon.WorklistPersonName.class, "ReferringDoctor", "Referring Doctor");
    public static final TranscriptionistOrderProperty ReferringDoctorId = new TranscriptionistOrderProperty(java.lang.String.class, "ReferringDoctorId", "Referring Doctor ID");

    /**
     * The patient's Medical Record Number.
     */
    public static final TranscriptionistOrderProperty PatientId = new TranscriptionistOrderProperty(java.lang.String.class, "PatientId", null);

    /**
     * The patient's name.
     */
    public static final TranscriptionistOrderProperty PatientName = new TranscriptionistOrderProperty(com.syrobex.datamodels.worklistcommon.WorklistPersonName.class, "PatientName", null);

    /**
     * The patient's date of birth.
     */
    @Deprecated
    public static final TranscriptionistOrderProperty PatientDateOfBirth = new TranscriptionistOrderProperty(java.util.Date.class, "PatientDateOfBirth", null);
    
    /**
     * The patient's date of birth string.
     */
    public static final TranscriptionistOrderProperty PatientDateOfBirthLiteral = new TranscriptionistOrderProperty(String.class, "PatientDateOfBirthLiteral", null);

    /**
     * The patient's gender.
     */
    public static final TranscriptionistOrderProperty PatientSex = new TranscriptionistOrderProperty(java.lang.String.class, "PatientSex", null);

    /**
     * The site code.  The order may not necessarily be placed at the site.
     */
    public static final TranscriptionistOrderProperty SiteCode = new TranscriptionistOrderProperty(java.lang.String.class, "SiteCode", "Site Code");

      /** The priority (STAT, Urgent, Routine) of the procedure.
       * Hl7 specifies a number of fields for this (Hl7 timing data type).
       * We normalize/distill to just a priority.
       */
    public static final TranscriptionistOrderProperty NormalizedPriority = new TranscriptionistOrderProperty(java.lang.String.class, "NormalizedPriority", "Normalized Priority");

    /**
     * A filler order number for the order.
     */
    public static final TranscriptionistOrderProperty FillerOrderNumber = new TranscriptionistOrderProperty(java.lang.String.class, "FillerOrderNumber", "Filler Order Number");

    /**
     * A placer order number for the order.
     */
    public static final TranscriptionistOrderProperty PlacerOrderNumber = new TranscriptionistOrderProperty(java.lang.String.class, "PlacerOrderNumber", "Placer Order Number");
    
    /**
     * The visit number (account number) associated with the order.  
     */
    public static final TranscriptionistOrderProperty VisitNumber = new TranscriptionistOrderProperty(java.lang.String.class, "VisitNumber", "Visit Number");

    /**
     * The list of scheduled procedure details associated with this order.
     */
    public static final TranscriptionistOrderProperty RequestedProcedureList = new TranscriptionistOrderProperty(java.util.Collection.class, "RequestedProcedureList", "Requested Procedures");

    /**
     * Returns the base registry's properties of the nested type, including RequestedProcedureList,
     * whose value is kept outside the base map.
     */
    public Collection<TranscriptionistOrderProperty> getProperties()
    {
        return TranscriptionistOrderProperty.getAll();
    }

    public TranscriptionistOrderMetadata replicate()
    {
        // The new instance has no worklist item parent; only the added procedures get linked to
        // it.
        TranscriptionistOrderMetadata replica = new TranscriptionistOrderMetadata();
        replica.setProperty(AccessionNumber, getProperty(AccessionNumber));
        replica.setProperty(OrganizationCode, getProperty(OrganizationCode));
        replica.setProperty(EnteringOrganization, getProperty(EnteringOrganization));
        replica.setProperty(ReferringDoctor, getProperty(ReferringDoctor));
        replica.setProperty(ReferringDoctorId, getProperty(ReferringDoctorId));
        replica.setProperty(PatientId, getProperty(PatientId));
        replica.setProperty(PatientName, getProperty(PatientName));
        replica.setProperty(PatientSex, getProperty(PatientSex));
        replica.setProperty(SiteCode, getProperty(SiteCode));
        replica.setProperty(NormalizedPriority, getProperty(NormalizedPriority));
        replica.setProperty(FillerOrderNumber, getProperty(FillerOrderNumber));
        replica.setProperty(PlacerOrderNumber, getProperty(PlacerOrderNumber));
        replica.setProperty(VisitNumber, getProperty(VisitNumber));
        replica.setProperty(PatientDateOfBirthLiteral, getProperty(PatientDateOfBirthLiteral));


        // Unlike the string fields above, the date of birth is copied through the shared date
        // helper rather than setProperty.
        DataModelReplicationUtils.replicateDate(this, replica, PatientDateOfBirth);

        // Runs after the scalar copies. Each procedure's replicate result is added through
        // replica.addRequestedProcedure, so the copies are keyed by id in the replica and get the
        // replica as their order parent.
        replicateRequestedProcedureList(replica);

        return replica;
    }


    private void replicateRequestedProcedureList(TranscriptionistOrderMetadata replica)
    {
        // Iterates the list copy returned by getRequestedProcedures, not the map itself.
        for( Object p : getRequestedProcedures() )
        {
            TranscriptionistWorklistProcedure procedure = (TranscriptionistWorklistProcedure)p;
            replica.addRequestedProcedure(procedure.replicate());
        }
    }

    public Object getProperty(TranscriptionistOrderProperty property) throws IllegalArgumentException
    {
        // Identity comparison works because properties are static singletons. The list property
        // yields a fresh ArrayList of the map values on each call, so editing that list leaves the
        // stored procedures unchanged; use addRequestedProcedure or setProperty to change them.
        if (property == RequestedProcedureList)
        {
            return new ArrayList(mRequestedProcedureMap.values());
        }
        else
        {
            return super.getProperty(property);
        }
    }

    public void setProperty(TranscriptionistOrderProperty property, Object value) throws IllegalArgumentException
    {
        if (property == RequestedProcedureList)
        {
            // Replacing goes through setRequestedProcedures, which clears the map before looping.
            // A null value therefore leaves the map empty and then throws NullPointerException.
            setRequestedProcedures((Collection)value);
        }
        else
        {
            super.setProperty(property, value);
        }
    }

    /**
     * Package-private and one-shot: a second call throws IllegalStateException even with the same
     * item, so the parent cannot be replaced once linked.
     */
    void setTranscriptionistWorklistItem(TranscriptionistWorklistItem worklistItem)
    {
        if (mParentTranscriptionistWorklistItem != null)
        {
            throw new IllegalStateException("TranscriptionistWorklistItem parent already set!");
        }
        mParentTranscriptionistWorklistItem = worklistItem;
    }

    public TranscriptionistWorklistItem getTranscriptionistWorklistItem()
    {
        // A parent must be linked first; reading it while unset throws instead of returning null.
        if (mParentTranscriptionistWorklistItem == null)
        {
            throw new IllegalStateException("TranscritptionistWorklistItem parent not set!");
        }
        return mParentTranscriptionistWorklistItem;
    }

    /**
     * Raw map from requested procedure id to procedure; it is the store for the procedure list
     * property, kept apart from the base map.
     */
    private LinkedHashMap mRequestedProcedureMap;
    /**
     * Owner link, null until setTranscriptionistWorklistItem is called. replicate does not copy
     * it.
     */
    private TranscriptionistWorklistItem mParentTranscriptionistWorklistItem;

    public void addRequestedProcedure(TranscriptionistWorklistProcedure requestedProcedure)
    {
        // Procedures are keyed by RequestedProcedureId. Adding one whose id matches an existing
        // key replaces the old entry while keeping that key's original position in iteration
        // order. The cast throws if the id value is not a String.
        mRequestedProcedureMap.put((String) requestedProcedure.getProperty(TranscriptionistWorklistProcedure.RequestedProcedureId), requestedProcedure);
        // Links the procedure back to this order. Insertion happens first, so the map already
        // holds the procedure when it learns its parent.
        requestedProcedure.setOrderMetadataParent(this);
    }

    private void setRequestedProcedures(Collection requestedProcedures)
    {
        // Clearing first makes the new collection replace the old one completely. If the input has
        // duplicate ids, the last procedure with that id wins.
        mRequestedProcedureMap.clear();
        for( Object rp : requestedProcedures )
        {
            // The cast throws ClassCastException on a non-procedure element, and procedures added
            // before it stay in the map.
            TranscriptionistWorklistProcedure requestedProcedure = (TranscriptionistWorklistProcedure)rp;
            addRequestedProcedure(requestedProcedure);
        }
    }

    public TranscriptionistWorklistProcedure getRequestedProcedure(String requestedProcedureId)
    {
        // Returns null when no procedure has the given id.
        return (TranscriptionistWorklistProcedure)mRequestedProcedureMap.get(requestedProcedureId);
    }

    public Collection getRequestedProcedures()
    {
        // Goes through getProperty, so each call returns a new list copy.
        return (Collection)getProperty(RequestedProcedureList);
    }

    /**
     * @return A collection of all the ScheduledProcedureStep's in the Worklist item.
     */
    public Collection getScheduledProcedureSteps()
    {
        // Collects each procedure's ProcedureStepList value through the property's transformer,
        // then flattens those per-procedure lists into one collection.
        Collection stepLists = CollectionUtilities.collect(getRequestedProcedures(), TranscriptionistWorklistProcedure.ProcedureStepList.asTransformer());
        return CollectionUtilities.flatten(stepLists);
    }

    public String getAccessionNumber() {
        return (String)getProperty(AccessionNumber);
    }

    /**
     * formats the patient id and the accession number.
     */
    public String toIdString()
    {
        String patientId = (String) getProperty(PatientId);
        // A blank or missing id prints the bare word null with no prefix. For example, id "123"
        // with accession "A9" gives "ID: 123, Acc# A9", and a blank id with the same accession
        // gives "null, Acc# A9".
        patientId = StringUtils.isBlank(patientId) ? "null" : "ID: " + patientId;
        return patientId + ", Acc# " + getAccessionNumber();
    }
    
    public String toString()
    {
        // With the values above this yields "TranscriptionistOrderMetadata[ID: 123, Acc# A9]".
        return getClass().getSimpleName()+"["+toIdString()+"]";
    }

    public String dumpDataModel()
    {
        // Reads the field directly, so an unset parent prints as null instead of raising the
        // exception the getter throws.
        return "Parent item: " + mParentTranscriptionistWorklistItem + ", Properties: " + super.dumpDataModel();
    }

    // Generic property access is routed through the typed accessors above.
    @Override
    public Object getProperty(ModelProperty property) throws IllegalArgumentException
    {
        // The cast means a property of any other type throws ClassCastException here instead of
        // reaching the base map.
        return getProperty((TranscriptionistOrderProperty) property);
    }

    @Override
    public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException
    {
        // Callers holding only the generic ModelProperty type still get the procedure list
        // handling, because the cast picks the typed overload.
        setProperty((TranscriptionistOrderProperty) property, value);
    }

    public static class TranscriptionistOrderProperty extends com.syrobex.datamodels.worklistcommon.util.NamedModelProperty
    {

        /**
         * Package-private, so properties of this type can only be declared within this package.
         */
        TranscriptionistOrderProperty(Class propertyType, String propertyName, String displayName)
        {
            super(propertyType, propertyName, displayName);
        }

        public static Collection<TranscriptionistOrderProperty> getAll()
        {
            // Lookup is scoped to this nested class, so properties of other models are not
            // returned.
            return NamedModelProperty.getAll(TranscriptionistOrderProperty.class);
        }

        public static ModelProperty getByName(String name)
        {
            return getByName(TranscriptionistOrderProperty.class, name);
        }
    }
}
