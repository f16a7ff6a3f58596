/*
 * Reads a presentation-state DICOM object and turns it into rendering inputs: display parameters
 * for a given image, a display shutter, graphic annotation items and per-layer lists of text,
 * polyline and ellipse objects. The constructor checks size modes and pixel aspect ratios up front
 * and throws a DicomException for anything unsupported. It also keeps any accepted non-square
 * ratio for later results. The third-party flag is worked out once from the manufacturer value and
 * decides which size modes, modality LUT differences and aspect ratios are accepted. Text objects
 * are read on first request and cached for all later layer lookups.
 */
package com.syrobex.lib.rendering.dicompr;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.archimed.dicom.tools.Sequences;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.dicomtools.DicomConstants;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.dicomtools.DicomUtils;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.FileMetaInformation;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.PixelValueUtils;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.renderableobject.Ellipse;
import com.syrobex.lib.rendering.renderableobject.Polyline;
import com.syrobex.lib.rendering.renderableobject.RenderableText;
import com.syrobex.lib.rendering.util.RenderingDicomUtils;
import com.syrobex.lib.rendering.util.WindowLevelUtils;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;

public class DicomPresentationStateParser {

	/**
	 * Largest allowed distance of vertical/horizontal from 1 for a third-party non-square pixel
	 * aspect ratio.
	 */
	private static final double PIXEL_ASPECT_RATIO_TOLERANCE = 0.1;
	/**
	 * Scales a text's y position before truncating it to an int bucket key, so y values 0.75 and
	 * 0.875 become keys 7500 and 8750.
	 */
	public static final int MULTIPLICATION_FACTOR = 10000;

	private final DicomObject mDicomObject;
	private final PresentationStateObject mPresentationObject;
	/**
	 * Cache of annotation index to its RenderableText list; stays null until getTextObjects first
	 * needs it.
	 */
	private Map mRenderableTextMap;
	private final boolean mIsThirdParty;
	/**
	 * Holds the accepted non-square ratio found during construction, or absent when every ratio is
	 * square; passed on in each DisplayParametersParsingResult.
	 */
	private Optional mNonSquarePixelAspectRatio;


	public DicomPresentationStateParser(DicomObject dicomObject, boolean isThirdParty) throws DicomException {
		mDicomObject = dicomObject;
		mPresentationObject = new PresentationStateObject(mDicomObject, isThirdParty);
		// Derived from the manufacturer value: any name other than the one fixed string in
		// isThirdParty, including null, counts as third party.
		mIsThirdParty = DicomPresentationStateParserUtilities.isThirdParty(getManufacturerName());
		mNonSquarePixelAspectRatio = Optional.absent();

		// Must run after mIsThirdParty and mNonSquarePixelAspectRatio are set, since the checks
		// branch on the flag and may overwrite the optional.
		checkDicomPixelAspectRatio();
	}


	boolean isThirdParty(){
	  return mIsThirdParty;
	}

	public String getSopInstanceUid() {
		return mPresentationObject.getSopInstanceUid();
	}

	public String getFirstReferencedSeriesInstanceUid() {
		return mPresentationObject.getFirstReferencedSeriesInstanceUid();
	}

	public List getReferencedSeriesInstanceUids() {
		return mPresentationObject.getReferencedSeriesInstanceUids();
	}

	public ReferencedImageIdentifier getFirstReferencedImageIdentifier() {
		return mPresentationObject.getFirstReferencedImageIdentifier();
	}

	public List getReferencedImageIdentifiers(String seriesInstanceUID) {
		return mPresentationObject.getReferencedImageIdentifiers(seriesInstanceUID);
	}

	/**
	 * Returns null when the element is absent, otherwise the Person's string form.
	 */
	public String getCreatorName() {
		Person creatorName = (Person) mDicomObject.get(1407);
		if (creatorName == null) {
			return null;
		} else {
			return creatorName.toString();
		}
	}

	public Date getCreationDate() {
		return DicomUtils.getDateTime(mDicomObject, 1405, 1406);
	}

	public String getManufacturerName() throws DicomException {
		return mDicomObject.getS(84);
	}

	public int getInstanceNumber() throws DicomException {
	  return mDicomObject.getI(430);
	}

	public String getSoftwareVersion() throws DicomException {
	  return mDicomObject.getS(236);
	}

	private void checkDicomPixelAspectRatio() throws DicomException {
		checkPresentationSizeMode();
		checkPixelAspectRatio();
	}

	/**
	 * Reads the size modes once and runs both checks; each returns at once unless the object's
	 * party matches, so exactly one of them applies.
	 */
	private void checkPresentationSizeMode() throws DicomException {
	  Set presentationSizeModes = getPresentationSizeModes();

	  checkSyrobexPresentationSizeMode(presentationSizeModes);
	  checkThirdPartyPresentationSizeMode(presentationSizeModes);
	}

	/**
	 * For first-party objects every size mode must be in DICOM_SCALE_TO_FIT; the first other mode
	 * found aborts with a DicomException. An empty set passes.
	 */
	private void checkSyrobexPresentationSizeMode(Set presentationSizeModes) throws DicomException {
	  if(mIsThirdParty) return;

	  for(String sizeMode : (Set<String>) presentationSizeModes) {
	    if(!DicomConstants.DICOM_SCALE_TO_FIT.contains(sizeMode)) {
	      throw new DicomException("Cannot handle presentation size mode " + sizeMode + " in Northwind PR instance " + getPrInstanceUid());
	    }
	  }
	}

	/**
	 * Third-party objects may also use MAGNIFY in any letter case; isForcedScaleToFit later
	 * reports that case to the caller.
	 */
	private void checkThirdPartyPresentationSizeMode(Set presentationSizeModes) throws DicomException {
	  if(!mIsThirdParty) return;

	  for(String sizeMode : (Set<String>) presentationSizeModes) {
	    if(DicomConstants.DICOM_SCALE_TO_FIT.contains(sizeMode) || "MAGNIFY".equalsIgnoreCase(sizeMode)) {
	      continue;
	    }
	    else {
	      throw new DicomException("Cannot handle presentation size mode " + sizeMode + " in 3rd Party PR instance " + getPrInstanceUid());
	    }
	  }
	}

	/**
	 * Collects one size mode per sequence item; duplicates collapse in the set. A blank or missing
	 * mode throws rather than being skipped, and zero items give an empty set.
	 */
	private Set getPresentationSizeModes() throws DicomException {
		Set sizeModes = Sets.newHashSet();
		Sequences seqs = new Sequences(mDicomObject);
		int size = mDicomObject.getSize(1413);

    for(int i = 0; i < size; ++i) {
      String sizeMode = seqs.getS(1413, i, 1415);
      if(StringCheck.isStringBlank(sizeMode)) {
        throw new DicomException("Cannot handle missing presentation size mode in PR instance " + getPrInstanceUid());
      }
      sizeModes.add(sizeMode);
    }

    return sizeModes;
  }

  private void checkPixelAspectRatio() throws DicomException {
    // Any ratio that fails validation throws out of the constructor.
    for(PixelAspectRatio pixelAspectRatio : (ImmutableSet<PixelAspectRatio>) getPixelAspectRatios()) {
      validatePixelAspectRatio(pixelAspectRatio);
    }
  }

  /**
   * Square ratios pass silently. A non-square ratio is accepted only for third-party objects
   * within tolerance, and is then stored; if several qualify, the last one validated is kept.
   * Everything else throws, for example a first-party 21:20 ratio.
   */
  private void validatePixelAspectRatio(final PixelAspectRatio pixelAspectRatio) throws DicomException {
    if(pixelAspectRatio.isSquare()) return;

    if(mIsThirdParty && isPixelAspectRatioInTolerance(pixelAspectRatio)) {
      mNonSquarePixelAspectRatio = Optional.of(pixelAspectRatio);
    }
    else {
      throw new DicomException("Can only handle 1:1 aspect ratio, got " +
          pixelAspectRatio.getAspectRatioVertical() + ":" + pixelAspectRatio.getAspectRatioHorizontal() +
          " in PR instance " + getPrInstanceUid());
    }
  }

  /**
   * Builds one PixelAspectRatio per sequence item from the values at positions 0 (vertical) and 1
   * (horizontal).
   */
  private ImmutableSet getPixelAspectRatios() throws DicomException {
    Set aspectRatios = Sets.newHashSet();
    Sequences seqs = new Sequences(mDicomObject);
    int size = mDicomObject.getSize(1413);

    for(int i = 0; i < size; ++i) {
      int aspectRatioVertical = seqs.getI(1413, i, 1417, 0);
      int aspectRatioHorizontal = seqs.getI(1413, i, 1417, 1);
      aspectRatios.add(new PixelAspectRatio(aspectRatioVertical, aspectRatioHorizontal));
    }

    return ImmutableSet.copyOf(aspectRatios);
  }

  /**
   * Compares vertical/horizontal with 1: 21:20 gives 1.05, so 0.05 passes; 10:11 gives about
   * 0.909, so 0.091 passes; 4:3 gives 1.333 and fails. A zero in either part fails, which also
   * avoids dividing by zero.
   */
  private static boolean isPixelAspectRatioInTolerance(PixelAspectRatio pixelAspectRatio) {
    int vertical = pixelAspectRatio.getAspectRatioVertical();
    int horizontal = pixelAspectRatio.getAspectRatioHorizontal();

    if(horizontal == 0 || vertical == 0) return false;

    double diff = (double) vertical / horizontal - 1.0;
    return Math.abs(diff) <= PIXEL_ASPECT_RATIO_TOLERANCE;
  }

  /**
   * Targets only the given image, building its identifier from the same accessor.
   */
  public DisplayParametersParsingResult getDisplayParameters(ImageDicomValueAccessor imageInfo) throws DicomException {
    return getDisplayParameters(imageInfo, ImmutableSet.of(SeriesImageIdentifier.createFromDicomValueAccessor(imageInfo)));
  }

  /**
   * Compares the presentation state's modality LUT with the image's first. A first-party mismatch
   * always throws, and a third-party mismatch throws only when the LUT is not linear. An accepted
   * third-party mismatch is flagged in the result. The extractor then supplies window level,
   * mapping function, inversion, zoom, pan, rotation and horizontal flip for the listed images.
   */
  public DisplayParametersParsingResult getDisplayParameters(ImageDicomValueAccessor imageInfo, ImmutableSet imageIdentifiers) throws DicomException {
    DicomObjectValueAccessor presentationObjectInfo = new DicomObjectValueAccessor(mDicomObject);
    boolean isDifferentModalityLut = !ModalityLutTransformUtilities.isModalityLutConsistent(presentationObjectInfo, imageInfo);
    boolean isModalityLutLinear = ModalityLutTransformUtilities.isLinearModalityLut(presentationObjectInfo, imageInfo);
    boolean isThirdPartyAndHasDifferentModalityLut = mIsThirdParty && isDifferentModalityLut;

    if(!mIsThirdParty && isDifferentModalityLut) {
    	throw new DicomException("Cannot handle PR object when modality LUT differs from original - PR instance " + getPrInstanceUid());
    } else if (isThirdPartyAndHasDifferentModalityLut && !isModalityLutLinear) {
    	throw new DicomException("Cannot handle 3rd Party PR object when modality LUT is not LINEAR and differs from original - PR instance " + getPrInstanceUid());
    }

    DisplayParametersExtractor extractor =
        new DisplayParametersExtractor(
            mPresentationObject,
            imageIdentifiers,
            getImageDimension(imageInfo),
            RenderingDicomUtils.getRealPixelValueRange(imageInfo),
            RenderingDicomUtils.getVoiLookupTableList(imageInfo));
    ColourmapParameters colourmapParameters = extractColourmapParameters(extractor);

    // Runs after extraction so it can overwrite the window level on the same ColourmapParameters
    // before they are handed to DisplayParameters.
    resetWindowLevelIfNeeded(imageInfo, colourmapParameters);

    DisplayParameters displayParameters = new DisplayParameters(colourmapParameters);

    DisplayParametersExtractor.ZoomFactorAndPanResult zoomFactorAndPan = extractor.getZoomFactorAndPan();
    displayParameters.setScreenAspectRatio(zoomFactorAndPan.getAspectRatio());
    displayParameters.setRelativeZoomFactor(zoomFactorAndPan.getZoomFactor());
    displayParameters.setPan(zoomFactorAndPan.getPanX(), zoomFactorAndPan.getPanY());
    displayParameters.setRotationAngle(extractor.getRotationAngleRadians());
    displayParameters.setFlipX(extractor.getHorizontalFlip());

    // Also reports whether a third-party MAGNIFY mode forced scale to fit, and the non-square
    // ratio kept from construction.
    return new DisplayParametersParsingResult(displayParameters,
                                              isThirdPartyAndHasDifferentModalityLut,
                                              isForcedScaleToFit(),
                                              mNonSquarePixelAspectRatio);
  }

  /**
   * Only palette colour images are touched, and only when hasSupportForPaletteColor is false. That
   * is for a first-party object with no software version, or with a version below 4-8-3 such as
   * "4-8-2-P10". Unsigned 8-bit images keep the extracted window level; others get the window
   * level computed for palette colour.
   */
  private void resetWindowLevelIfNeeded(ImageDicomValueAccessor imageInfo, ColourmapParameters colourmapParameters)
      throws DicomException
  {
    if (!ImagingDicomUtils.isPaletteColor(imageInfo)) {
      return;
    }

    if (!DicomPresentationStateParserUtilities.hasSupportForPaletteColor(getManufacturerName(), getSoftwareVersion())) {
      if (PixelValueUtils.isUnsigned8Bit(imageInfo)) {
        return;
      }

      WindowLevel windowLevel = WindowLevelUtils.getPaletteColorWindowLevel(imageInfo);
      colourmapParameters.setRealWindowLevel(windowLevel);
    }
  }

  /**
   * True only for third-party objects whose size modes include MAGNIFY; reads the modes from the
   * object again on each call.
   */
  private boolean isForcedScaleToFit() throws DicomException {
    if(!mIsThirdParty) return false;
    Set presentationSizeModes = getPresentationSizeModes();
    for(String sizeMode : (Set<String>) presentationSizeModes) {
      if("MAGNIFY".equalsIgnoreCase(sizeMode)) return true;
    }
    return false;
  }


  /**
   * Builds colour map settings from the extractor's window level, pixel-to-display mapping
   * function and inversion flag.
   */
  private static ColourmapParameters extractColourmapParameters(DisplayParametersExtractor extractor) throws DicomException {
    WindowLevel windowLevel = extractor.getWindowLevel();
    ColourmapParameters colourmapParameters = new ColourmapParameters(windowLevel);
    colourmapParameters.setPixelDisplayValueMappingFunction(extractor.getPixelDisplayValueMappingFunction());
    colourmapParameters.setInvert(extractor.isInverted());
    return colourmapParameters;
  }

  private static Dimension getImageDimension(DicomValueAccessor imageDicomValueAccessor) {
    final int width = ImagingDicomUtils.getImageWidth(imageDicomValueAccessor);
    final int height = ImagingDicomUtils.getImageHeight(imageDicomValueAccessor);
    return new Dimension(width, height);
  }

  /**
   * A shutter without a presentation value gets 0; a null shutter is returned as it is.
   */
  public DisplayShutter getDisplayShutter() {
    DisplayShutter shutter = DisplayShutter.createDisplayShutter(mDicomObject);
    if (shutter != null && shutter.getPresentationValue() == null) {
      shutter.setPresentationValue(0);
    }
	return shutter;
  }

  /**
   * Pairs each graphic annotation item, by its index, with its layer name and with the image
   * identifiers the multimap holds under that index. Each annotation's layer must appear in the
   * graphic layer list, or the whole call throws; several annotations may share one layer.
   */
  public List getDicomGraphicItems() throws DicomException {
    List layerNames = mPresentationObject.readGraphicLayerSequenceLayers();
    List layerNamesFromAnnotations = mPresentationObject.readGraphicAnnotationSequenceLayers();
    ImmutableListMultimap annotationLayerAndImageIdentifierMap = mPresentationObject.getGraphicAnnotationReferencedImageIdentifierMap();

    List getDicomGraphicItems = new ArrayList(layerNamesFromAnnotations.size());

    for(int annotationLayerId = 0; annotationLayerId < layerNamesFromAnnotations.size(); ++annotationLayerId) {
      String layerNameFromAnnotation = (String)layerNamesFromAnnotations.get(annotationLayerId);
      if (!layerNames.contains(layerNameFromAnnotation)) {
        throw new DicomException("Unknown graphic layer " + layerNameFromAnnotation + " in PR object " + getPrInstanceUid());
      }
      getDicomGraphicItems.add(new GraphicAnnotationItem(layerNameFromAnnotation, annotationLayerId, annotationLayerAndImageIdentifierMap.get(annotationLayerId)));
    }

    return getDicomGraphicItems;
  }

  /**
   * The first call parses the texts of all layers at once, and later calls only look up the cache.
   * The line gap is therefore computed over every layer together.
   */
  private List getTextObjects(int annotationLayerId) throws DicomException {
	  if (mRenderableTextMap == null) {
		  mRenderableTextMap = getRenderableTextMap(mDicomObject);
	  }
	  return (List)mRenderableTextMap.get(annotationLayerId);
  }

  /**
   * Keys are annotation indices 0 to count-1, each with a possibly empty list. When a line gap
   * exists, the matching texts are replaced by copies carrying it in a new map.
   */
  private static Map getRenderableTextMap(DicomObject dicomObject) throws DicomException {
	  Map renderableTextMap = Maps.newHashMap();
	  for (
			  int annotationLayerId = 0, annotationLayerCount = dicomObject.getSize(1381);
			  annotationLayerId < annotationLayerCount;
			  ++annotationLayerId
	     ) {
		  renderableTextMap.put(annotationLayerId, getLayerRenderableTextObjects(dicomObject, annotationLayerId));
	  }
	  Double lineGap = computeLineGap(CollectionUtilities.flatten(renderableTextMap.values()));
	  if (lineGap != null) {
		  return mutateRenderableTextWithLineGap(renderableTextMap, lineGap);
	  }
	  return renderableTextMap;
  }

  /**
   * Items for which RenderableText.readFromDicom returns null are dropped, so the list can be
   * shorter than the item count.
   */
  private static List getLayerRenderableTextObjects(DicomObject dicomObject,
		  int annotationLayerId) throws DicomException {

	  int objectCount = new Sequences(dicomObject).getSize(1381, annotationLayerId, 1387);
	  List objectList = new ArrayList();

	  for(int graphicLayerId = 0; graphicLayerId < objectCount; ++graphicLayerId) {
		  RenderableText renderableText = RenderableText.readFromDicom(dicomObject, annotationLayerId, graphicLayerId);
		  if (renderableText != null) {
			  objectList.add(renderableText);
		  }
	  }

	  return objectList;
  }

  /**
   * Builds a new map with the same keys. Within each list, texts matching the SW predicate become
   * copies with the gap, and all others stay the same objects.
   */
  private static Map mutateRenderableTextWithLineGap(Map renderableTextMap, double lineGap) {
	  Map answer = new HashMap();

	  Predicate swRenderableTextPredicate = getSWRenderableTextPredicate();
	  Transformer swRenderableTextTransformer = createSWRenderableTextTransformer(swRenderableTextPredicate, lineGap);

	  for (Object key : renderableTextMap.keySet()) {
		  answer.put(key, CollectionUtilities.collect((Collection)renderableTextMap.get(key), swRenderableTextTransformer));
	  }
	  return answer;
  }

  private static Transformer createSWRenderableTextTransformer(final Predicate predicate, final double lineGap) {
	  return new Transformer() {
		  public Object transform(Object input) {
			  return predicate.evaluate(input) ? copyRenderableText((RenderableText)input, lineGap) : input;
		  }
	  };
  }

  /**
   * The copy is built from the position, coordinate flag and text only, plus the given gap.
   */
  static RenderableText copyRenderableText(RenderableText renderableText, double lineGap) {
	  return new RenderableText(renderableText.getPosition(), renderableText.isSliceCoordinates(), renderableText.getText(), Double.valueOf(lineGap));
  }

  /**
   * The graphic type is matched case-sensitively, and ELLIPSE and CIRCLE share the Ellipse reader.
   * Any other type, including a missing one, throws and aborts the whole layer.
   */
  private List getGraphicObjects(int annotationLayerId) throws DicomException {
	  Sequences seqs = new Sequences(mDicomObject);
	  int objectCount = seqs.getSize(1381, annotationLayerId, 1388);
	  List objectList = new ArrayList();

	  for(int graphicLayerId = 0; graphicLayerId < objectCount; ++graphicLayerId) {
		  String graphicType = seqs.getS(1381, annotationLayerId, 1388, graphicLayerId, 1396);
		  if("POLYLINE".equals(graphicType)) {
			  objectList.add(Polyline.readFromDicom(mDicomObject, annotationLayerId, graphicLayerId));
		  } else if("ELLIPSE".equals(graphicType)) {
			  objectList.add(Ellipse.readFromDicom(mDicomObject, annotationLayerId, graphicLayerId));
		  } else if("CIRCLE".equals(graphicType)) {
			  objectList.add(Ellipse.readFromDicom(mDicomObject, annotationLayerId, graphicLayerId));
		  } else {
			  throw new DicomException("Unsupported graphic annotation " + graphicType + " in PR object " + getPrInstanceUid());
		  }
	  }

	  return objectList;
  }

  /**
   * Texts come first, then graphics, each group in item order.
   */
  public List getRenderableObjects(int annotationLayerId) throws DicomException {

	  List renderableObjects = new ArrayList();

	  renderableObjects.addAll(getTextObjects(annotationLayerId));
	  renderableObjects.addAll(getGraphicObjects(annotationLayerId));

	  return renderableObjects;
  }

  public String getPrInstanceUid() throws DicomException {
    return mDicomObject.getS(63);
  }

  public int getTransferSyntax() throws DicomException {
    return FileMetaInformation.getTransferSyntax(mDicomObject);
  }

  public DicomObject getGraphicItem(int itemId) {
    return (DicomObject)mDicomObject.get(1381, itemId);
  }

  /**
   * Only texts outside slice coordinates with x below 0.5 and y above 0.5 count. Fewer than two
   * distinct y keys gives null, so no gap is applied.
   */
  static Double computeLineGap(List renderableTextList) {
	  TreeMap map = getMapOnYPosition(CollectionUtilities.filter(renderableTextList, getSWRenderableTextPredicate()));
	  if (map.size() < 2) {
		  return null;
	  }
	  return getLineGap(map);
  }

  /**
   * Expects at least two keys, which computeLineGap guarantees. Uses the first text of the two
   * lowest buckets, so y values 0.75 and 0.875 give 0.125.
   */
  static double getLineGap(TreeMap map) {
	  Integer first = (Integer) map.firstKey();
	  Integer second = (Integer) map.higherKey(first);
	  double line1Y = ((RenderableText) ((List) map.get(first)).get(0)).getPosition().getY();
	  double line2Y = ((RenderableText) ((List) map.get(second)).get(0)).getPosition().getY();

	  return  line2Y - line1Y;
  }

  /**
   * Texts whose scaled y truncates to the same int share one list, kept in input order; for
   * example 0.75 and 0.75004 both land under 7500.
   */
  public static TreeMap getMapOnYPosition(List list) {

	  TreeMap answer = new TreeMap();
	  for (Object object : list) {
		  RenderableText renderableText = (RenderableText) object;
		  Integer key = (int) (renderableText.getPosition().getY() * MULTIPLICATION_FACTOR);
		  if (!answer.containsKey(key)) {
			  answer.put(key, new ArrayList());
		  }
		  ((List) answer.get(key)).add(renderableText);
	  }
	  return answer;
  }

  /**
   * Matches only RenderableText instances that are not in slice coordinates and lie in the SW
   * quadrant; anything else, including null, is rejected.
   */
  public static Predicate getSWRenderableTextPredicate() {
	  return new Predicate() {
		  public boolean evaluate(Object input) {
			  if (input instanceof RenderableText) {
				  RenderableText text = (RenderableText) input;
				  return !text.isSliceCoordinates() && isSWQuadrant(text.getPosition());
			  }
			  return false;
		  }
	  };
  }

  /**
   * Both bounds are strict, so a point with x of 0.5 or y of 0.5 is not included.
   */
  static boolean isSWQuadrant(Point2D position) {
	  return position.getX() < .5 && position.getY() > .5;
  }

  /**
   * Ratio kept as the vertical and horizontal integers read from the presentation state.
   */
  public static class PixelAspectRatio {
    private final int mAspectRatioVertical;
    private final int mAspectRatioHorizontal;

    public PixelAspectRatio(int aspectRatioVertical, int aspectRatioHorizontal) {
      mAspectRatioVertical = aspectRatioVertical;
      mAspectRatioHorizontal = aspectRatioHorizontal;
    }

    public int getAspectRatioVertical() {
      return mAspectRatioVertical;
    }

    public int getAspectRatioHorizontal() {
      return mAspectRatioHorizontal;
    }

    /**
     * Only exact equality counts, so 2:2 is square while 21:20 is not.
     */
    public boolean isSquare() {
      return mAspectRatioVertical == mAspectRatioHorizontal;
    }
  }
}
