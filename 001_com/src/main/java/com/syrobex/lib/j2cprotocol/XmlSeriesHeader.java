/*
 * Parses the XML series header once, in the constructor, by handing itself to a
 * SeriesHeaderHandler, which reaches the section nodes through the getters and add methods; after
 * that the object only answers queries. getElementValue first asks the image's node, then the
 * common image node, for structured values (geometry, window, rescale, sequences) and, failing
 * that, searches the section chain by the element's derived XML name and converts the text found
 * to the element's value type. Image indices are positions in the order IMAGE nodes were added,
 * and any index outside that range reads from COMMONIMAGE instead.
 */
package com.syrobex.lib.j2cprotocol;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DDict;
import com.archimed.dicom.Person;
import com.syrobex.lib.dicomtools.DicomTagMultiplicity;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.series.AbstractSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.ImageNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.OverlayNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.PatientNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.SeriesHeaderHandler;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.SeriesNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.SopInstanceNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.StudyNode;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.TagNode;
import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The series header the image server sends as XML: SYROBEX, PATIENT, STUDY, SERIES, ACQUISITION
 * and COMMONIMAGE sections, then one IMAGE section per image and one SOPINSTANCE section per
 * instance. An element is looked up in the image's section, then COMMONIMAGE, ACQUISITION,
 * SERIES, STUDY, PATIENT and SYROBEX, under its dictionary description in capitals without spaces
 * or punctuation (Series Description is SERIESDESCRIPTION). Geometry, rescale and window values
 * and the Source Image and View Code Sequences (SOURCEIMAGE and VIEWCODE sections) come from the image's own
 * nested tags, as do the bitmap overlay planes (OVERLAY sections, else those of COMMONIMAGE).
 */
public class XmlSeriesHeader extends AbstractSeriesHeader {

    /**
     * Element tags with their own lookup in getImageGeometryValue; any other tag goes through the
     * name search.
     */
    private static final int IMAGE_POSITION = 440;
    private static final int IMAGE_ORIENTATION = 441;
    private static final int PATIENT_ORIENTATION = 436;
    private static final int PIXEL_SPACING = 470;
    private static final int WINDOW_CENTER = 487;
    private static final int WINDOW_WIDTH = 488;
    private static final int RESCALE_INTERCEPT = 489;
    private static final int RESCALE_SLOPE = 490;
    private static final int SOURCE_IMAGE_SEQUENCE = 123;
    private static final int VIEW_CODE_SEQUENCE = 658;

    /**
     * Final and created by the field initialisers, which run before the constructor body, so every
     * section node exists when the parser starts filling them.
     */
    private final TagNode mSyrobexNode = new TagNode();
    private final PatientNode mPatientNode = new PatientNode();
    private final StudyNode mStudyNode = new StudyNode();
    private final SeriesNode mSeriesNode = new SeriesNode();
    private final TagNode mAcquisitionNode = new TagNode();
    private final ImageNode mCommonImageNode = new ImageNode();
    /**
     * IMAGE nodes in the order addImageNode was called; a node's position is the image index used
     * by every per-image query.
     */
    private final List mImageNodes = new ArrayList();
    private final List mSopInstanceNodes = new ArrayList();

    public XmlSeriesHeader(String xml) throws J2cProtocolException {
        try {
            // Parsing is synchronous: when the constructor returns all nodes are filled, and any
            // parser failure surfaces as J2cProtocolException with the original cause.
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)),
                    new SeriesHeaderHandler(this));
        } catch (SAXException e) {
            throw new J2cProtocolException("Invalid series header: " + e.getMessage(), e);
        } catch (IOException e) {
            throw new J2cProtocolException("Unable to read the series header", e);
        } catch (ParserConfigurationException e) {
            throw new J2cProtocolException("No XML parser for the series header", e);
        }
    }

    public TagNode getSyrobexNode() {
        return mSyrobexNode;
    }

    public PatientNode getPatientNode() {
        return mPatientNode;
    }

    public StudyNode getStudyNode() {
        return mStudyNode;
    }

    public SeriesNode getSeriesNode() {
        return mSeriesNode;
    }

    public TagNode getAcquisitionNode() {
        return mAcquisitionNode;
    }

    public ImageNode getCommonImageNode() {
        return mCommonImageNode;
    }

    public ImageNode addImageNode() {
        ImageNode node = new ImageNode();
        // The returned node's image index is the list size before this call.
        mImageNodes.add(node);
        return node;
    }

    public SopInstanceNode addSopInstanceNode() {
        SopInstanceNode node = new SopInstanceNode();
        mSopInstanceNodes.add(node);
        return node;
    }

    public List getSopInstanceNodes() {
        return mSopInstanceNodes;
    }

    public int getNumberOfImages() {
        return mImageNodes.size();
    }

    private ImageNode getImageNode(int index) {
        // With three images, index 3 or -1 both give the COMMONIMAGE node rather than an
        // exception.
        return index >= 0 && index < mImageNodes.size() ? (ImageNode) mImageNodes.get(index) : mCommonImageNode;
    }

    public Object getElementValue(int index, int tag) {
        ImageNode image = getImageNode(index);
        Object value = getImageGeometryValue(image, tag);
        // When the index fell back to COMMONIMAGE the second geometry lookup would repeat the
        // first, so it is skipped.
        if (value == null && image != mCommonImageNode) {
            value = getImageGeometryValue(mCommonImageNode, tag);
        }
        if (value != null) {
            return value;
        }
        // Tags without a dictionary description have no XML name and so cannot be found in any
        // section.
        String name = xmlName(tag);
        if (name == null) {
            return null;
        }
        // First match wins in this order: the image, COMMONIMAGE, the image's own acquisition
        // node, the series ACQUISITION, then SERIES, STUDY, PATIENT and SYROBEX; null entries in
        // the chain are skipped.
        TagNode[] nodes = {image, mCommonImageNode, image.getAcquisitionNode(), mAcquisitionNode, mSeriesNode, mStudyNode,
            mPatientNode, mSyrobexNode};
        for (int i = 0; i < nodes.length; i++) {
            String text = nodes[i] == null ? null : nodes[i].getSimpleTag(name);
            if (text != null) {
                return convert(tag, text);
            }
        }
        return null;
    }

    private static Object getImageGeometryValue(ImageNode image, int tag) {
        switch (tag) {
        case IMAGE_POSITION:
            return floats(image.getPosition());
        case IMAGE_ORIENTATION:
            Object[] row = floats(image.getRowVector());
            Object[] column = floats(image.getColumnVector());
            // Six values: the row vector's first three, then the column vector's first three; null
            // unless both parse.
            return row == null || column == null ? null : new Object[] {row[0], row[1], row[2], column[0], column[1], column[2]};
        case PATIENT_ORIENTATION:
            return image.getPatientOrientationRow() == null ? null
                    : new Object[] {image.getPatientOrientationRow(), image.getPatientOrientationColumn()};
        case PIXEL_SPACING:
            // Row spacing first, then column spacing; a missing or non-numeric spacing makes the
            // whole value null.
            return floats(new String[] {image.getRowSpacing(), image.getColumnSpacing()});
        case WINDOW_CENTER:
            // An empty list returns null so the caller falls back to COMMONIMAGE and then the name
            // search.
            return image.getWindowLevelCentres().isEmpty() ? null : floats(toArray(image.getWindowLevelCentres()));
        case WINDOW_WIDTH:
            return image.getWindowLevelWidths().isEmpty() ? null : floats(toArray(image.getWindowLevelWidths()));
        case RESCALE_INTERCEPT:
            // Unlike the other cases, rescale values come back as a single Float, not an array.
            return image.getRescaleIntercept() == null ? null : floats(new String[] {image.getRescaleIntercept()})[0];
        case RESCALE_SLOPE:
            return image.getRescaleSlope() == null ? null : floats(new String[] {image.getRescaleSlope()})[0];
        case SOURCE_IMAGE_SEQUENCE:
            // Sequence values are built by SequenceUtilities from the image node alone; if it
            // returns null, the caller falls back as for the other cases.
            return SequenceUtilities.getSourceImageSequence(image);
        case VIEW_CODE_SEQUENCE:
            return SequenceUtilities.getViewCodeSequence(image);
        default:
            return null;
        }
    }

    private static String[] toArray(List values) {
        return (String[]) values.toArray(new String[values.size()]);
    }

    /** The values as Float; null if any is missing or not a number. */
    private static Object[] floats(String[] values) {
        Object[] result = new Object[values.length];
        try {
            for (int i = 0; i < values.length; i++) {
                // Trimming lets padded text parse: {" 1.5", "2"} gives {1.5f, 2.0f}.
                result[i] = Float.valueOf(values[i].trim());
            }
        } catch (RuntimeException e) {
            return null;
        }
        return result;
    }

    /** The XML tag of an element: its dictionary description in capitals, letters and digits only. */
    static String xmlName(int tag) {
        String description = DDict.getDescription(tag);
        // For example, a description "Patient's Name" becomes "PATIENTSNAME"; a null description
        // gives null and the lookup ends.
        return description == null ? null : description.toUpperCase().replaceAll("[^A-Z0-9]", "");
    }

    /**
     * The text as the element's value type; a multi-valued element (DicomTagMultiplicity) gives an
     * array of its backslash-separated values, any other its first value, as a DICOM object's
     * value accessor does.
     */
    private static Object convert(int tag, String text) {
        // split takes a regex, so the four backslashes match one literal backslash; trailing empty
        // parts are dropped, so "1\2\" gives two parts.
        String[] parts = text.split("\\\\");
        // For a multi-valued element "1\2\3" gives three converted values; for any other element
        // only "1" is converted.
        if (DicomTagMultiplicity.isArray(tag)) {
            Object[] values = new Object[parts.length];
            for (int i = 0; i < parts.length; i++) {
                values[i] = convertSingle(tag, parts[i]);
            }
            return values;
        }
        // Text made only of backslashes splits to no parts, so the whole text is converted
        // instead.
        return convertSingle(tag, parts.length > 0 ? parts[0] : text);
    }

    private static Object convertSingle(int tag, String text) {
        // The value representation's name from the dictionary picks the Java type: integer VRs
        // give Integer, DS and FL give Float, FD gives Double.
        String vr = DDict.getVRName(DDict.getTypeCode(tag));
        String value = text.trim();
        try {
            if (vr.equals("US") || vr.equals("IS") || vr.equals("SS") || vr.equals("UL") || vr.equals("SL")) {
                return Integer.valueOf(value);
            } else if (vr.equals("DS") || vr.equals("FL")) {
                return Float.valueOf(value);
            } else if (vr.equals("FD")) {
                return Double.valueOf(value);
            }
        } catch (NumberFormatException e) {
            // Unparseable numbers are returned as the original, untrimmed text instead of failing
            // the lookup.
            return text;
        }
        if (vr.equals("DA")) {
            // Dates and person names are built from the trimmed text; every other VR returns the
            // text untouched.
            return new DDate(value);
        } else if (vr.equals("PN")) {
            return new Person(value);
        }
        return text;
    }

    public int getImagePixelValueShift(int index) throws SeriesHeaderMissingValueException {
        // Read from the image's own node only, without the section chain of getElementValue;
        // absent gives 0.
        String shift = getImageNode(index).getSimpleTag("PIXELVALUESHIFT");
        // The cast truncates toward zero: if getDouble yields 2.9 the shift is 2, and -1.5 gives
        // -1.
        return shift == null ? 0 : (int) XmlSeriesHeaderUtils.getDouble(shift);
    }

    public int getImageFrameNumber(int index) throws SeriesHeaderMissingValueException {
        // Same rule as the pixel value shift: the image's own node, 0 when absent, fraction
        // truncated.
        String frame = getImageNode(index).getSimpleTag("FRAMENUMBER");
        return frame == null ? 0 : (int) XmlSeriesHeaderUtils.getDouble(frame);
    }

    public boolean hasImagePercentile(int index, String percentile) {
        return getImageNode(index).getPercentile(percentile) != null;
    }

    public double getImagePercentile(int index, String percentile) throws SeriesHeaderMissingValueException {
        // hasImagePercentile tells beforehand whether the image node holds the named percentile.
        return XmlSeriesHeaderUtils.getDouble(getImageNode(index).getPercentile(percentile));
    }

    public DisplayShutter getImageDisplayShutter(int index) {
        DisplayShutter shutter = getImageNode(index).getImageShutter();
        // The image's shutter wins; otherwise COMMONIMAGE's, which may itself be null.
        return shutter != null ? shutter : mCommonImageNode.getImageShutter();
    }

    public List getImageBitmapOverlayDescriptors(int index) {
        List overlays = getImageNode(index).getOverlayNodes();
        List descriptors = new ArrayList();
        try {
            // An image with any OVERLAY section uses only its own; COMMONIMAGE overlays are not
            // merged in.
            for (Iterator it = (overlays.isEmpty() ? mCommonImageNode.getOverlayNodes() : overlays).iterator(); it.hasNext();) {
                descriptors.add(((OverlayNode) it.next()).getBitmapOverlayDescriptor());
            }
        } catch (SeriesHeaderMissingValueException e) {
            // One failing overlay discards every descriptor already built; the error is logged and
            // an empty list returned.
            DebugManager.getDefault().printException("Cannot obtain BitmapOverlayDescriptor list for " + index, e);
            return Collections.emptyList();
        }
        return descriptors;
    }
}
