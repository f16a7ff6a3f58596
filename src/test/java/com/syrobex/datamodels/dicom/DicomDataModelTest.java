/*
 * Fills a DicomObject by group and element numbers, reads it back through DicomDataModel as typed
 * values, copies two values into a new model and checks what lands in its DicomObject. Separate
 * tests look up a DicomAttribute by name and by tag. A third looks up a CodeSequence by code
 * value, meaning and scheme: a registered code returns the shared constant, and an unknown code
 * returns a new but equal object each time.
 */
package com.syrobex.datamodels.dicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.archimed.dicom.DicomObject;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

/**
 * Reading and writing the attributes of a DICOM object through DicomDataModel, as search results
 * and local storage do, and looking up coded values.
 */
public class DicomDataModelTest {
    @Test
    public void valuesReadAsTheirAttributeClassesAndWriteBack() throws Exception {
        DicomObject dicomObject = new DicomObject();
        dicomObject.set_ge(0x0020, 0x0011, "7");
        dicomObject.set_ge(0x0008, 0x0020, "20240131");
        dicomObject.set_ge(0x0010, 0x0010, "Doe^John");
        // Indices 0 and 1 store two values under one tag, which read back as a two-element
        // PixelSpacing list.
        dicomObject.set_ge(0x0028, 0x0030, "0.5", 0);
        dicomObject.set_ge(0x0028, 0x0030, "0.25", 1);
        DicomDataModel model = new DicomDataModel(dicomObject);

        // The stored string "7" reads back as an Integer, the eight-digit date string as a Date
        // whose year, month and day are checked below, and the name as the same String.
        assertEquals(Integer.valueOf(7), model.getProperty(DicomAttribute.SeriesNumber));
        Calendar date = new GregorianCalendar();
        date.setTime((Date) model.getProperty(DicomAttribute.StudyDate));
        assertEquals(2024, date.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, date.get(Calendar.MONTH));
        assertEquals(31, date.get(Calendar.DAY_OF_MONTH));
        assertEquals("Doe^John", model.getProperty(DicomAttribute.PatientName));
        assertEquals(2, ((List) model.getProperty(DicomAttribute.PixelSpacing)).size());
        // A tag that was never set reads as null.
        assertNull(model.getProperty(DicomAttribute.AccessionNumber));

        DicomDataModel copy = new DicomDataModel(new DicomObject());
        // A Date read from one model is written into another and reads back equal, so the date
        // conversion works in both directions.
        copy.setProperty(DicomAttribute.StudyDate, model.getProperty(DicomAttribute.StudyDate));
        // A list of strings is stored as one value per element, so getSize_ge counts two values at
        // the spacing tag.
        copy.setProperty(DicomAttribute.PixelSpacing, Arrays.asList("0.5", "0.25"));
        assertEquals(model.getProperty(DicomAttribute.StudyDate), copy.getProperty(DicomAttribute.StudyDate));
        assertEquals(2, copy.getDicomObject().getSize_ge(0x0028, 0x0030));
    }

    @Test
    public void attributesAreFoundByNameAndTag() {
        assertSame(DicomAttribute.SeriesInstanceUID, DicomAttribute.getAttributeFromName("SeriesInstanceUID"));
        assertSame(DicomAttribute.SeriesInstanceUID, DicomAttribute.getInstance(0x0020, 0x000E));
        assertNull(DicomAttribute.getAttributeFromName("NoSuchAttribute"));
    }

    @Test
    public void knownCodesLookUpAsTheSharedConstant() {
        // initialize runs before any lookup, so the known codes are in place when lookup is
        // called.
        CodeSequences.initialize();
        // A known code value, meaning and scheme return the very CodeSequences.MLO object.
        assertSame(CodeSequences.MLO, CodeSequence.lookup("R-10226", "mediolateral oblique", "SRT", null));
        CodeSequence unknown = CodeSequence.lookup("X-1", "unknown", "99OTHER", null);
        // An unknown code is not kept: each lookup builds a new object, which equals the earlier
        // one by value.
        assertNotSame(unknown, CodeSequence.lookup("X-1", "unknown", "99OTHER", null));
        assertEquals(unknown, CodeSequence.lookup("X-1", "unknown", "99OTHER", null));
    }
}
