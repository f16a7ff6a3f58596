// Stand-in for the com.archimed.dicom toolkit: the UID tables. The integer constants are the ones
// the project's code passes (4097 verification, 4098 media storage directory, 41xx storage and query classes, 8193-8197
// transfer syntaxes); each is given its DICOM UID.
package com.archimed.dicom;

import java.util.LinkedHashMap;
import java.util.Map;

public class UID {
    public static final int TYPE_SOP_CLASS = 1;
    public static final int TYPE_TRANSFER_SYNTAX = 2;
    private static final String S = "1.2.840.10008.5.1.4.1.1.";
    private static final Map<Integer, UIDEntry> sByConstant = new LinkedHashMap<Integer, UIDEntry>();
    private static final Map<String, UIDEntry> sByValue = new LinkedHashMap<String, UIDEntry>();
    private static int sNextConstant = 5000;

    static {
        add(4097, "1.2.840.10008.1.1", "Verification SOP Class", "VER", 1);
        add(4098, "1.2.840.10008.1.3.10", "Media Storage Directory Storage", "DICOMDIR", 1);
        add(4112, "1.2.840.10008.5.1.4.1.2.1.1", "Patient Root Query/Retrieve Information Model - FIND", "PRFIND", 1);
        add(4113, "1.2.840.10008.5.1.4.1.2.1.2", "Patient Root Query/Retrieve Information Model - MOVE", "PRMOVE", 1);
        add(4114, "1.2.840.10008.5.1.4.1.2.2.1", "Study Root Query/Retrieve Information Model - FIND", "SRFIND", 1);
        add(4115, "1.2.840.10008.5.1.4.1.2.2.2", "Study Root Query/Retrieve Information Model - MOVE", "SRMOVE", 1);
        add(4118, S + "1", "Computed Radiography Image Storage", "CR", 1);
        add(4119, S + "2", "CT Image Storage", "CT", 1);
        add(4120, S + "3.1", "Ultrasound Multi-frame Image Storage", "USMF", 1);
        add(4121, S + "4", "MR Image Storage", "MR", 1);
        add(4122, S + "6.1", "Ultrasound Image Storage", "US", 1);
        add(4123, S + "7", "Secondary Capture Image Storage", "SC", 1);
        add(4128, S + "12.1", "X-Ray Angiographic Image Storage", "XA", 1);
        add(4129, S + "12.2", "X-Ray Radiofluoroscopic Image Storage", "RF", 1);
        add(4131, S + "20", "Nuclear Medicine Image Storage", "NM", 1);
        add(4151, S + "128", "Positron Emission Tomography Image Storage", "PT", 1);
        add(4152, S + "481.1", "RT Image Storage", "RTIMAGE", 1);
        add(4153, S + "481.2", "RT Dose Storage", "RTDOSE", 1);
        add(4154, S + "481.4", "RT Beams Treatment Record Storage", "RTRECORD", 1);
        add(4155, S + "481.3", "RT Structure Set Storage", "RTSTRUCT", 1);
        add(4156, S + "481.5", "RT Plan Storage", "RTPLAN", 1);
        add(4157, S + "2.1", "Enhanced CT Image Storage", "ECT", 1);
        add(4159, S + "4.1", "Enhanced MR Image Storage", "EMR", 1);
        add(4161, S + "77.1.1", "VL Endoscopic Image Storage", "ES", 1);
        add(4162, S + "77.1.2", "VL Microscopic Image Storage", "VLM", 1);
        add(4163, S + "77.1.3", "VL Slide-Coordinates Microscopic Image Storage", "VLS", 1);
        add(4164, S + "77.1.4", "VL Photographic Image Storage", "VLP", 1);
        add(4165, S + "11.1", "Grayscale Softcopy Presentation State Storage", "PR", 1);
        add(4166, S + "88.11", "Basic Text SR Storage", "BSR", 1);
        add(4167, S + "88.22", "Enhanced SR Storage", "ESR", 1);
        add(4168, S + "88.33", "Comprehensive SR Storage", "CSR", 1);
        add(4176, S + "1.2", "Digital Mammography X-Ray Image Storage - For Presentation", "MG", 1);
        add(4177, S + "1.2.1", "Digital Mammography X-Ray Image Storage - For Processing", "MGP", 1);
        add(4178, S + "1.1", "Digital X-Ray Image Storage - For Presentation", "DX", 1);
        add(4179, S + "1.1.1", "Digital X-Ray Image Storage - For Processing", "DXP", 1);
        add(4185, S + "7.4", "Multi-frame True Color Secondary Capture Image Storage", "SCMF", 1);
        add(4186, S + "88.50", "Mammography CAD SR Storage", "CADSR", 1);
        add(4187, S + "88.59", "Key Object Selection Document Storage", "KO", 1);
        add(4201, S + "66.1", "Spatial Registration Storage", "REG", 1);
        add(8193, "1.2.840.10008.1.2", "Implicit VR Little Endian", "IVRLE", 2);
        add(8194, "1.2.840.10008.1.2.1", "Explicit VR Little Endian", "EVRLE", 2);
        add(8195, "1.2.840.10008.1.2.2", "Explicit VR Big Endian", "EVRBE", 2);
        add(8196, "1.2.840.10008.1.2.4.50", "JPEG Baseline (Process 1)", "JPEG8", 2);
        add(8197, "1.2.840.10008.1.2.4.70", "JPEG Lossless, Non-Hierarchical, First-Order Prediction", "JPEGLL", 2);
    }

    private static void add(int constant, String uid, String name, String abbreviation, int type) {
        UIDEntry entry = new UIDEntry(constant, uid, name, abbreviation, type);
        sByConstant.put(constant, entry);
        sByValue.put(uid, entry);
    }

    public static synchronized UIDEntry getUIDEntry(int constant) throws IllegalValueException {
        UIDEntry entry = sByConstant.get(constant);
        if (entry == null) {
            throw new IllegalValueException("No UID entry for constant " + constant);
        }
        return entry;
    }

    public static synchronized UIDEntry getUIDEntry(String uid) throws UnknownUIDException {
        UIDEntry entry = uid == null ? null : sByValue.get(uid.trim());
        if (entry == null) {
            throw new UnknownUIDException("Unknown UID " + uid);
        }
        return entry;
    }

    /** Registers an entry under a new constant, which it is given and which is answered. */
    static synchronized int addEntry(UIDEntry entry) throws DicomException {
        if (sByValue.containsKey(entry.getValue())) {
            throw new DicomException("UID already registered: " + entry.getValue());
        }
        int constant = sNextConstant++;
        entry.setConstant(constant);
        sByConstant.put(constant, entry);
        sByValue.put(entry.getValue(), entry);
        return constant;
    }
}
