// Stand-in for the com.archimed.dicom toolkit: the data dictionary. Callers address attributes by
// integer keys; the keys below were worked out from how the project's code uses them, and each is
// given its DICOM tag, type code and name. Entries added at run time get keys from 2000 on.
package com.archimed.dicom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DDict {
    /** The key returned for a tag that is in no entry. */
    public static final int UNKNOWN_KEY = 1189;
    public static final int SQ = 10;

    private static final String[] VR_NAMES = {"UN", "UL", "UI", "US", "AE", "AT", "LO", "SH", "OB",
        "CS", "SQ", "DA", "TM", "ST", "PN", "IS", "DS", "AS", "LT", "SL", "FD", "US", "OB", "SS",
        "OW", "US", "FL", "UT", "DT", "OF"};

    private static final Map<Integer, DDictEntry> sByKey = new HashMap<Integer, DDictEntry>();
    private static final Map<Integer, Integer> sByTag = new HashMap<Integer, Integer>();
    private static final List<Integer> sKeys = new ArrayList<Integer>();
    private static int sNextKey = 2000;

    private static final String TABLE =
        "0 0000 0000 UL CommandGroupLength;1 0000 0002 UI AffectedSOPClassUID;"
        + "2 0000 0003 UI RequestedSOPClassUID;3 0000 0100 US CommandField;4 0000 0110 US MessageID;"
        + "5 0000 0120 US MessageIDBeingRespondedTo;6 0000 0600 AE MoveDestination;7 0000 0700 US Priority;"
        + "8 0000 0800 US CommandDataSetType;9 0000 0900 US Status;10 0000 0901 AT OffendingElement;"
        + "11 0000 0902 LO ErrorComment;12 0000 0903 US ErrorID;13 0000 1000 UI AffectedSOPInstanceUID;"
        + "14 0000 1001 UI RequestedSOPInstanceUID;18 0000 1020 US NumberOfRemainingSuboperations;"
        + "19 0000 1021 US NumberOfCompletedSuboperations;20 0000 1022 US NumberOfFailedSuboperations;"
        + "21 0000 1023 US NumberOfWarningSuboperations;22 0000 1030 AE MoveOriginatorApplicationEntityTitle;"
        + "23 0000 1031 US MoveOriginatorMessageID;"
        + "27 0002 0000 UL File Meta Information Group Length;"
        + "28 0002 0001 OB File Meta Information Version;29 0002 0002 UI Media Storage SOP Class UID;"
        + "30 0002 0003 UI Media Storage SOP Instance UID;31 0002 0010 UI Transfer Syntax UID;"
        + "32 0002 0012 UI Implementation Class UID;33 0002 0013 SH Implementation Version Name;"
        + "34 0002 0016 AE Source Application Entity Title;"
        + "38 0004 1130 CS File-set ID;41 0004 1200 UL Offset of the First Directory Record of the Root Directory Entity;"
        + "42 0004 1202 UL Offset of the Last Directory Record of the Root Directory Entity;"
        + "43 0004 1212 US File-set Consistency Flag;44 0004 1220 SQ Directory Record Sequence;"
        + "45 0004 1400 UL Offset of the Next Directory Record;46 0004 1410 US Record In-use Flag;"
        + "47 0004 1420 UL Offset of Referenced Lower-Level Directory Entity;48 0004 1430 CS Directory Record Type;"
        + "50 0004 1500 CS Referenced File ID;52 0004 1510 UI Referenced SOP Class UID in File;"
        + "53 0004 1511 UI Referenced SOP Instance UID in File;54 0004 1512 UI Referenced Transfer Syntax UID in File;"
        + "57 0008 0005 CS Specific Character Set;58 0008 0008 CS Image Type;"
        + "59 0008 0012 DA Instance Creation Date;60 0008 0013 TM Instance Creation Time;"
        + "61 0008 0014 UI Instance Creator UID;62 0008 0016 UI SOP Class UID;63 0008 0018 UI SOP Instance UID;"
        + "64 0008 0020 DA Study Date;65 0008 0021 DA Series Date;66 0008 0022 DA Acquisition Date;"
        + "67 0008 0023 DA Content Date;70 0008 0030 TM Study Time;71 0008 0031 TM Series Time;"
        + "72 0008 0032 TM Acquisition Time;73 0008 0033 TM Content Time;77 0008 0050 SH Accession Number;"
        + "78 0008 0052 CS Query/Retrieve Level;79 0008 0054 AE Retrieve AE Title;"
        + "80 0008 0058 UI Failed SOP Instance UID List;81 0008 0060 CS Modality;82 0008 0061 CS Modalities in Study;"
        + "83 0008 0064 CS Conversion Type;84 0008 0070 LO Manufacturer;85 0008 0080 LO Institution Name;"
        + "86 0008 0081 ST Institution Address;87 0008 0082 SQ Institution Code Sequence;"
        + "88 0008 0090 PN Referring Physician's Name;94 0008 1010 SH Station Name;95 0008 1030 LO Study Description;"
        + "96 0008 1032 SQ Procedure Code Sequence;97 0008 103e LO Series Description;"
        + "98 0008 1040 LO Institutional Department Name;99 0008 1048 PN Physician(s) of Record;"
        + "100 0008 1050 PN Performing Physician's Name;101 0008 1060 PN Name of Physician(s) Reading Study;"
        + "102 0008 1070 PN Operators' Name;105 0008 1090 LO Manufacturer's Model Name;"
        + "107 0008 1110 SQ Referenced Study Sequence;109 0008 1115 SQ Referenced Series Sequence;"
        + "110 0008 1120 SQ Referenced Patient Sequence;113 0008 1140 SQ Referenced Image Sequence;"
        + "115 0008 1150 UI Referenced SOP Class UID;116 0008 1155 UI Referenced SOP Instance UID;"
        + "117 0008 1160 IS Referenced Frame Number;121 0008 1199 SQ Referenced SOP Sequence;"
        + "147 0010 0010 PN Patient's Name;148 0010 0020 LO Patient ID;149 0010 0021 LO Issuer of Patient ID;"
        + "150 0010 0030 DA Patient's Birth Date;151 0010 0032 TM Patient's Birth Time;152 0010 0040 CS Patient's Sex;"
        + "154 0010 1000 LO Other Patient IDs;155 0010 1001 PN Other Patient Names;157 0010 1010 AS Patient's Age;"
        + "158 0010 1020 DS Patient's Size;159 0010 1030 DS Patient's Weight;"
        + "205 0018 0050 DS Slice Thickness;206 0018 0060 DS KVP;221 0018 0088 DS Spacing Between Slices;"
        + "236 0018 1020 LO Software Version(s);299 0018 1151 IS X-Ray Tube Current;"
        + "279 0018 1114 DS Estimated Radiographic Magnification Factor;308 0018 1164 DS Imager Pixel Spacing;341 0018 1405 IS Relative X-Ray Exposure;"
        + "346 0018 1510 DS Positioner Primary Angle;347 0018 1511 DS Positioner Secondary Angle;"
        + "385 0018 6011 SQ Sequence of Ultrasound Regions;386 0018 6012 US Region Spatial Format;"
        + "387 0018 6014 US Region Data Type;388 0018 6016 UL Region Flags;389 0018 6018 UL Region Location Min X0;"
        + "390 0018 601a UL Region Location Min Y0;391 0018 601c UL Region Location Max X1;"
        + "392 0018 601e UL Region Location Max Y1;393 0018 6020 SL Reference Pixel X0;394 0018 6022 SL Reference Pixel Y0;"
        + "395 0018 6024 US Physical Units X Direction;396 0018 6026 US Physical Units Y Direction;"
        + "397 0018 6028 FD Reference Pixel Physical Value X;398 0018 602a FD Reference Pixel Physical Value Y;"
        + "399 0018 602c FD Physical Delta X;400 0018 602e FD Physical Delta Y;"
        + "582 0040 0009 SH Scheduled Procedure Step ID;589 0040 1001 SH Requested Procedure ID;"
        + "425 0020 000d UI Study Instance UID;426 0020 000e UI Series Instance UID;427 0020 0010 SH Study ID;"
        + "428 0020 0011 IS Series Number;429 0020 0012 IS Acquisition Number;430 0020 0013 IS Instance Number;"
        + "456 0020 1206 IS Number of Study Related Series;457 0020 1208 IS Number of Study Related Instances;"
        + "458 0020 1209 IS Number of Series Related Instances;"
        + "461 0028 0002 US Samples per Pixel;462 0028 0004 CS Photometric Interpretation;"
        + "463 0028 0006 US Planar Configuration;464 0028 0008 IS Number of Frames;"
        + "466 0028 0010 US Rows;467 0028 0011 US Columns;470 0028 0030 DS Pixel Spacing;"
        + "473 0028 0034 IS Pixel Aspect Ratio;474 0028 0051 CS Corrected Image;475 0028 0100 US Bits Allocated;476 0028 0101 US Bits Stored;"
        + "477 0028 0102 US High Bit;478 0028 0103 US Pixel Representation;"
        + "479 0028 0106 US Smallest Image Pixel Value;480 0028 0107 US Largest Image Pixel Value;"
        + "485 0028 0120 US Pixel Padding Value;487 0028 1050 DS Window Center;488 0028 1051 DS Window Width;"
        + "489 0028 1052 DS Rescale Intercept;490 0028 1053 DS Rescale Slope;491 0028 1054 LO Rescale Type;"
        + "492 0028 1055 LO Window Center & Width Explanation;504 0028 2110 CS Lossy Image Compression;"
        + "505 0028 3000 SQ Modality LUT Sequence;506 0028 3002 US LUT Descriptor;507 0028 3003 LO LUT Explanation;"
        + "508 0028 3004 LO Modality LUT Type;509 0028 3006 US LUT Data;510 0028 3010 SQ VOI LUT Sequence;"
        + "1313 0028 2112 DS Lossy Image Compression Ratio;1408 0028 3110 SQ Softcopy VOI LUT Sequence;"
        + "330 0018 1310 US Acquisition Matrix;1278 0018 700c DA Date of Last Detector Calibration;"
        + "1279 0018 700e TM Time of Last Detector Calibration;"
        + "1158 6000 0010 US Overlay Rows;1159 6000 0011 US Overlay Columns;"
        + "1161 6000 0015 IS Number of Frames in Overlay;1163 6000 0040 CS Overlay Type;1165 6000 0050 SS Overlay Origin;"
        + "1166 6000 0051 US Image Frame Origin;1168 6000 0100 US Overlay Bits Allocated;"
        + "1169 6000 0102 US Overlay Bit Position;1182 6000 3000 OW Overlay Data;"
        + "1184 7fe0 0010 OW Pixel Data;1186 fffe e000 UN Item;1187 fffe e00d UN Item Delimitation Item;"
        + "1188 fffe e0dd UN Sequence Delimitation Item;"
        + "1600 2000 0010 IS Number of Copies;1601 2000 0020 CS Print Priority;1602 2000 0030 CS Medium Type;"
        + "1603 2000 0040 CS Film Destination;1604 2010 0010 ST Image Display Format;1605 2010 0040 CS Film Orientation;"
        + "1606 2010 0050 CS Film Size ID;1607 2010 0060 CS Magnification Type;1608 2010 0080 CS Smoothing Type;"
        + "1609 2010 0100 CS Border Density;1610 2010 0110 CS Empty Image Density;1611 2010 0120 US Min Density;"
        + "1612 2010 0130 US Max Density;1613 2010 0140 CS Trim;1614 2010 0150 ST Configuration Information;"
        + "1615 2010 0500 SQ Referenced Film Session Sequence;1616 2010 0510 SQ Referenced Image Box Sequence;"
        + "1617 2020 0010 US Image Box Position;1618 2020 0030 DS Requested Image Size;"
        + "1619 2020 0050 CS Requested Resolution ID;1620 2020 0110 SQ Basic Grayscale Image Sequence;"
        + "1621 2020 0111 SQ Basic Color Image Sequence;"
        + "1321 0040 08ea SQ Measurement Units Code Sequence;1322 0040 a043 SQ Concept Name Code Sequence;"
        + "1325 0040 a123 PN Person Name;1327 0040 a160 UT Text Value;1328 0040 a168 SQ Concept Code Sequence;"
        + "1329 0040 a30a DS Numeric Value;1425 0040 a010 CS Relationship Type;1429 0040 a040 CS Value Type;"
        + "1430 0040 a050 CS Continuity Of Content;1440 0040 a300 SQ Measured Value Sequence;"
        + "1444 0040 a375 SQ Current Requested Procedure Evidence Sequence;1446 0040 a491 CS Completion Flag;"
        + "1448 0040 a493 CS Verification Flag;1451 0040 a730 SQ Content Sequence;"
        + "1381 0070 0001 SQ Graphic Annotation Sequence;1382 0070 0002 CS Graphic Layer;"
        + "1385 0070 0005 CS Graphic Annotation Units;1386 0070 0006 ST Unformatted Text Value;"
        + "1387 0070 0008 SQ Text Object Sequence;1388 0070 0009 SQ Graphic Object Sequence;"
        + "1389 0070 0010 FL Bounding Box Top Left Hand Corner;1390 0070 0011 FL Bounding Box Bottom Right Hand Corner;"
        + "1391 0070 0014 FL Anchor Point;1392 0070 0015 CS Anchor Point Visibility;"
        + "1393 0070 0020 US Graphic Dimensions;1394 0070 0021 US Number of Graphic Points;1397 0070 0024 CS Graphic Filled;"
        + "1415 0070 0100 CS Presentation Size Mode;1416 0070 0101 DS Presentation Pixel Spacing;"
        + "1418 0070 0103 FL Presentation Pixel Magnification Ratio;"
        + "1395 0070 0022 FL Graphic Data;1396 0070 0023 CS Graphic Type;1398 0070 0041 CS Image Horizontal Flip;"
        + "1399 0070 0060 SQ Graphic Layer Sequence;1400 0070 0062 IS Graphic Layer Order;"
        + "1403 0070 0080 CS Content Label;1404 0070 0081 LO Content Description;"
        + "1405 0070 0082 DA Presentation Creation Date;1406 0070 0083 TM Presentation Creation Time;"
        + "1407 0070 0084 PN Content Creator's Name;1410 0070 0042 US Image Rotation;"
        + "1413 0070 005a SQ Displayed Area Selection Sequence;1417 0070 0102 IS Presentation Pixel Aspect Ratio;"
        + "91 0008 0100 SH Code Value;92 0008 0102 SH Coding Scheme Designator;93 0008 0104 LO Code Meaning;"
        + "1337 0008 0103 SH Coding Scheme Version;1338 0008 0105 CS Mapping Resource;1339 0008 0106 DT Context Group Version;"
        + "1340 0008 0107 DT Context Group Local Version;1341 0008 010b CS Context Group Extension Flag;"
        + "1343 0008 010d UI Context Group Extension Creator UID;1344 0008 010f CS Context Identifier;"
        + "108 0008 1111 SQ Referenced Performed Procedure Step Sequence;122 0008 2111 ST Derivation Description;"
        + "123 0008 2112 SQ Source Image Sequence;134 0008 2144 IS Recommended Display Frame Rate;"
        + "165 0010 2000 LO Medical Alerts;166 0010 2110 LO Allergies;173 0010 21b0 LT Additional Patient History;"
        + "177 0010 4000 LT Patient Comments;179 0018 0010 LO Contrast/Bolus Agent;182 0018 0015 CS Body Part Examined;"
        + "183 0018 0020 CS Scanning Sequence;185 0018 0022 CS Scan Options;187 0018 0024 SH Sequence Name;"
        + "195 0018 0031 LO Radiopharmaceutical;204 0018 0040 IS Cine Rate;207 0018 0070 IS Counts Accumulated;"
        + "213 0018 0080 DS Repetition Time;214 0018 0081 DS Echo Time;215 0018 0082 DS Inversion Time;"
        + "216 0018 0083 DS Number of Averages;219 0018 0086 IS Echo Number(s);220 0018 0087 DS Magnetic Field Strength;"
        + "224 0018 0091 IS Echo Train Length;225 0018 0093 DS Percent Sampling;226 0018 0094 DS Percent Phase Field of View;"
        + "227 0018 0095 DS Pixel Bandwidth;228 0018 1000 LO Device Serial Number;229 0018 1004 LO Plate ID;"
        + "239 0018 1030 LO Protocol Name;241 0018 1041 DS Contrast/Bolus Volume;254 0018 1063 DS Frame Time;"
        + "256 0018 1065 DS Frame Time Vector;276 0018 1100 DS Reconstruction Diameter;"
        + "277 0018 1110 DS Distance Source to Detector;278 0018 1111 DS Distance Source to Patient;"
        + "280 0018 1120 DS Gantry/Detector Tilt;298 0018 1150 IS Exposure Time;300 0018 1152 IS Exposure;"
        + "319 0018 1210 SH Convolution Kernel;320 0018 1240 IS Upper/Lower Pixel Values;321 0018 1242 IS Actual Frame Duration;"
        + "323 0018 1250 SH Receive Coil Name;331 0018 1312 CS In-plane Phase Encoding Direction;332 0018 1314 DS Flip Angle;"
        + "337 0018 1400 LO Acquisition Device Processing Description;352 0018 1600 CS Shutter Shape;"
        + "357 0018 1610 IS Center of Circular Shutter;380 0018 5100 CS Patient Position;381 0018 5101 CS View Position;"
        + "384 0018 6000 DS Sensitivity;436 0020 0020 CS Patient Orientation;440 0020 0032 DS Image Position (Patient);"
        + "441 0020 0037 DS Image Orientation (Patient);442 0020 0052 UI Frame of Reference UID;443 0020 0060 CS Laterality;"
        + "444 0020 0100 IS Temporal Position Identifier;445 0020 0105 IS Number of Temporal Positions;"
        + "450 0020 1040 LO Position Reference Indicator;451 0020 1041 DS Slice Location;459 0020 4000 LT Image Comments;"
        + "494 0028 1101 US Red Palette Color Lookup Table Descriptor;495 0028 1102 US Green Palette Color Lookup Table Descriptor;"
        + "496 0028 1103 US Blue Palette Color Lookup Table Descriptor;498 0028 1201 US Red Palette Color Lookup Table Data;"
        + "499 0028 1202 US Green Palette Color Lookup Table Data;500 0028 1203 US Blue Palette Color Lookup Table Data;"
        + "541 0032 1032 PN Requesting Physician;625 0054 0016 SQ Radiopharmaceutical Information Sequence;"
        + "630 0054 0022 SQ Detector Information Sequence;658 0054 0220 SQ View Code Sequence;"
        + "659 0054 0222 SQ View Modifier Code Sequence;670 0054 1001 CS Units;675 0054 1102 CS Decay Correction;"
        + "973 300a 011e DS Gantry Angle;1201 0040 0244 DA Performed Procedure Step Start Date;"
        + "1202 0040 0245 TM Performed Procedure Step Start Time;1206 0040 0253 SH Performed Procedure Step ID;"
        + "1207 0040 0254 LO Performed Procedure Step Description;1211 0040 0275 SQ Request Attributes Sequence;"
        + "1219 0040 0302 US Entrance Dose;1240 2050 0020 CS Presentation LUT Shape;1263 0018 1191 CS Anode Target Material;"
        + "1264 0018 11a0 DS Body Part Thickness;1265 0018 11a2 DS Compression Force;1277 0018 700a SH Detector ID;"
        + "1301 0018 7050 CS Filter Material;1308 0020 0062 CS Image Laterality;1312 0028 1350 CS Partial View;"
        + "1317 0040 0316 DS Organ Dose;1318 0040 8302 DS Entrance Dose in mGy;"
        + "1383 0070 0003 CS Bounding Box Annotation Units;1384 0070 0004 CS Anchor Point Annotation Units;"
        + "1411 0070 0052 SL Displayed Area Top Left Hand Corner;1412 0070 0053 SL Displayed Area Bottom Right Hand Corner;"
        + "1419 0040 2016 LO Placer Order Number / Imaging Service Request;1427 0040 a030 DT Verification DateTime;"
        + "1443 0040 a372 SQ Performed Procedure Code Sequence;1530 0018 1530 DS Detector Primary Angle;"
        + "1531 0018 1531 DS Detector Secondary Angle;1564 0018 9087 FD Diffusion b-value;"
        + "1846 0020 9071 SQ Frame Anatomy Sequence;1847 0020 9072 CS Frame Laterality;1849 0020 9113 SQ Plane Position Sequence;"
        + "1850 0020 9116 SQ Plane Orientation Sequence;1872 0028 9110 SQ Pixel Measures Sequence;"
        + "1874 0028 9145 SQ Pixel Value Transformation Sequence;1880 0040 1101 SQ Person Identification Code Sequence;"
        + "1873 0028 9132 SQ Frame VOI LUT Sequence;1899 5200 9229 SQ Shared Functional Groups Sequence;"
        + "1900 5200 9230 SQ Per-frame Functional Groups Sequence";

    static {
        for (String row : TABLE.split(";")) {
            String[] f = row.split(" ", 5);
            int type = typeCodeOf(f[3]);
            put(Integer.parseInt(f[0]), new DDictEntry(Integer.parseInt(f[1], 16), Integer.parseInt(f[2], 16),
                type, f[4], "1"));
        }
    }

    private static void put(int key, DDictEntry entry) {
        sByKey.put(key, entry);
        sByTag.put(tagOf(entry.getGroup(), entry.getElement()), key);
        sKeys.add(key);
    }

    static int tagOf(int group, int element) {
        return (group << 16) | (element & 0xffff);
    }

    public static int typeCodeOf(String vr) {
        for (int i = 0; i < VR_NAMES.length; i++) {
            if (VR_NAMES[i].equals(vr)) {
                return i;
            }
        }
        return 0;
    }

    /** The two-letter VR written for a type code; ambiguous codes give their first choice. */
    public static String getVRName(int typeCode) {
        return typeCode >= 0 && typeCode < VR_NAMES.length ? VR_NAMES[typeCode] : "UN";
    }

    private static DDictEntry entry(int key) {
        return sByKey.get(key);
    }

    public static synchronized int lookupDDict(int group, int element) {
        Integer key = sByTag.get(tagOf(group, element));
        if (key == null && (group & 0xff00) == 0x6000 && (group & 1) == 0) {
            // Overlay groups 6000-601E share the entries of group 6000.
            key = sByTag.get(tagOf(0x6000, element));
        }
        return key == null ? UNKNOWN_KEY : key;
    }

    public static synchronized int getGroup(int key) {
        DDictEntry e = entry(key);
        return e == null ? -1 : e.getGroup();
    }

    public static synchronized int getElement(int key) {
        DDictEntry e = entry(key);
        return e == null ? -1 : e.getElement();
    }

    public static synchronized String getDescription(int key) {
        DDictEntry e = entry(key);
        return e == null ? "Unknown attribute " + key : e.getDescription();
    }

    /** The type code of the entry; unknown keys have type 0 (UN). */
    public static synchronized int getTypeCode(int key) {
        DDictEntry e = entry(key);
        return e == null ? 0 : e.getType();
    }

    /** The 32-bit tag of a key, or -1 for a key that is in no entry. */
    public static synchronized int getTag(int key) {
        DDictEntry e = entry(key);
        return e == null ? -1 : tagOf(e.getGroup(), e.getElement());
    }

    /** Adds an entry and answers its new key; a tag that already has an entry is refused. */
    public static synchronized int addEntry(DDictEntry newEntry) throws DicomException {
        if (lookupDDict(newEntry.getGroup(), newEntry.getElement()) != UNKNOWN_KEY) {
            throw new DicomException("Dictionary already holds " + newEntry);
        }
        int key = sNextKey++;
        put(key, newEntry);
        return key;
    }

    public static synchronized Enumeration<DDictEntry> ddictEntries() {
        List<DDictEntry> entries = new ArrayList<DDictEntry>();
        for (Integer key : sKeys) {
            entries.add(sByKey.get(key));
        }
        return Collections.enumeration(entries);
    }
}
