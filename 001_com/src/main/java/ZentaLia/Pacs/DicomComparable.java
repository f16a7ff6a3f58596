package ZentaLia.Pacs;

/**
 * A search comparator that can be sent to a PACS in a DICOM query: it gives the value to put in
 * the query for an operand, with the DICOM matching wildcards or range it stands for.
 */
public interface DicomComparable {
    Object getDicomValue(Object object);
}
