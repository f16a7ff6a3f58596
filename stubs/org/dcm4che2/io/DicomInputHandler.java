// Stand-in for dcm4che2 (not served by Maven Central): told of each attribute of the top-level
// data set as soon as a DicomInputStream has read it, a sequence with all its items.
package org.dcm4che2.io;

import java.io.IOException;

import org.dcm4che2.data.DicomElement;

public interface DicomInputHandler {

    /** False stops the reading after this attribute. */
    boolean attributeRead(DicomElement element) throws IOException;
}
