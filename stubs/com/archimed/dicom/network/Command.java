// Stand-in for the com.archimed.dicom toolkit: a DIMSE command set (group 0000 elements, keys 0-23).
package com.archimed.dicom.network;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

public class Command {
    public static final int C_STORE_RQ = 0x0001;
    public static final int C_FIND_RQ = 0x0020;
    public static final int C_MOVE_RQ = 0x0021;
    public static final int C_ECHO_RQ = 0x0030;
    public static final int RESPONSE_BIT = 0x8000;
    public static final int NO_DATA_SET = 0x0101;

    private final DicomObject mObject;

    public Command(DicomObject commandObject) {
        mObject = commandObject;
    }

    public DicomObject getDicomObject() {
        return mObject;
    }

    public int getCommandType() throws DicomException {
        return mObject.getI(3);
    }

    public int getMessageId() throws DicomException {
        return mObject.getI(4);
    }

    public int getStatus() throws DicomException {
        return mObject.getI(9);
    }

    public boolean hasDataSet() throws DicomException {
        int type = mObject.getI(8);
        return type != Integer.MAX_VALUE && type != NO_DATA_SET;
    }

    public String getAffectedSOPClass() throws DicomException {
        return mObject.getS(1);
    }

    public String getAffectedSOPInstance() throws DicomException {
        return mObject.getS(13);
    }

    private static Command createResponse(Command request, int status) throws DicomException {
        DicomObject response = new DicomObject();
        if (request.getAffectedSOPClass() != null) {
            response.set(1, request.getAffectedSOPClass());
        }
        response.set(3, Integer.valueOf(request.getCommandType() | RESPONSE_BIT));
        response.set(5, Integer.valueOf(request.getMessageId()));
        response.set(8, Integer.valueOf(NO_DATA_SET));
        response.set(9, Integer.valueOf(status));
        if (request.getAffectedSOPInstance() != null) {
            response.set(13, request.getAffectedSOPInstance());
        }
        return new Command(response);
    }

    public static Command createCEchoRes(Command request, int status) throws DicomException {
        return createResponse(request, status);
    }

    public static Command createCStoreRes(Command request, int status) throws DicomException {
        return createResponse(request, status);
    }

    public String toString() {
        return mObject.toString();
    }
}
