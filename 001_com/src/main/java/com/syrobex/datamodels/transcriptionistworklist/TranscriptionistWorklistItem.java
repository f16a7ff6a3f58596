/*
 * Holds one dictation's properties in the inherited map, except the order list, which it keeps in
 * its own list and reaches through the same getProperty and setProperty calls. Reads of
 * OrderMetadataList return a copy. Writes clear the list, re-add each order through
 * addOrderMetadata so each one points back to this item, and then fire one change event. The
 * ModelProperty overloads cast to the nested property type and pass to these methods, and the
 * nested type supplies the property set and name lookup.
 */
package com.syrobex.datamodels.transcriptionistworklist;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A dictation waiting on the transcriptionist worklist, with the orders it was dictated for. The
 * orders are kept apart from the property map, each linked back to this item.
 */
public class TranscriptionistWorklistItem extends MapDataModel {
    /**
     * The only property created with a null display name.
     */
    public static final TranscriptionistWorklistItemProperty TranscriptionItemId = new TranscriptionistWorklistItemProperty(TranscriptionistItemId.class, "TranscriptionItemId", null);
    public static final TranscriptionistWorklistItemProperty TranscriptionState = new TranscriptionistWorklistItemProperty(TranscriptionState.class, "TranscriptionState", "Transcription State");
    public static final TranscriptionistWorklistItemProperty TranscriptionOwnerUserName = new TranscriptionistWorklistItemProperty(String.class, "TranscriptionOwnerUserName", "Transcription Owner User Name");
    public static final TranscriptionistWorklistItemProperty TranscriptionOwnerPersonName = new TranscriptionistWorklistItemProperty(WorklistPersonName.class, "TranscriptionOwnerPersonName", "Transcription Owner");
    public static final TranscriptionistWorklistItemProperty DictationAuthorUserName = new TranscriptionistWorklistItemProperty(String.class, "DictationAuthorUserName", "Dictation Author User Name");
    public static final TranscriptionistWorklistItemProperty DictationAuthorPersonName = new TranscriptionistWorklistItemProperty(WorklistPersonName.class, "DictationAuthorPersonName", "Dictation Author");
    public static final TranscriptionistWorklistItemProperty DictationDate = new TranscriptionistWorklistItemProperty(Date.class, "DictationDate", "Dictation Date");
    public static final TranscriptionistWorklistItemProperty DictationType = new TranscriptionistWorklistItemProperty(com.syrobex.datamodels.worklistcommon.dictationdata.DictationType.class, "DictationType", "Dictation Type");
    public static final TranscriptionistWorklistItemProperty AudioType = new TranscriptionistWorklistItemProperty(com.syrobex.datamodels.worklistcommon.dictationdata.AudioType.class, "AudioType", "Audio Type");
    public static final TranscriptionistWorklistItemProperty ReportType = new TranscriptionistWorklistItemProperty(com.syrobex.datamodels.worklistcommon.dictationdata.ReportType.class, "ReportType", "Report Type");
    public static final TranscriptionistWorklistItemProperty AudioLength = new TranscriptionistWorklistItemProperty(Long.class, "AudioLength", "Audio Length");
    public static final TranscriptionistWorklistItemProperty IsAddendum = new TranscriptionistWorklistItemProperty(Boolean.class, "IsAddendum", "Addendum");
    /**
     * Not stored in the property map; getProperty and setProperty send it to mOrderMetadatas.
     */
    public static final TranscriptionistWorklistItemProperty OrderMetadataList = new TranscriptionistWorklistItemProperty(Collection.class, "OrderMetadataList", "Orders");

    /**
     * Owned by the item; it is only changed in place, never replaced.
     */
    private final List mOrderMetadatas = new ArrayList();

    /**
     * The property set comes from the nested class's getAll.
     */
    public Collection<TranscriptionistWorklistItemProperty> getProperties() {
        return TranscriptionistWorklistItemProperty.getAll();
    }

    /**
     * Returns a copy of the orders, so a caller's changes to the result don't change the item.
     */
    public Object getProperty(TranscriptionistWorklistItemProperty property) throws IllegalArgumentException {
        if (property == OrderMetadataList) {
            return new ArrayList(mOrderMetadatas);
        }
        return super.getProperty(property);
    }

    /**
     * The old list is read before clearing so the event carries the previous orders; the value
     * must be a Collection of TranscriptionistOrderMetadata. A null value throws after the list is
     * cleared, and a wrong element type throws ClassCastException with the list already cleared
     * and partly refilled.
     */
    public void setProperty(TranscriptionistWorklistItemProperty property, Object value) throws IllegalArgumentException {
        if (property == OrderMetadataList) {
            Object oldValue = getProperty(OrderMetadataList);
            mOrderMetadatas.clear();
            for (Object metadata : (Collection) value) {
                // Going through addOrderMetadata sets each order's back-link to this item.
                addOrderMetadata((TranscriptionistOrderMetadata) metadata);
            }
            firePropertyChange(property, oldValue);
        } else {
            super.setProperty(property, value);
        }
    }

    /**
     * Any ModelProperty that is not a TranscriptionistWorklistItemProperty throws
     * ClassCastException here.
     */
    @Override
    public Object getProperty(ModelProperty property) throws IllegalArgumentException {
        return getProperty((TranscriptionistWorklistItemProperty) property);
    }

    /**
     * Casts the same way, so setting a foreign property type throws ClassCastException before
     * anything changes.
     */
    @Override
    public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException {
        setProperty((TranscriptionistWorklistItemProperty) property, value);
    }

    /**
     * Appends without checking for duplicates and fires no change event; the order's back-link is
     * pointed at this item.
     */
    public void addOrderMetadata(TranscriptionistOrderMetadata metadata) {
        mOrderMetadatas.add(metadata);
        metadata.setTranscriptionistWorklistItem(this);
    }

    /**
     * Goes through getProperty, so it also returns a copy.
     */
    public Collection getOrderMetadatas() {
        return (Collection) getProperty(OrderMetadataList);
    }

    public TranscriptionistItemId getDictationId() {
        return (TranscriptionistItemId) getProperty(TranscriptionItemId);
    }

    /**
     * True only when an AudioType value is set.
     */
    public boolean hasAudio() {
        return getProperty(AudioType) != null;
    }

    public boolean hasReport() {
        return getProperty(ReportType) != null;
    }

    /**
     * Boolean.TRUE.equals yields false when IsAddendum is unset (null) or false.
     */
    public boolean isAddendum() {
        return Boolean.TRUE.equals(getProperty(IsAddendum));
    }

    /**
     * @return the accession numbers of the item's orders, comma separated
     */
    public String getUiString() {
        // Orders with accession numbers "A1" and "A2" give "A1, A2"; no orders give "".
        StringBuilder accessionNumbers = new StringBuilder();
        for (Object order : mOrderMetadatas) {
            if (accessionNumbers.length() > 0) {
                accessionNumbers.append(", ");
            }
            accessionNumbers.append(((TranscriptionistOrderMetadata) order).getAccessionNumber());
        }
        return accessionNumbers.toString();
    }

    public String toString() {
        return getClass().getSimpleName() + "[" + getDictationId() + ", " + mOrderMetadatas + "]";
    }

    /**
     * The constructor is package-private, so only classes in this package can create new
     * properties.
     */
    public static class TranscriptionistWorklistItemProperty extends NamedModelProperty {
        TranscriptionistWorklistItemProperty(Class propertyType, String propertyName, String displayName) {
            super(propertyType, propertyName, displayName);
        }

        public static Collection<TranscriptionistWorklistItemProperty> getAll() {
            return NamedModelProperty.getAll(TranscriptionistWorklistItemProperty.class);
        }

        /**
         * Searches only among TranscriptionistWorklistItemProperty instances.
         */
        public static ModelProperty getByName(String name) {
            return getByName(TranscriptionistWorklistItemProperty.class, name);
        }
    }
}
