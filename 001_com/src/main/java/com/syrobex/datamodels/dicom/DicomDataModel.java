/*
 * Adapts one DICOM object to the DataModel property interface. getProperty reads an element by its
 * DicomAttribute tag and converts it to that attribute's value class. setProperty converts a Java
 * value back, rewrites the element and then fires a change event carrying the old value. Sequence
 * items move both ways as nested models.
 */
package com.syrobex.datamodels.dicom;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ObservableDataModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A data model over a DICOM object, with a DicomAttribute property for each element. Values read
 * as their attribute's value class: dates (DA) as Date, IS and US as Integer, person names as their
 * DICOM string, multi-valued elements as a List, and sequence items as DicomDataModels.
 */
public class DicomDataModel extends ObservableDataModel {
    /**
     * The wrapped object. Every read and write goes straight to it, and no values are cached here.
     */
    private final DicomObject mDicomObject;

    public DicomDataModel(DicomObject dicomObject) {
        mDicomObject = dicomObject;
    }

    public DicomObject getDicomObject() {
        return mDicomObject;
    }

    /**
     * Every registered DicomAttribute, whether or not this object holds that element.
     */
    public Collection getProperties() {
        return DicomAttribute.getAll();
    }

    public Object getProperty(ModelProperty property) throws IllegalArgumentException {
        validateProperty(this, property);
        DicomAttribute attribute = (DicomAttribute) property;
        int size = mDicomObject.getSize_ge(attribute.getGroup(), attribute.getElement());
        // No values: the property reads as null, not as an empty list.
        if (size <= 0) {
            return null;
        }
        // List attributes are read one value at a time by index. Sequence items come back wrapped
        // as DicomDataModels; all other values are kept as the library returns them, without
        // conversion.
        if (attribute.getValueClass() == List.class) {
            List values = new ArrayList(size);
            for (int i = 0; i < size; i++) {
                Object value = mDicomObject.get_ge(attribute.getGroup(), attribute.getElement(), i);
                values.add(value instanceof DicomObject ? new DicomDataModel((DicomObject) value) : value);
            }
            return values;
        }
        // Single-valued: the value read without an index goes through toValueClass.
        return toValueClass(attribute, mDicomObject.get_ge(attribute.getGroup(), attribute.getElement()));
    }

    private static Object toValueClass(DicomAttribute attribute, Object value) {
        if (value == null) {
            return null;
        }
        Class valueClass = attribute.getValueClass();
        // A Date or DDate is accepted as it is; anything else is parsed from its trimmed text as a
        // DICOM date.
        if (valueClass == Date.class) {
            return value instanceof Date ? value
                    : value instanceof DDate ? ((DDate) value).toDate() : new DDate(value.toString().trim()).toDate();
        }
        // Numbers are truncated by intValue; text that is not a whole number, such as "2.5", gives
        // null instead of an exception.
        if (valueClass == Integer.class) {
            if (value instanceof Number) {
                return Integer.valueOf(((Number) value).intValue());
            }
            try {
                return Integer.valueOf(value.toString().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (value instanceof Person) {
            return ((Person) value).toDICOMString();
        }
        return value instanceof DDate ? ((DDate) value).toDICOMString() : value.toString();
    }

    /**
     * @throws IllegalArgumentException for a property that is not a DicomAttribute, or a value the
     * DICOM object refuses
     */
    public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException {
        validateProperty(this, property);
        DicomAttribute attribute = (DicomAttribute) property;
        // Read before the write so the change event can carry the previous value.
        Object oldValue = getProperty(attribute);
        try {
            int group = attribute.getGroup();
            int element = attribute.getElement();
            // Setting the element to null first means a null value leaves it null, and a
            // collection is then written from index 0 upward.
            mDicomObject.set_ge(group, element, null);
            if (value instanceof Collection) {
                int index = 0;
                for (Object item : (Collection) value) {
                    mDicomObject.set_ge(group, element, toDicomValue(item), index++);
                }
            } else if (value != null) {
                mDicomObject.set_ge(group, element, toDicomValue(value));
            }
        } catch (DicomException e) {
            // The event below fires only when all the writes succeeded.
            throw new IllegalArgumentException("Cannot set " + attribute.getName() + " to " + value, e);
        }
        firePropertyChange(attribute, oldValue);
    }

    private static Object toDicomValue(Object value) throws DicomException {
        if (value instanceof Date) {
            return new DDate((Date) value);
        }
        if (value instanceof DicomDataModel) {
            return ((DicomDataModel) value).getDicomObject();
        }
        // Any other model becomes a new DICOM object: each DicomAttribute it lists with a non-null
        // value is copied through setProperty, which recurses into nested sequences.
        if (value instanceof DataModel) {
            DicomDataModel item = new DicomDataModel(new DicomObject());
            for (DicomAttribute attribute : DicomAttribute.getAll()) {
                Object itemValue = ((DataModel) value).getProperties().contains(attribute)
                        ? ((DataModel) value).getProperty(attribute) : null;
                if (itemValue != null) {
                    item.setProperty(attribute, itemValue);
                }
            }
            return item.getDicomObject();
        }
        return value;
    }
}
