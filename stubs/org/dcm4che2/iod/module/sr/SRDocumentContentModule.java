// Stand-in for dcm4che2 (not served by Maven Central): the root content item of a structured
// report, held by the data set itself.
package org.dcm4che2.iod.module.sr;

import org.dcm4che2.data.DicomObject;

public class SRDocumentContentModule extends SRDocumentContent {

    public SRDocumentContentModule(DicomObject dataset) {
        super(dataset);
    }

    /** SEPARATE or CONTINUOUS. */
    public String getContinuityOfContent() {
        return getDicomObject().getString(0x0040A050);
    }
}
