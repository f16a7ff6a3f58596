// Stand-in for the com.archimed.dicom toolkit: builds DIMSE command sets and names command fields.
package com.archimed.dicom.network;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.UID;

public class DimseUtil {
    public static final int PRIORITY_MEDIUM = 0;

    public static String getCommandName(int commandField) {
        String name;
        switch (commandField & 0x7fff) {
        case Command.C_STORE_RQ: name = "C-STORE"; break;
        case Command.C_FIND_RQ: name = "C-FIND"; break;
        case Command.C_MOVE_RQ: name = "C-MOVE"; break;
        case 0x0010: name = "C-GET"; break;
        case Command.C_ECHO_RQ: name = "C-ECHO"; break;
        case 0x0FFF: name = "C-CANCEL"; break;
        default: name = "UNKNOWN"; break;
        }
        return " " + name + ((commandField & Command.RESPONSE_BIT) != 0 ? "-RSP" : "-RQ");
    }

    private static DicomObject createRequest(int commandField, Integer messageId, Integer sopClass, boolean withData)
            throws IllegalValueException, DicomException {
        DicomObject command = new DicomObject();
        command.set(1, UID.getUIDEntry(sopClass.intValue()).getValue());
        command.set(3, Integer.valueOf(commandField));
        command.set(4, messageId);
        command.set(8, Integer.valueOf(withData ? 0 : Command.NO_DATA_SET));
        return command;
    }

    public static DicomObject createEchoRequest(Integer messageId, Integer sopClass)
            throws IllegalValueException, DicomException {
        return createRequest(Command.C_ECHO_RQ, messageId, sopClass, false);
    }

    public static DicomObject createStoreRequest(Integer messageId, Integer sopClass, String sopInstanceUid,
            Integer priority) throws IllegalValueException, DicomException {
        DicomObject command = createRequest(Command.C_STORE_RQ, messageId, sopClass, true);
        command.set(7, priority);
        command.set(13, sopInstanceUid);
        return command;
    }

    public static DicomObject createFindRequest(Integer messageId, Integer sopClass, Integer priority)
            throws IllegalValueException, DicomException {
        DicomObject command = createRequest(Command.C_FIND_RQ, messageId, sopClass, true);
        command.set(7, priority);
        return command;
    }

    public static DicomObject createMoveRequest(Integer messageId, Integer sopClass, Integer priority,
            String destination) throws IllegalValueException, DicomException {
        DicomObject command = createRequest(Command.C_MOVE_RQ, messageId, sopClass, true);
        command.set(6, destination);
        command.set(7, priority);
        return command;
    }

    /** C-CANCEL-RQ for the request with the given message id. */
    public static DicomObject createCancelRequest(Integer messageIdBeingRespondedTo) throws DicomException {
        DicomObject command = new DicomObject();
        command.set(3, Integer.valueOf(0x0FFF));
        command.set(5, messageIdBeingRespondedTo);
        command.set(8, Integer.valueOf(Command.NO_DATA_SET));
        return command;
    }
}
