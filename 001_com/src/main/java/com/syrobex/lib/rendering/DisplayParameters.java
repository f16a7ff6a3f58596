package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.WindowLevel;

/**
 * Parameters used to determine how the image is displayed - for example
 * window-leveling, zooming, flipping, and so forth.
 */
public class DisplayParameters {
	
	/**
	 * No flipping by default.
	 */
	public static final boolean DEFAULT_FLIP = false;
	
	/**
	 * No rotation by default.
	 */
	public static final double DEFAULT_ROTATION_ANGLE = 0.0;
	
	/**
	 * No relative zoom by default.
	 */
	public static final double DEFAULT_RELATIVE_ZOOM_FACTOR = 1.0;
	
	/**
	 * No pan by default.
	 */
	public static final double DEFAULT_PAN_X = 0.0;
	/**
	 * Same default as the x pan; a fresh instance starts with no shift on either axis.
	 */
	public static final double DEFAULT_PAN_Y = 0.0;
	
	/**
	 * Screen aspect ratio is unset by default.
	 */
	public static final double DEFAULT_ASPECT_RATIO = -1.0;
	
	/**
	 * Center the image in the middle of the panel.
	 */
	public static final AnchorPoint DEFAULT_ANCHOR_POINT = AnchorPoint.Center;
	
	/** An empty display parameters for use in selective assignments. */
	public static final DisplayParameters NULL_INSTANCE =
		new DisplayParameters(new ColourmapParameters(2, 0.0, 1.0));

	/**
	 * Each axis flips on its own; both default to false.
	 */
	private boolean mFlipX = DEFAULT_FLIP, mFlipY = DEFAULT_FLIP; //whether to flip about x or y.
	private double mRotationAngle = DEFAULT_ROTATION_ANGLE;
	private double mRelativeZoomFactor = DEFAULT_RELATIVE_ZOOM_FACTOR;
	private double mShiftX = DEFAULT_PAN_X, mShiftY = DEFAULT_PAN_Y;
	private double mScreenAspectRatio = DEFAULT_ASPECT_RATIO;
	/**
	 * Not final and not copied on assignment, so the caller's object is shared unless the copy
	 * constructor is used.
	 */
	private ColourmapParameters mColourmapParameters;
	
	private AnchorPoint mAnchorPoint = DEFAULT_ANCHOR_POINT;	
	
	public DisplayParameters(ColourmapParameters colourmapParameters) {
		// Stored as given, without a copy, so later changes to the argument show through here.
		mColourmapParameters = colourmapParameters;
	}
	
	/** 
	 * Copy of parameters; the colourmap parameters are cloned into a new object
	 * and all other state is copied.
	 */	
	public DisplayParameters(DisplayParameters other) {
		// Cloned before copyState runs, because copyState writes into the existing colourmap and
		// would otherwise change the other instance's one.
		mColourmapParameters = new ColourmapParameters(other.mColourmapParameters);
		copyState(other);
	}
	
	/**
	 * Copies all state from the given parameters. The state of the other colourmap
	 * parameters is copied into this object's existing colourmap parameters.
	 * 
	 * @param other
	 */
	public void copyState(DisplayParameters other) {
		mFlipX = other.mFlipX;
		mFlipY = other.mFlipY;		
		mRotationAngle = other.mRotationAngle;
		mRelativeZoomFactor = other.mRelativeZoomFactor;
		mShiftX = other.mShiftX;
		mShiftY = other.mShiftY;
		mScreenAspectRatio = other.mScreenAspectRatio;
		mAnchorPoint = other.mAnchorPoint;
		// Copies into the current colourmap object rather than replacing the reference, so holders
		// of getColourmapParameters() see the new values.
		mColourmapParameters.copyState(other.mColourmapParameters);
	}

	/**
	 * Sets flips, rotation, zoom, pan and anchor back to their defaults; the colourmap and the
	 * screen aspect ratio stay.
	 */
	public void applyDefaults() {
		mFlipX = DEFAULT_FLIP;
		mFlipY = DEFAULT_FLIP;
		mRotationAngle = DEFAULT_ROTATION_ANGLE;
		mRelativeZoomFactor = DEFAULT_RELATIVE_ZOOM_FACTOR;
		mShiftX = DEFAULT_PAN_X;
		mShiftY = DEFAULT_PAN_Y;
		mAnchorPoint = DEFAULT_ANCHOR_POINT;
	}

	/**
	 * Returns a reference to, not a copy of, the internal image colourmap.
	 * If you need to leave the internal colourmap unmodified, make a copy
	 * of the returned object before actually modifying it.
	 */
	public ColourmapParameters getColourmapParameters() {
		return mColourmapParameters;
	}
	
	/**
	 * Replaces the reference, unlike copyState, so earlier results of getColourmapParameters() no
	 * longer track this object.
	 */
	public void setColourmapParameters(ColourmapParameters parameters) {
		mColourmapParameters = parameters;
	}
	
	public WindowLevel getWindowLevel() {
		// Wrapped in a new WindowLevel so callers cannot change the stored window level through
		// the returned value.
		return new WindowLevel(mColourmapParameters.getRealWindowLevel());
	}

	public void setWindowLevel(WindowLevel windowLevel) {
		mColourmapParameters.setRealWindowLevel(windowLevel);
	}
	
	/**
	 * Deltas add to the current values, so centre 40 and width 400 with deltas (10, -50) give
	 * centre 50 and width 350.
	 */
	public void modifyWindowLevel(double deltaCentre, double deltaWidth) {		
		WindowLevel currentWindowLevel = mColourmapParameters.getRealWindowLevel();
		WindowLevel modifiedWindowLevel = WindowLevel.createWindowLevelFromWidthCentre(
				currentWindowLevel.getWidth() + deltaWidth, currentWindowLevel.getCentre() + deltaCentre);
		mColourmapParameters.setRealWindowLevel(modifiedWindowLevel);
	}
	
	public boolean getFlipX() {
		return mFlipX;
	}

	public boolean getFlipY() {
		return mFlipY;
	}

	public void setFlipX(boolean flipX) {
		mFlipX = flipX;
	}
	
	public void setFlipY(boolean flipY) {
		mFlipY = flipY;
	}

	/**
	 * Rotation angle in radians.  If this is changed, it will be reduced modulo 2 PI.
	 * 
	 * @param rotationAngle
	 */
	public void setRotationAngle(double rotationAngle) {
		// IEEEremainder gives a result in [-PI, PI], not [0, 2 PI); for example, 3 PI / 2 is
		// stored as -PI / 2.
		mRotationAngle = Math.IEEEremainder(rotationAngle, 2 * Math.PI);
	}

	public double getRotationAngle() {
		return mRotationAngle;
	}
	
	public void setRelativeZoomFactor(double relativeZoomFactor) {
		mRelativeZoomFactor = relativeZoomFactor;
	}
	
	public double getRelativeZoomFactor() {
		return mRelativeZoomFactor;
	}

	public void setPan(double x, double y) {
		mShiftX = x;
		mShiftY = y;
	}
	
	public double getPanX() {
		return mShiftX;
	}

	public double getPanY() {
		return mShiftY;
	}

	/**
	 * Ordinarily this is left unset, which means the actual displayed aspect ratio of the
	 * slice is the same as the slice aspect ratio.  If it is set to something not equal to
	 * the slice aspect ratio, however, the slice will be stretched to match the new aspect
	 * ratio (as necessary in order to fill the screen).
	 * 
	 * @param screenAspectRatio
	 */
	public void setScreenAspectRatio(double screenAspectRatio) {
		// Any value is accepted; -1 (DEFAULT_ASPECT_RATIO) is the value that means unset.
		mScreenAspectRatio = screenAspectRatio;		
	}

	public void unsetScreenAspectRatio() {
		setScreenAspectRatio(DEFAULT_ASPECT_RATIO);		
	}
	
	public double getScreenAspectRatio() {
		return mScreenAspectRatio;
	}
	
	public AnchorPoint getAnchorPoint() {
		return mAnchorPoint;
	}

	public void setAnchorPoint(AnchorPoint anchorPoint) {
		mAnchorPoint = anchorPoint;
	}	
}
