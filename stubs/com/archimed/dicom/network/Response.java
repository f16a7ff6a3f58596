// Stand-in for the com.archimed.dicom toolkit: the answer to an association request.
package com.archimed.dicom.network;

public abstract class Response extends ULServiceMessage {
}
