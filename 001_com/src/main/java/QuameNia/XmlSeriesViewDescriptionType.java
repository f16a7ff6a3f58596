package QuameNia;

/**
 * Java content interface for the XmlSeriesViewDescriptionType type.
 */
public interface XmlSeriesViewDescriptionType {
    /**
     * Java content accessor for property imageLayout.
     * @see #setImageLayout(XmlGridLayoutType)
     * @see #isSetImageLayout()
     * @see #unsetImageLayout()
     */
    public XmlGridLayoutType getImageLayout();

    /**
     * Sets the newly assigned value to the java content property <CODE>imageLayout</CODE>.
     * @param value New value to set.
     * @see #getImageLayout()
     * @see #isSetImageLayout()
     * @see #unsetImageLayout()
     */
    public void setImageLayout(XmlGridLayoutType value);

    /**
     * Checks if the property <CODE>imageLayout</CODE> has been set.
     * @see #getImageLayout()
     * @see #setImageLayout(XmlGridLayoutType)
     * @see #unsetImageLayout()
     */
    public boolean isSetImageLayout();

    /**
     * Suppresses the property <CODE>imageLayout</CODE> from marshalling.
     * @see #getImageLayout()
     * @see #setImageLayout(XmlGridLayoutType)
     * @see #isSetImageLayout()
     */
    public void unsetImageLayout();

    /**
     * Java content accessor for property referenceLinesEnabled.
     * @see #setReferenceLinesEnabled(boolean)
     * @see #isSetReferenceLinesEnabled()
     * @see #unsetReferenceLinesEnabled()
     */
    public boolean isReferenceLinesEnabled();

    /**
     * Sets the newly assigned value to the java content property <CODE>referenceLinesEnabled</CODE>.
     * @param value New value to set.
     * @see #isReferenceLinesEnabled()
     * @see #isSetReferenceLinesEnabled()
     * @see #unsetReferenceLinesEnabled()
     */
    public void setReferenceLinesEnabled(boolean value);

    /**
     * Checks if the property <CODE>referenceLinesEnabled</CODE> has been set.
     * @see #isReferenceLinesEnabled()
     * @see #setReferenceLinesEnabled(boolean)
     * @see #unsetReferenceLinesEnabled()
     */
    public boolean isSetReferenceLinesEnabled();

    /**
     * Suppresses the property <CODE>referenceLinesEnabled</CODE> from marshalling.
     * @see #isReferenceLinesEnabled()
     * @see #setReferenceLinesEnabled(boolean)
     * @see #isSetReferenceLinesEnabled()
     */
    public void unsetReferenceLinesEnabled();

    /**
     * Java content accessor for property windowLevel.
     * @see #setWindowLevel(XmlWindowLevelType)
     * @see #isSetWindowLevel()
     * @see #unsetWindowLevel()
     */
    public XmlWindowLevelType getWindowLevel();

    /**
     * Sets the newly assigned value to the java content property <CODE>windowLevel</CODE>.
     * @param value New value to set.
     * @see #getWindowLevel()
     * @see #isSetWindowLevel()
     * @see #unsetWindowLevel()
     */
    public void setWindowLevel(XmlWindowLevelType value);

    /**
     * Checks if the property <CODE>windowLevel</CODE> has been set.
     * @see #getWindowLevel()
     * @see #setWindowLevel(XmlWindowLevelType)
     * @see #unsetWindowLevel()
     */
    public boolean isSetWindowLevel();

    /**
     * Suppresses the property <CODE>windowLevel</CODE> from marshalling.
     * @see #getWindowLevel()
     * @see #setWindowLevel(XmlWindowLevelType)
     * @see #isSetWindowLevel()
     */
    public void unsetWindowLevel();

    /**
     * Java content accessor for property flipHorizontal.
     * @see #setFlipHorizontal(boolean)
     * @see #isSetFlipHorizontal()
     * @see #unsetFlipHorizontal()
     */
    public boolean isFlipHorizontal();

    /**
     * Sets the newly assigned value to the java content property <CODE>flipHorizontal</CODE>.
     * @param value New value to set.
     * @see #isFlipHorizontal()
     * @see #isSetFlipHorizontal()
     * @see #unsetFlipHorizontal()
     */
    public void setFlipHorizontal(boolean value);

    /**
     * Checks if the property <CODE>flipHorizontal</CODE> has been set.
     * @see #isFlipHorizontal()
     * @see #setFlipHorizontal(boolean)
     * @see #unsetFlipHorizontal()
     */
    public boolean isSetFlipHorizontal();

    /**
     * Suppresses the property <CODE>flipHorizontal</CODE> from marshalling.
     * @see #isFlipHorizontal()
     * @see #setFlipHorizontal(boolean)
     * @see #isSetFlipHorizontal()
     */
    public void unsetFlipHorizontal();

    /**
     * Java content accessor for property dragInterpolation.
     * @see #setDragInterpolation(String)
     * @see #isSetDragInterpolation()
     * @see #unsetDragInterpolation()
     */
    public String getDragInterpolation();

    /**
     * Sets the newly assigned value to the java content property <CODE>dragInterpolation</CODE>.
     * @param value New value to set.
     * @see #getDragInterpolation()
     * @see #isSetDragInterpolation()
     * @see #unsetDragInterpolation()
     */
    public void setDragInterpolation(String value);

    /**
     * Checks if the property <CODE>dragInterpolation</CODE> has been set.
     * @see #getDragInterpolation()
     * @see #setDragInterpolation(String)
     * @see #unsetDragInterpolation()
     */
    public boolean isSetDragInterpolation();

    /**
     * Suppresses the property <CODE>dragInterpolation</CODE> from marshalling.
     * @see #getDragInterpolation()
     * @see #setDragInterpolation(String)
     * @see #isSetDragInterpolation()
     */
    public void unsetDragInterpolation();

    /**
     * Java content accessor for property initialCursorLocation.
     * @see #setInitialCursorLocation(String)
     * @see #isSetInitialCursorLocation()
     * @see #unsetInitialCursorLocation()
     */
    public String getInitialCursorLocation();

    /**
     * Sets the newly assigned value to the java content property <CODE>initialCursorLocation</CODE>.
     * @param value New value to set.
     * @see #getInitialCursorLocation()
     * @see #isSetInitialCursorLocation()
     * @see #unsetInitialCursorLocation()
     */
    public void setInitialCursorLocation(String value);

    /**
     * Checks if the property <CODE>initialCursorLocation</CODE> has been set.
     * @see #getInitialCursorLocation()
     * @see #setInitialCursorLocation(String)
     * @see #unsetInitialCursorLocation()
     */
    public boolean isSetInitialCursorLocation();

    /**
     * Suppresses the property <CODE>initialCursorLocation</CODE> from marshalling.
     * @see #getInitialCursorLocation()
     * @see #setInitialCursorLocation(String)
     * @see #isSetInitialCursorLocation()
     */
    public void unsetInitialCursorLocation();

    /**
     * Java content accessor for property showOverlay.
     * @see #setShowOverlay(boolean)
     * @see #isSetShowOverlay()
     * @see #unsetShowOverlay()
     */
    public boolean isShowOverlay();

    /**
     * Sets the newly assigned value to the java content property <CODE>showOverlay</CODE>.
     * @param value New value to set.
     * @see #isShowOverlay()
     * @see #isSetShowOverlay()
     * @see #unsetShowOverlay()
     */
    public void setShowOverlay(boolean value);

    /**
     * Checks if the property <CODE>showOverlay</CODE> has been set.
     * @see #isShowOverlay()
     * @see #setShowOverlay(boolean)
     * @see #unsetShowOverlay()
     */
    public boolean isSetShowOverlay();

    /**
     * Suppresses the property <CODE>showOverlay</CODE> from marshalling.
     * @see #isShowOverlay()
     * @see #setShowOverlay(boolean)
     * @see #isSetShowOverlay()
     */
    public void unsetShowOverlay();

    /**
     * Java content accessor for property colourmapMode.
     * @see #setColourmapMode(String)
     * @see #isSetColourmapMode()
     * @see #unsetColourmapMode()
     */
    public String getColourmapMode();

    /**
     * Sets the newly assigned value to the java content property <CODE>colourmapMode</CODE>.
     * @param value New value to set.
     * @see #getColourmapMode()
     * @see #isSetColourmapMode()
     * @see #unsetColourmapMode()
     */
    public void setColourmapMode(String value);

    /**
     * Checks if the property <CODE>colourmapMode</CODE> has been set.
     * @see #getColourmapMode()
     * @see #setColourmapMode(String)
     * @see #unsetColourmapMode()
     */
    public boolean isSetColourmapMode();

    /**
     * Suppresses the property <CODE>colourmapMode</CODE> from marshalling.
     * @see #getColourmapMode()
     * @see #setColourmapMode(String)
     * @see #isSetColourmapMode()
     */
    public void unsetColourmapMode();

    /**
     * Java content accessor for property showOrientation.
     * @see #setShowOrientation(boolean)
     * @see #isSetShowOrientation()
     * @see #unsetShowOrientation()
     */
    public boolean isShowOrientation();

    /**
     * Sets the newly assigned value to the java content property <CODE>showOrientation</CODE>.
     * @param value New value to set.
     * @see #isShowOrientation()
     * @see #isSetShowOrientation()
     * @see #unsetShowOrientation()
     */
    public void setShowOrientation(boolean value);

    /**
     * Checks if the property <CODE>showOrientation</CODE> has been set.
     * @see #isShowOrientation()
     * @see #setShowOrientation(boolean)
     * @see #unsetShowOrientation()
     */
    public boolean isSetShowOrientation();

    /**
     * Suppresses the property <CODE>showOrientation</CODE> from marshalling.
     * @see #isShowOrientation()
     * @see #setShowOrientation(boolean)
     * @see #isSetShowOrientation()
     */
    public void unsetShowOrientation();

    /**
     * Java content accessor for property show3DCursor.
     * @see #setShow3DCursor(boolean)
     * @see #isSetShow3DCursor()
     * @see #unsetShow3DCursor()
     */
    public boolean isShow3DCursor();

    /**
     * Sets the newly assigned value to the java content property <CODE>show3DCursor</CODE>.
     * @param value New value to set.
     * @see #isShow3DCursor()
     * @see #isSetShow3DCursor()
     * @see #unsetShow3DCursor()
     */
    public void setShow3DCursor(boolean value);

    /**
     * Checks if the property <CODE>show3DCursor</CODE> has been set.
     * @see #isShow3DCursor()
     * @see #setShow3DCursor(boolean)
     * @see #unsetShow3DCursor()
     */
    public boolean isSetShow3DCursor();

    /**
     * Suppresses the property <CODE>show3DCursor</CODE> from marshalling.
     * @see #isShow3DCursor()
     * @see #setShow3DCursor(boolean)
     * @see #isSetShow3DCursor()
     */
    public void unsetShow3DCursor();

    /**
     * Java content accessor for property referenceLineMode.
     * @see #setReferenceLineMode(String)
     * @see #isSetReferenceLineMode()
     * @see #unsetReferenceLineMode()
     */
    public String getReferenceLineMode();

    /**
     * Sets the newly assigned value to the java content property <CODE>referenceLineMode</CODE>.
     * @param value New value to set.
     * @see #getReferenceLineMode()
     * @see #isSetReferenceLineMode()
     * @see #unsetReferenceLineMode()
     */
    public void setReferenceLineMode(String value);

    /**
     * Checks if the property <CODE>referenceLineMode</CODE> has been set.
     * @see #getReferenceLineMode()
     * @see #setReferenceLineMode(String)
     * @see #unsetReferenceLineMode()
     */
    public boolean isSetReferenceLineMode();

    /**
     * Suppresses the property <CODE>referenceLineMode</CODE> from marshalling.
     * @see #getReferenceLineMode()
     * @see #setReferenceLineMode(String)
     * @see #isSetReferenceLineMode()
     */
    public void unsetReferenceLineMode();

    /**
     * Java content accessor for property rotationAngle.
     * @see #setRotationAngle(double)
     * @see #isSetRotationAngle()
     * @see #unsetRotationAngle()
     */
    public double getRotationAngle();

    /**
     * Sets the newly assigned value to the java content property <CODE>rotationAngle</CODE>.
     * @param value New value to set.
     * @see #getRotationAngle()
     * @see #isSetRotationAngle()
     * @see #unsetRotationAngle()
     */
    public void setRotationAngle(double value);

    /**
     * Checks if the property <CODE>rotationAngle</CODE> has been set.
     * @see #getRotationAngle()
     * @see #setRotationAngle(double)
     * @see #unsetRotationAngle()
     */
    public boolean isSetRotationAngle();

    /**
     * Suppresses the property <CODE>rotationAngle</CODE> from marshalling.
     * @see #getRotationAngle()
     * @see #setRotationAngle(double)
     * @see #isSetRotationAngle()
     */
    public void unsetRotationAngle();

    /**
     * Java content accessor for property flipVertical.
     * @see #setFlipVertical(boolean)
     * @see #isSetFlipVertical()
     * @see #unsetFlipVertical()
     */
    public boolean isFlipVertical();

    /**
     * Sets the newly assigned value to the java content property <CODE>flipVertical</CODE>.
     * @param value New value to set.
     * @see #isFlipVertical()
     * @see #isSetFlipVertical()
     * @see #unsetFlipVertical()
     */
    public void setFlipVertical(boolean value);

    /**
     * Checks if the property <CODE>flipVertical</CODE> has been set.
     * @see #isFlipVertical()
     * @see #setFlipVertical(boolean)
     * @see #unsetFlipVertical()
     */
    public boolean isSetFlipVertical();

    /**
     * Suppresses the property <CODE>flipVertical</CODE> from marshalling.
     * @see #isFlipVertical()
     * @see #setFlipVertical(boolean)
     * @see #isSetFlipVertical()
     */
    public void unsetFlipVertical();

    /**
     * Java content accessor for property relativeZoomFactor.
     * @see #setRelativeZoomFactor(double)
     * @see #isSetRelativeZoomFactor()
     * @see #unsetRelativeZoomFactor()
     */
    public double getRelativeZoomFactor();

    /**
     * Sets the newly assigned value to the java content property <CODE>relativeZoomFactor</CODE>.
     * @param value New value to set.
     * @see #getRelativeZoomFactor()
     * @see #isSetRelativeZoomFactor()
     * @see #unsetRelativeZoomFactor()
     */
    public void setRelativeZoomFactor(double value);

    /**
     * Checks if the property <CODE>relativeZoomFactor</CODE> has been set.
     * @see #getRelativeZoomFactor()
     * @see #setRelativeZoomFactor(double)
     * @see #unsetRelativeZoomFactor()
     */
    public boolean isSetRelativeZoomFactor();

    /**
     * Suppresses the property <CODE>relativeZoomFactor</CODE> from marshalling.
     * @see #getRelativeZoomFactor()
     * @see #setRelativeZoomFactor(double)
     * @see #isSetRelativeZoomFactor()
     */
    public void unsetRelativeZoomFactor();

    /**
     * Java content accessor for property panY.
     * @see #setPanY(double)
     * @see #isSetPanY()
     * @see #unsetPanY()
     */
    public double getPanY();

    /**
     * Sets the newly assigned value to the java content property <CODE>panY</CODE>.
     * @param value New value to set.
     * @see #getPanY()
     * @see #isSetPanY()
     * @see #unsetPanY()
     */
    public void setPanY(double value);

    /**
     * Checks if the property <CODE>panY</CODE> has been set.
     * @see #getPanY()
     * @see #setPanY(double)
     * @see #unsetPanY()
     */
    public boolean isSetPanY();

    /**
     * Suppresses the property <CODE>panY</CODE> from marshalling.
     * @see #getPanY()
     * @see #setPanY(double)
     * @see #isSetPanY()
     */
    public void unsetPanY();

    /**
     * Java content accessor for property panX.
     * @see #setPanX(double)
     * @see #isSetPanX()
     * @see #unsetPanX()
     */
    public double getPanX();

    /**
     * Sets the newly assigned value to the java content property <CODE>panX</CODE>.
     * @param value New value to set.
     * @see #getPanX()
     * @see #isSetPanX()
     * @see #unsetPanX()
     */
    public void setPanX(double value);

    /**
     * Checks if the property <CODE>panX</CODE> has been set.
     * @see #getPanX()
     * @see #setPanX(double)
     * @see #unsetPanX()
     */
    public boolean isSetPanX();

    /**
     * Suppresses the property <CODE>panX</CODE> from marshalling.
     * @see #getPanX()
     * @see #setPanX(double)
     * @see #isSetPanX()
     */
    public void unsetPanX();

}
