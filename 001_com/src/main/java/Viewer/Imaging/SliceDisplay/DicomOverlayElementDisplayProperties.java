/*
 * Holds one shared table, built once, that maps integer data-dictionary ids to DisplayProperty
 * values used to label overlay elements. Each entry stores four arguments in order: description,
 * units, value postfix and value format. The shorter add overloads fill the missing ones with "",
 * "" and null. lookup reads the table by id and gives null for an id with no entry.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.dicomtools.CustomDDictEntries;

import java.util.HashMap;
import java.util.Map;

public enum DicomOverlayElementDisplayProperties
{
    /**
     * The single instance; its constructor fills the map once, when the enum class is initialised.
     */
    INSTANCE;

    public static DisplayProperty lookup(int ddId)
    {
        // The int is autoboxed to an Integer key, which matches stored keys by value. The raw map
        // needs the cast.
        return (DisplayProperty) INSTANCE.properties.get(ddId);
    }
    
    /**
     * Raw map from Integer id to DisplayProperty. It is written only during construction and only
     * read afterwards.
     */
    private final Map properties = new HashMap();

    private DicomOverlayElementDisplayProperties()
    {
        addDisplayProperties(0x4d, "Acc #");

        // Uses "[ " as the description and " ]" as the postfix, with no units.
        addDisplayProperties(0x93, "[ ", "", " ]");
        addDisplayProperties(0x94, "[ ", "", " ]");

        addDisplayProperties(0x9a, "Alt Pat ID: ");

        // Same bracket form as the two entries above, with units added.
        addDisplayProperties(0x9f, "[ ", "kg", " ]");

        addDisplayProperties(0x58b, "Place Order #: ");

        addDisplayProperties(0xdb, "Echo #");

        addDisplayProperties(0x1d0, "# of Frames: ");

        addDisplayProperties(0xb3, "Contrast Agent: ");

        addDisplayProperties(0xf1, "Contrast Volume: ", "mL");

        addDisplayProperties(0xe0, "ET: ");

        addDisplayProperties(0xb6, "Body Part: ");

        addDisplayProperties(0x17c, "Pat Pos: ");

        addDisplayProperties(0x1cb, "Img Comments: ");

        addDisplayProperties(0x58, "Ref Phys: ");

        addDisplayProperties(0xc3, "RadioPhm: ");

        // Empty description, so units and the postfix carry all the text.
        addDisplayProperties(0xcd, "", "mm", " thk");

        addDisplayProperties(0xdd, "", "mm", " sep");
        
        addDisplayProperties(0xd6, "TE: ", "ms");

        addDisplayProperties(0xd7, "TI: ", "ms");

        addDisplayProperties(0xd5, "TR: ", "ms");

        addDisplayProperties(0x14c, "Flip: ", "deg");

        addDisplayProperties(0xce, "", "kVp");

        addDisplayProperties(0x12b, "", "mA");

        addDisplayProperties(0x12a, "Exp Time: ", "ms");

        addDisplayProperties(0x12c, "Exp: ", "mAs");
        
        // The key comes from CustomDDictEntries rather than a literal; a later put under the same
        // id would replace an earlier entry.
        addDisplayProperties(CustomDDictEntries.SPIRAL_PITCH_FACTOR.getKey(), "Spiral Pitch Factor: ");

        addDisplayProperties(0x118, "Tilt: ", "deg");

        addDisplayProperties(0x114, "Recon Diam: ", "mm");

        // The only entry here with an explicit value format; all the others pass null through the
        // shorter overloads.
        addDisplayProperties(0x1c3, "Slice Loc: ", "mm", "", "%.1f");

        addDisplayProperties(0x1b8, "Im Pos: ");

        addDisplayProperties(0x1b9, "Im Orient: ");
        
        addDisplayProperties(0x140, "Duration: ", "ms");
        // The text is split across units (" counts/") and postfix ("sec"), not given as one unit
        // string.
        addDisplayProperties(0x141, "", " counts/", "sec");
        addDisplayProperties(0xcf, "Counts: ");
        addDisplayProperties(0xdc, "Field Strength: ", "T");
        addDisplayProperties(0x115, "Src-Det: ", "mm");
        addDisplayProperties(0x116, "Src-Pat: ", "mm");

        addDisplayProperties(0x54, "Mfr: ");
        addDisplayProperties(0x66, "Operator: ");
        addDisplayProperties(0x7a, "Derivation: ");
        addDisplayProperties(0x64, "Performing Physician's Name: ");
        addDisplayProperties(0xef, "Protocol: ");
        addDisplayProperties(0x17d, "View Pos: ");
        addDisplayProperties(0x4b7, "PPS Desc: ");

        addDisplayProperties(0x155, "Relative X-Ray Exposure: ");
        addDisplayProperties(0x180, "Sensitivity: ");

        addDisplayProperties(0x143, "Receive Coil Name: ");
        addDisplayProperties(0xb9, "Scan Options: ");

        addDisplayProperties(0xd8, "Number of Averages: "); // syno NEX
        // The percent sign goes in the postfix with empty units.
        addDisplayProperties(0xe1, "Sampling: ", "", "%");
        addDisplayProperties(0xe2, "Phase Field of View: ", "", "%"); // (0018,0094)
        addDisplayProperties(0x1bd, "# of Temporal Positions: ");
        addDisplayProperties(0x1bc, "Temporal Position Identifer: ");

        addDisplayProperties(0xe3, "Pixel Bandwidth: ", "Hz");
        addDisplayProperties(0xad, "Patient History: ");

        addDisplayProperties(0x65, "Physician(s) Reading Study: "); // (0008,1060)

        addDisplayProperties(0x1ba, "Frame of Reference UID: ");
        addDisplayProperties(0x1c2, "Position Reference Indicator: ");
        
        addDisplayProperties(0x4ef, "Anode Target Material: ");
        addDisplayProperties(0x4f0, "Body Part Thickness: ", "mm");
        addDisplayProperties(0x4f1, "Compression Force: ", "N");
        addDisplayProperties(0x13f, "Convolution Kernel: ");
        addDisplayProperties(0x515, "Filter Material: ");

        addDisplayProperties(0x1ae, "Instance Number: ");
        addDisplayProperties(0x1ad, "Acquisition Number: ");
        addDisplayProperties(0xb1, "Patient Comments: ");
        addDisplayProperties(0xbb, "Sequence Name: ");

        addDisplayProperties(0x86, "Recommended Display Frame Rate: ", "fps");
        addDisplayProperties(0xcc, "Cine Rate: ", "fps");
        
        addDisplayProperties(0xe5, "Plate ID: ");
        addDisplayProperties(0xfe, "Frame Time: ", "ms");
        addDisplayProperties(0x21d, "Requesting Service: ");

        // BEGIN Special cases
        addDisplayProperties(-1, "Src AE: ");
        // Negative ids sit apart from the positive hex keys, and lookup must be called with these
        // same negative values.
        addDisplayProperties(-2, "Institution: "); // (0008,0080)
        addDisplayProperties(0x56, "Inst. Address: "); // (0008,0081)
        // END Special cases

        addDisplayProperties(0x69, "Mfr Model Name: ");
        addDisplayProperties(0xe4, "Device Serial Number: ");
        addDisplayProperties(0x4fd, "Detector ID: ");
        addDisplayProperties(0x5e, "Station Name: ");
        addDisplayProperties(0xec, "Software Version: ");

        addDisplayProperties(0x3cd, "Gantry Angle: ", "deg");
        addDisplayProperties(0x4c3, "Entrance Dose: ", "dGy");
        // Shares its description with the entry above but uses a different id and different units.
        addDisplayProperties(0x61c, "Entrance Dose: ", "mGy");
        addDisplayProperties(0x525, "Organ Dose: ", "dGy");
        addDisplayProperties(0x15a, "Positioner Primary Angle: ", "deg");

        addDisplayProperties(0x1cd, "Samples per Pixel: ");
        addDisplayProperties(0x1db, "Bits Allocation: ");
        addDisplayProperties(0x1dc, "Bits Stored: ");
        addDisplayProperties(0x1dd, "High Bit: ");
        addDisplayProperties(0x1de, "Pixel Representation: ");

        addDisplayProperties(0x62, "Institutional Department Name: ");
        
        addDisplayProperties(0x14b, "Phase Encoding Direction: ");
        addDisplayProperties(0x151, "Acquisition Device Processing Code: ");
    }
    
    private void addDisplayProperties(int ddId, String description)
    {
        // Fills units with "", then goes on down the overload chain.
        addDisplayProperties(ddId, description, "");
    }
    
    private void addDisplayProperties(int ddId, String description, String units)
    {
        // Fills the postfix with "".
        addDisplayProperties(ddId, description, units, "");
    }
    
    private void addDisplayProperties(int ddId, String description, String units, String valuePostfix)
    {
        // Passes null as the format.
        addDisplayProperties(ddId, description, units, valuePostfix, null);
    }
    
    private void addDisplayProperties(int ddId, String description, String units, String valuePostfix, String valueFormat)
    {
        // Every overload ends here, and put replaces any earlier entry with the same id.
        properties.put(new Integer(ddId), new DisplayProperty(description, units, valuePostfix, valueFormat));
    }
    
    /**
     * These equal the literals passed in the constructor, but the entries use the literals, so
     * editing a constant changes no entry.
     */
    private static final String UNIT_MS = "ms";
    private static final String UNIT_SEC = "sec";
    private static final String UNIT_MM = "mm";
    private static final String UNIT_ML = "mL";
    private static final String UNIT_DEG = "deg";
    private static final String UNIT_KVP = "kVp";
    private static final String UNIT_MA = "mA";
    private static final String UNIT_MAS = "mAs";
    private static final String UNIT_KG = "kg";
    private static final String UNIT_T = "T";
    private static final String UNIT_HZ = "Hz";
    private static final String UNIT_N = "N";
    private static final String UNIT_FPS = "fps";
    private static final String UNIT_MGY = "mGy";
    private static final String UNIT_DGY = "dGy";

}
