package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.syrobex.tools.lib.datasupplier.DefaultDataSupplier;

import java.util.Collections;
import java.util.List;

/**
 * A simple implementation of the DicomObjectSupplier interface which only serves one object, provided in the
 * constructor.
 */
public class DefaultDicomObjectSupplier extends DefaultDataSupplier implements DicomObjectSupplier {

    private DicomObject mReplacement;

    public DefaultDicomObjectSupplier(DicomObject object) {
        super(object);
    }

    @Override
    public DicomObject get() {
        return mReplacement != null ? mReplacement : (DicomObject) super.get();
    }

    public void set(DicomObject dicomObject) {
        mReplacement = dicomObject;
    }

    /**
     * This is a convenience method which transforms a list of DicomObjects into a list of DefaultDicomObjectSuppliers
     * which serve the original objects.
     * 
     * @param dicomObjects The objects to wrap.
     * @return A view of the list with each object wrapped in a supplier.
     */
    public static List transform(List dicomObjects) {
        // Lists.transform returns a lazy view: each get builds a new supplier, and changes to the
        // source list show through.
        return Lists.transform(dicomObjects, new Function<DicomObject, DicomObjectSupplier>() {
            @Override
            public DicomObjectSupplier apply(DicomObject from) {
                return new DefaultDicomObjectSupplier(from);
            }
        });
    }

    public static List singletonList(DicomObject dicomObject) {
        // The cast makes the element type DicomObjectSupplier, so the list is typed as suppliers
        // rather than the concrete class.
        return Collections.singletonList((DicomObjectSupplier)new DefaultDicomObjectSupplier(dicomObject));
    }
}
