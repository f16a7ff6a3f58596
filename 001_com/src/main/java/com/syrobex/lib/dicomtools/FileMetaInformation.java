package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.UID;
import com.archimed.dicom.UnknownUIDException;

/**
 * The Implementation_Version_Name has a limit of 16 chars!
 *
 */
public class FileMetaInformation {

    public static final byte[] FILE_META_INFORMATION_VERSION_1 = {0, 1};

    /**
     * Sets the file meta information needed to create a DICOM file from a DicomObject.
     * The following information must be part of the DicomObject already:
     * <ul>
     * <li>the SOP class UID
     * <li>the SOP instance UID
     * </ul>
     * The following information must be given as parameter:
     * <ul>
     * <li>transfer syntax UID
     * <li>implementation class UID
     * </ul>
     * The following information is added automatically:
     * <ul>
     * <li>implementation version name.
     * </ul>
     *
     * @param pdo the DicomObject
     * @param transferSyntaxUid the transfer syntax UID
     * @param implementationClassUid the implementation class UID
     *
     * @throws DicomException thrown if the information necessary to create the meta information could not be found.
     */
    public static void setFileMetaInformation(DicomObject pdo, String transferSyntaxUid, String implementationClassUid)
            throws DicomException {
        setFileMetaInformation(pdo, null, null, transferSyntaxUid, implementationClassUid);
    }

    /**
     * Sets the file meta information needed to create a DICOM file from a DicomObject.
     * The SOP class UID, the SOP instance UID can be read from the DicomObject or
     * can be given as parameters.
     * The following information must be given as parameter:
     * <ul>
     * <li>transfer syntax UID
     * <li>implementation class UID
     * </ul>
     * The following information is added automatically:
     * <ul>
     * <li>implementation version name.
     * </ul>
     *
     * @param object the DicomObject
     * @param sopClassUid the SOP class UID (if the SOP class UID is already present in the DicomObject, set it to null).
     * @param sopInstanceUid the SOP instance UID (if the SOP instance UID is already present in the DicomObject, set it to null).
     * @param transferSyntaxUid the transfer syntax UID
     * @param implementationClassUid the implementation class UID
     *
     * @throws DicomException thrown if the information necessary to create the meta information could not be found.
     */
    public static void setFileMetaInformation(DicomObject object, String sopClassUid, String sopInstanceUid, String transferSyntaxUid,
                                              String implementationClassUid) throws DicomException {
        if (sopClassUid == null) {
            // A null SOP class or SOP instance UID argument is filled from the object itself. If
            // the object lacks it too, the check below throws.
            sopClassUid = object.getS(62);
        }
        if (sopInstanceUid == null) {
            sopInstanceUid = object.getS(63);
        }

        if (sopClassUid == null || sopInstanceUid == null || transferSyntaxUid == null || implementationClassUid == null) {
            throw new DicomException("Invalid meta information: SOP class UID = [" + sopClassUid
                    + "], SOP instance UID = [" + sopInstanceUid + "]"
                    + ", transfer syntax UID = [" + transferSyntaxUid + "], implementation class UID = ["
                    + implementationClassUid + "]");
        }

        DicomObject fileMetaInformation = new DicomObject();

        fileMetaInformation.set(28, FILE_META_INFORMATION_VERSION_1);
        fileMetaInformation.set(29, sopClassUid);
        fileMetaInformation.set(30, sopInstanceUid);
        fileMetaInformation.set(31, transferSyntaxUid);
        fileMetaInformation.set(32, implementationClassUid);
        // The name must stay at most 16 characters; getImplementationVersionName throws otherwise.
        fileMetaInformation.set(33, getImplementationVersionName());

        // This replaces any file meta information already on the object.
        object.setFileMetaInformation(fileMetaInformation);
    }

    /**
     * The 16-character limit is checked on every call, so changing the constant to a longer name
     * fails at run time, not at build time.
     */
    static String getImplementationVersionName() {
        String name = "IMS4-9-1-P153";
        if (name.length() > 16) {
            throw new IllegalStateException("Implementation version name longer than 16 characters [" + name + "]");
        }
        return name;
    }

    /*
     * Return the Transfer Syntax constant.
     * If there is no file meta information or no transfer syntax UID, return the default.
     */
    public static int getTransferSyntax(DicomObject dcm) throws DicomException {
        DicomObject fileMetaInformation = dcm.getFileMetaInformation();
        if (fileMetaInformation == null) {
            // 8193 is returned when there is no meta information at all, the same value as when
            // the transfer syntax UID is absent.
            return 8193;
        }
        String transferSyntaxUid = fileMetaInformation.getS(31);
        if (transferSyntaxUid == null) {
            return 8193;
        }
        try {
            return UID.getUIDEntry(transferSyntaxUid).getConstant();
        } catch (UnknownUIDException e) {
            // The cause is not chained, so only the UID text survives in the exception.
            throw new DicomException("Unknown transfer syntax uid " + transferSyntaxUid);
        }
    }

}
