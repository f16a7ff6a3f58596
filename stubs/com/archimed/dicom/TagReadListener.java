// Stand-in for the com.archimed.dicom toolkit: told by DicomReader once the header of a watched
// element has been read, before its value.
package com.archimed.dicom;

public interface TagReadListener {
    void afterHeader(TagReadEvent event);
}
