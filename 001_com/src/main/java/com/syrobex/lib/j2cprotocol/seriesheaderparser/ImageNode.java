/*
 * Collects the image-level values of a series header that arrives as a stream of tag paths:
 * nodeEntered is called as each tag opens and processTagValue for each value, with depth giving
 * how many path elements are in use. nodeEntered creates or selects the child node for a group.
 * processTagValue then routes a value to that child by the path element at index 2, or otherwise
 * stores it in a field chosen by depth and parent tag. Once parsing is done, the getters hand out
 * the stored strings or build typed results from the child nodes, such as the acquisition matrix,
 * shutter, view codes and LUTs.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageAcquisitionMatrix;
import com.syrobex.lib.imaging.ViewCode;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

/**
 * Acts as a node for tag paths under "IMAGE"
 */
public class ImageNode extends AbstractTagNode {
    /**
     * Keyed by the tag name under PERCENTILES; a repeated name overwrites the earlier value.
     */
    private Map mPercentileMap = new HashMap();
    /**
     * Centres, widths and explanations are appended in arrival order from both WINDOWLEVEL and
     * WINDOWLEVELEXTRA groups, so entry i of each list belongs to the same group only when every
     * group supplies all three tags.
     */
    private List mWindowLevelCentres = new ArrayList();
    private List mWindowLevelWidths = new ArrayList();
    private List mWindowLevelExplanations = new ArrayList();
    private String mRescaleIntercept;
    private String mRescaleSlope;
    private String mRowSpacing;
    private String mColumnSpacing;
    private String mPatientOrientationRow;
    private String mPatientOrientationColumn;
    /**
     * Slots 0, 1 and 2 take the X, Y and Z values; a slot stays null if its tag never arrives.
     */
    private String[] mPosition = new String[3];
    private String[] mRowVector = new String[3];
    private String[] mColumnVector = new String[3];
    private String mPixelAspectRatioVertical;
    private String mPixelAspectRatioHorizontal;
    /**
     * The four acquisition matrix parts stay as raw strings until getAcquisitionMatrix parses
     * them.
     */
    private String mImageAcquisitionFrequencyRows;
    private String mImageAcquisitionFrequencyColumns;
    private String mImageAcquisitionPhaseRows;
    private String mImageAcquisitionPhaseColumns;
    /**
     * Created on the first value under ACQUISITION and reused for later ones.
     */
    private TagNode mAcquisitionNode = null;
    /**
     * Created on the first entry of a path containing SHUTTER and then kept, so every later
     * shutter tag goes to the same node.
     */
    private DisplayShutterNode mImageShutterNode;

    /**
     * Each of these lists is replaced by a new ListNode every time its tag is entered, so only the
     * items after the latest entry survive.
     */
    private ListNode mScanningSequence;
    private ListNode mScanOptions;
    private ListNode mFilterMaterials;
    private ListNode mLossyImageCompressionRatios;
    private ListNode mConvolutionKernels;

    private ListNode mFrameTimeVector;

    /**
     * Every OVERLAY entry appends a new node and makes it current, and values always go to the
     * most recently entered one.
     */
    private List mOverlayNodes = new ArrayList();
    private OverlayNode mCurrentOverlayNode;
    /**
     * Same pattern as the overlay nodes, for SOURCEIMAGE entries.
     */
    private List mSourceImageNodes = new ArrayList();
    private SourceImageNode mCurrentSourceImageNode;
    private ViewCodeNode mViewCodeNode = null;
    /**
     * Same pattern again for PARTIALVIEWCODE entries, each held as a plain TagNode at depth 4.
     */
    private List mPartialViewCodeNodes = new ArrayList();
    private TagNode mCurrentPartialViewCodeNode;
    private SequenceOfUltrasoundRegionsNode mSequenceOfUltrasoundRegions;
    private ModalityLutNode mModalityLutNode;
    private VoiLutListNode mVoiLutListNode;
    private PaletteColorLutNode mPaletteColorLutNode;
    private PerFrameFunctionalGroupsNode mPerFrameFunctionalGroupsNode;

    /**
     * Uses depth 3, the depth at which processTagValue stores this node's simple tags.
     */
    public ImageNode() {
        super(3);
    }

    /**
     * Lets a subclass pass its own depth to the base node.
     */
    protected ImageNode(int depth) {
        super(depth);
    }

    /**
     * Each list getter returns null when its tag was never entered, and also when it was entered
     * but no item with the expected name followed, since ListNode creates its Vector only on the
     * first match.
     */
    public Vector getScanningSequence() {
        return (mScanningSequence == null) ? null : mScanningSequence.getItems();
    }

    public Vector getScanOptions() {
        return (mScanOptions == null) ? null : mScanOptions.getItems();
    }

    public Vector getFilterMaterials() {
        return (mFilterMaterials == null) ? null : mFilterMaterials.getItems();
    }

    public List getLossyImageCompressionRatios() {
        return (mLossyImageCompressionRatios == null) ? null : mLossyImageCompressionRatios.getItems();
    }

    public Vector getConvolutionKernels() {
        return (mConvolutionKernels == null) ? null : mConvolutionKernels.getItems();
    }

    public Vector getFrameTimeVector() {
        return (mFrameTimeVector == null) ? null : mFrameTimeVector.getItems();
    }

    /**
     * Returns null for a key that never appeared under PERCENTILES.
     */
    public String getPercentile(String key) {
        return (String) mPercentileMap.get(key);
    }

    /**
     * The window level getters return the live lists, so changes by a caller show up in this node.
     */
    public List getWindowLevelCentres() {
        return mWindowLevelCentres;
    }

    public List getWindowLevelWidths() {
        return mWindowLevelWidths;
    }

    public List getWindowLevelExplanations() {
        return mWindowLevelExplanations;
    }

    public String getRescaleIntercept() {
        return mRescaleIntercept;
    }

    public String getRescaleSlope() {
        return mRescaleSlope;
    }

    public String getRowSpacing() {
        return mRowSpacing;
    }

    public String getColumnSpacing() {
        return mColumnSpacing;
    }

    public String getPatientOrientationRow() {
        return mPatientOrientationRow;
    }

    public String getPatientOrientationColumn() {
        return mPatientOrientationColumn;
    }

    /**
     * These return the node's own three-slot arrays, not copies; unset components are null.
     */
    public String[] getPosition() {
        return mPosition;
    }

    public String[] getRowVector() {
        return mRowVector;
    }

    public String[] getColumnVector() {
        return mColumnVector;
    }

    /**
     * Integer.parseInt throws NumberFormatException on null as well as on bad text, so a missing
     * or non-numeric part yields null; for example FREQUENCYROWS 256, FREQUENCYCOLUMNS 0,
     * PHASEROWS 0 and PHASECOLUMNS 192 build a matrix from 256, 0, 0 and 192.
     */
    public ImageAcquisitionMatrix getAcquisitionMatrix() {
        try {
            return new ImageAcquisitionMatrix(Integer.parseInt(mImageAcquisitionFrequencyRows),
                                              Integer.parseInt(mImageAcquisitionFrequencyColumns),
                                              Integer.parseInt(mImageAcquisitionPhaseRows),
                                              Integer.parseInt(mImageAcquisitionPhaseColumns));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getPixelAspectRatioVertical() {
        return mPixelAspectRatioVertical;
    }

    public String getPixelAspectRatioHorizontal() {
        return mPixelAspectRatioHorizontal;
    }

    /**
     * Assumes depth is at least 3, so that indices 2 and depth - 2 exist. Also relies on
     * nodeEntered having already created or selected the child node that a grouped value is routed
     * to.
     */
    void processTagValue(String[] tagPath, int depth, String value) {
        String lastTag = tagPath[depth - 1];
        String parentTag = tagPath[depth - 2];
        // Group tags at index 2 are checked first and take values at any depth; for example, a
        // depth 3 value whose element at index 2 is VIEWCODE goes to the view code node rather
        // than to saveSimpleTag.
        if (tagPath[2].equals("SHUTTER")) {
            mImageShutterNode.processTagValue(tagPath, depth, value);
        } else if (tagPath[2].equals("OVERLAY")) {
            mCurrentOverlayNode.processTagValue(tagPath, depth, value);
        } else if (tagPath[2].equals("SOURCEIMAGE")) {
            mCurrentSourceImageNode.processTagValue(tagPath, depth, value);
        } else if (tagPath[2].equals("PARTIALVIEWCODE")) {
            mCurrentPartialViewCodeNode.processTagValue(tagPath, depth, value);
        } else if (tagPath[2].equals("SEQUENCEOFULTRASOUNDREGIONS")) {
            mSequenceOfUltrasoundRegions.processTagValue(tagPath, depth, value);
        } else if (tagPath[2].equals("VIEWCODE")) {
            mViewCodeNode.processTagValue(tagPath, depth, value);
        } else if (tagPath[2].equals("MODALITYLUT")) {
            mModalityLutNode.processTagValue(tagPath, depth, value);
        } else if (tagPath[2].equals("VOILUTLIST")) {
            mVoiLutListNode.processTagValue(tagPath, depth, value);
        } else if (tagPath[2].equals("PALETTECOLORLUT")) {
            mPaletteColorLutNode.processTagValue(tagPath, depth, value);
        } else if (tagPath[2].equals("CONVOLUTIONKERNEL")) {
            mConvolutionKernels.processTagValue(tagPath, depth, value);
        } else {
            // Outside those groups the depth decides: 3 is a plain tag of this node, 4 is a field
            // of a small group named by the parent tag, and 5 is handled only for the ORIENTATION
            // vectors.
            switch (depth) {
                case 3:
                    saveSimpleTag(tagPath, depth, value);
                    break;
                case 4:
                    if (parentTag.equals("PERCENTILES")) {
                        mPercentileMap.put(lastTag, value);
                    } else if (parentTag.equals("WINDOWLEVEL")) {
                        addWindowLevelsValue(lastTag, value);
                    } else if (parentTag.equals("WINDOWLEVELEXTRA")) {
                        addWindowLevelsValue(lastTag, value);
                    } else if (parentTag.equals("RESCALE")) {
                        saveRescaleValue(lastTag, value);
                    } else if (parentTag.equals("PIXELSPACING")) {
                        savePixelSpacingValue(lastTag, value);
                    } else if (parentTag.equals("POSITION")) {
                        saveVectorValue(mPosition, lastTag, value);
                    } else if (parentTag.equals("PATIENTORIENTATION")) {
                        savePatientOrientationValue(lastTag, value);
                    } else if (parentTag.equals("ACQUISITION")) {
                        saveAcquisitionNodeValue(tagPath, depth, value);
                    } else if (parentTag.equals("ACQUISITIONMATRIX")) {
                        saveAcquisitionMatrix(lastTag, value);
                    } else if (parentTag.equals("PIXELASPECTRATIO")) {
                        savePixelAspectRatio(lastTag, value);
                    } else if (parentTag.equals("SCANNINGSEQUENCE")) {
                        mScanningSequence.processTagValue(tagPath, depth, value);
                    } else if (parentTag.equals("SCANOPTIONS")) {
                        mScanOptions.processTagValue(tagPath, depth, value);
                    } else if (parentTag.equals("FILTERMATERIALS")) {
                        mFilterMaterials.processTagValue(tagPath, depth, value);
                    } else if (parentTag.equals("LOSSYIMAGECOMPRESSIONRATIOS")) {
                        mLossyImageCompressionRatios.processTagValue(tagPath, depth, value);
                    } else if (parentTag.equals("FRAMETIMEVECTOR")) {
                        mFrameTimeVector.processTagValue(tagPath, depth, value);
                    } else {
                        super.processTagValue(tagPath, depth, value);
                    }
                    break;
                case 5:
                    // At depth 5 the element at index 2 must be ORIENTATION; for example, path
                    // elements ORIENTATION, ROWVECTOR, X at indices 2 to 4 put the value in
                    // mRowVector[0].
                    if (tagPath[depth - 3].equals("ORIENTATION")) {
                        if (parentTag.equals("ROWVECTOR")) {
                            saveVectorValue(mRowVector, lastTag, value);
                        } else if (parentTag.equals("COLUMNVECTOR")) {
                            saveVectorValue(mColumnVector, lastTag, value);
                        }
                        // Other tags under ORIENTATION are dropped rather than passed to the base
                        // node.
                        break;
                    } else {
                        super.processTagValue(tagPath, depth, value);
                        break;
                    }
                default:
                    super.processTagValue(tagPath, depth, value);
                    break;
            }
        }
    }

    /**
     * Checks run in order and the first match wins. The tag just entered is tested for list and
     * repeating groups before any ancestor is tested, so an OVERLAY entered inside a SHUTTER path
     * still starts a new overlay.
     */
    void nodeEntered(String[] tagPath, int depth) {
        if (tagPath[depth - 1].equals("SCANNINGSEQUENCE")) {
            mScanningSequence = new ListNode("PARAM");
        } else if (tagPath[depth - 1].equals("SCANOPTIONS")) {
            mScanOptions = new ListNode("PARAM");
        } else if (tagPath[depth - 1].equals("FILTERMATERIALS")) {
            mFilterMaterials = new ListNode("MATERIAL");
        } else if (tagPath[depth - 1].equals("LOSSYIMAGECOMPRESSIONRATIOS")) {
            mLossyImageCompressionRatios = new ListNode("RATIO");
        } else if (tagPath[depth - 1].equals("FRAMETIMEVECTOR")) {
            mFrameTimeVector = new ListNode("FRAMETIME");
        } else if (tagPath[depth - 1].equals("OVERLAY")) {
            mCurrentOverlayNode = addOverlayNode();
        } else if (tagPath[depth - 1].equals("SOURCEIMAGE")) {
            mCurrentSourceImageNode = addSourceImageNode();
        } else if (tagPath[depth - 1].equals("PARTIALVIEWCODE")) {
            mCurrentPartialViewCodeNode = addPartialViewCodeNode();
        } else if (pathContains("SEQUENCEOFULTRASOUNDREGIONS", depth, tagPath)) {
            if (tagPath[depth - 1].equals("SEQUENCEOFULTRASOUNDREGIONS")) {
                mSequenceOfUltrasoundRegions = new SequenceOfUltrasoundRegionsNode();
            } else if (tagPath[depth - 1].equals("REGION")) {
                mSequenceOfUltrasoundRegions.nodeEntered(tagPath, depth);
            }
        } else if (pathContains("SHUTTER", depth, tagPath)) {
            if (mImageShutterNode == null) {
                mImageShutterNode = new DisplayShutterNode();
            }
            mImageShutterNode.nodeEntered(tagPath, depth);
        } else if (pathContains("VIEWCODE", depth, tagPath)) {
            if (mViewCodeNode == null) {
                mViewCodeNode = new ViewCodeNode();
            }
            mViewCodeNode.nodeEntered(tagPath, depth);
        } else if (pathContains("MODALITYLUT", depth, tagPath)) {
            if (mModalityLutNode == null) {
                mModalityLutNode = new ModalityLutNode();
            }
            mModalityLutNode.nodeEntered(tagPath, depth);
        } else if (pathContains("VOILUTLIST", depth, tagPath)) {
            if (mVoiLutListNode == null) {
                mVoiLutListNode = new VoiLutListNode();
            }
            mVoiLutListNode.nodeEntered(tagPath, depth);
        } else if (pathContains("PALETTECOLORLUT", depth, tagPath)) {
            if (mPaletteColorLutNode == null) {
                mPaletteColorLutNode = new PaletteColorLutNode();
            }
            mPaletteColorLutNode.nodeEntered(tagPath, depth);
        } else if (tagPath[depth - 1].equals("CONVOLUTIONKERNEL")) {
            mConvolutionKernels = new ListNode("KERNEL");
        } else {
            super.nodeEntered(tagPath, depth);
        }
    }

    /**
     * Returns true when tag equals any of the first maxDepth path elements; for example, maxDepth
     * 4 scans indices 0 to 3. A maxDepth beyond the array length is rejected with
     * IllegalArgumentException instead of indexing past the end.
     */
    private static boolean pathContains(String tag, int maxDepth, String[] tagPath) {
        if (maxDepth > tagPath.length) {
            throw new IllegalArgumentException("maxDepth must bew <= tagPath.length was maxDept: " + maxDepth
                                               + " tagPath.length: " + tagPath.length);
        }
        for (int i = 0; i < maxDepth; i++) {
            if (tagPath[i].equals(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tags other than CENTRE, WIDTH and EXPLANATION are ignored, as unknown names are in each save
     * helper below.
     */
    private void addWindowLevelsValue(String tagName, String value) {
        if (tagName.equals("CENTRE")) {
            mWindowLevelCentres.add(value);
        } else if (tagName.equals("WIDTH")) {
            mWindowLevelWidths.add(value);
        } else if (tagName.equals("EXPLANATION")) {
            mWindowLevelExplanations.add(value);
        }
    }

    private void saveRescaleValue(String tagName, String value) {
        if (tagName.equals("INTERCEPT")) {
            mRescaleIntercept = value;
        } else if (tagName.equals("SLOPE")) {
            mRescaleSlope = value;
        }
    }

    private void savePixelSpacingValue(String tagName, String value) {
        if (tagName.equals("ROW")) {
            mRowSpacing = value;
        } else if (tagName.equals("COLUMN")) {
            mColumnSpacing = value;
        }
    }

    private void savePatientOrientationValue(String tagName, String value) {
        if (tagName.equals("ROW")) {
            mPatientOrientationRow = value;
        } else if (tagName.equals("COLUMN")) {
            mPatientOrientationColumn = value;
        }
    }

    /**
     * Maps X, Y and Z to slots 0, 1 and 2 of the given array, writing into it in place.
     */
    private void saveVectorValue(String[] vector, String tagName, String value) {
        if (tagName.equals("X")) {
            vector[0] = value;
        } else if (tagName.equals("Y")) {
            vector[1] = value;
        } else if (tagName.equals("Z")) {
            vector[2] = value;
        }
    }

    private void saveAcquisitionMatrix(String tagName, String value) {
        if (tagName.equals("FREQUENCYROWS")) {
            mImageAcquisitionFrequencyRows = value;
        } else if (tagName.equals("FREQUENCYCOLUMNS")) {
            mImageAcquisitionFrequencyColumns = value;
        } else if (tagName.equals("PHASEROWS")) {
            mImageAcquisitionPhaseRows = value;
        } else if (tagName.equals("PHASECOLUMNS")) {
            mImageAcquisitionPhaseColumns = value;
        }
    }

    private void savePixelAspectRatio(String tagName, String value) {
        if (tagName.equals("VERTICAL")) {
            mPixelAspectRatioVertical = value;
        } else if (tagName.equals("HORIZONTAL")) {
            mPixelAspectRatioHorizontal = value;
        }
    }

    /**
     * Returns null both when no shutter tags were seen and when the shutter node reports a missing
     * value, so callers cannot tell the two apart.
     */
    public DisplayShutter getImageShutter() {
        if (mImageShutterNode == null) {
            return null;
        }
        try {
            return mImageShutterNode.getImageShutter();
        } catch (SeriesHeaderMissingValueException e) {
            return null;
        }
    }

    /**
     * The node is built at depth 4, the depth of the ACQUISITION fields, and each value is handed
     * to its saveSimpleTag.
     */
    private void saveAcquisitionNodeValue(String[] tagPath, int depth, String value) {
        if (mAcquisitionNode == null) {
            mAcquisitionNode = new TagNode(4);
        }
        mAcquisitionNode.saveSimpleTag(tagPath, depth, value);
    }

    public TagNode getAcquisitionNode() {
        return mAcquisitionNode;
    }

    /**
     * Returns a read-only view of the live list, so later additions still show through.
     */
    public List getOverlayNodes() {
        return Collections.unmodifiableList(mOverlayNodes);
    }

    /**
     * Appends the new node before returning it, so getOverlayNodes includes it even if no value
     * ever arrives.
     */
    private OverlayNode addOverlayNode() {
        OverlayNode node = new OverlayNode();
        mOverlayNodes.add(node);
        return node;
    }


    private SourceImageNode addSourceImageNode() {
        SourceImageNode node = new SourceImageNode();
        mSourceImageNodes.add(node);
        return node;
    }


    private TagNode addPartialViewCodeNode() {
        TagNode node = new TagNode(4);
        mPartialViewCodeNodes.add(node);
        return node;
    }

    /**
     * Builds a new list on each call, with one descriptor per SOURCEIMAGE entry in entry order.
     */
    public List getSourceImageDescriptorList() {
        List sourceImageDescriptors = new ArrayList();
        for (ListIterator iterator = mSourceImageNodes.listIterator(); iterator.hasNext();) {
            SourceImageNode sourceImageNode = (SourceImageNode)iterator.next();
            sourceImageDescriptors.add(sourceImageNode.getSourceImageDescriptor());
        }
        return sourceImageDescriptors;
    }

    /**
     * Builds a new list on each call, converting each PARTIALVIEWCODE TagNode through
     * ViewCodeNode.createCodeSequenceMacro in entry order.
     */
    public List getPartialViewCodeList() {
        List partialViewCodeItems = new ArrayList();
        for (ListIterator iterator = mPartialViewCodeNodes.listIterator(); iterator.hasNext();) {
            TagNode node = (TagNode)iterator.next();
            partialViewCodeItems.add(ViewCodeNode.createCodeSequenceMacro(node));
        }
        return partialViewCodeItems;
    }

    /**
     * Empty rather than null when no regions were seen.
     */
    public List getUltrasoundRegionList() {
        if (mSequenceOfUltrasoundRegions == null) {
            return Collections.emptyList();
        }
        return mSequenceOfUltrasoundRegions.getUltrasoundRegions();
    }

    /**
     * Null when no VIEWCODE subtree was entered.
     */
    public ViewCode getViewCode() {
        if (mViewCodeNode == null) {
            return null;
        }
        return mViewCodeNode.getViewCode();
    }

    /**
     * Null when no MODALITYLUT subtree was entered; a LUT that is present but incomplete throws
     * instead.
     */
    public ModalityLut getModalityLut() throws SeriesHeaderMissingValueException {
        if (mModalityLutNode == null) {
            return null;
        }
        return mModalityLutNode.getModalityLut();
    }

    /**
     * Empty list, not null, when no VOILUTLIST was entered.
     */
    public List getVoiLutList() throws SeriesHeaderMissingValueException {
        if (mVoiLutListNode == null) {
            return Collections.emptyList();
        }
        return mVoiLutListNode.getVoiLutList();
    }

    /**
     * The palette getters return null when no PALETTECOLORLUT subtree was entered; only the
     * descriptor getters declare SeriesHeaderMissingValueException.
     */
    public int[] getRedPaletteColorLookupTableDescriptor() throws SeriesHeaderMissingValueException {
        if (mPaletteColorLutNode == null) {
            return null;
        }
        return mPaletteColorLutNode.getRedPaletteColorLookupTableDescriptor();
    }

    public int[] getGreenPaletteColorLookupTableDescriptor() throws SeriesHeaderMissingValueException {
        if (mPaletteColorLutNode == null) {
            return null;
        }
        return mPaletteColorLutNode.getGreenPaletteColorLookupTableDescriptor();
    }

    public int[] getBluePaletteColorLookupTableDescriptor() throws SeriesHeaderMissingValueException {
        if (mPaletteColorLutNode == null) {
            return null;
        }
        return mPaletteColorLutNode.getBluePaletteColorLookupTableDescriptor();
    }

    public int[] getRedPaletteColorLookupTableData() {
        if (mPaletteColorLutNode == null) {
            return null;
        }
        return mPaletteColorLutNode.getRedPaletteColorLookupTableData();
    }

    public int[] getGreenPaletteColorLookupTableData() {
        if (mPaletteColorLutNode == null) {
            return null;
        }
        return mPaletteColorLutNode.getGreenPaletteColorLookupTableData();
    }

    public int[] getBluePaletteColorLookupTableData() {
        if (mPaletteColorLutNode == null) {
            return null;
        }
        return mPaletteColorLutNode.getBluePaletteColorLookupTableData();
    }

    /**
     * Only PERFRAMEFUNCTIONALGROUPS yields a child node, built at mDepth + 1 and kept for
     * getPerFrameFunctionalGroupsNode, with each new one replacing the last. Every other name
     * yields null.
     */
    protected TagNode createTagNode(String tagName) {
        if ("PERFRAMEFUNCTIONALGROUPS".equals(tagName)) {
            mPerFrameFunctionalGroupsNode = new PerFrameFunctionalGroupsNode(mDepth + 1);
            return mPerFrameFunctionalGroupsNode;
        }
        return null;
    }

    public PerFrameFunctionalGroupsNode getPerFrameFunctionalGroupsNode() {
        return mPerFrameFunctionalGroupsNode;
    }
}
