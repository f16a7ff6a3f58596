package QuameNia;

/**
 * Java content interface for the XmlWindowLevelPresetType type.
 */
public interface XmlWindowLevelPresetType {
    /**
     * Java content accessor for property name.
     * @see #setName(String)
     * @see #isSetName()
     * @see #unsetName()
     */
    public String getName();

    /**
     * Sets the newly assigned value to the java content property <CODE>name</CODE>.
     * @param value New value to set.
     * @see #getName()
     * @see #isSetName()
     * @see #unsetName()
     */
    public void setName(String value);

    /**
     * Checks if the property <CODE>name</CODE> has been set.
     * @see #getName()
     * @see #setName(String)
     * @see #unsetName()
     */
    public boolean isSetName();

    /**
     * Suppresses the property <CODE>name</CODE> from marshalling.
     * @see #getName()
     * @see #setName(String)
     * @see #isSetName()
     */
    public void unsetName();

    /**
     * Java content accessor for property keycode.
     * @see #setKeycode(int)
     * @see #isSetKeycode()
     * @see #unsetKeycode()
     */
    public int getKeycode();

    /**
     * Sets the newly assigned value to the java content property <CODE>keycode</CODE>.
     * @param value New value to set.
     * @see #getKeycode()
     * @see #isSetKeycode()
     * @see #unsetKeycode()
     */
    public void setKeycode(int value);

    /**
     * Checks if the property <CODE>keycode</CODE> has been set.
     * @see #getKeycode()
     * @see #setKeycode(int)
     * @see #unsetKeycode()
     */
    public boolean isSetKeycode();

    /**
     * Suppresses the property <CODE>keycode</CODE> from marshalling.
     * @see #getKeycode()
     * @see #setKeycode(int)
     * @see #isSetKeycode()
     */
    public void unsetKeycode();

    /**
     * Java content accessor for property width.
     * @see #setWidth(double)
     * @see #isSetWidth()
     * @see #unsetWidth()
     */
    public double getWidth();

    /**
     * Sets the newly assigned value to the java content property <CODE>width</CODE>.
     * @param value New value to set.
     * @see #getWidth()
     * @see #isSetWidth()
     * @see #unsetWidth()
     */
    public void setWidth(double value);

    /**
     * Checks if the property <CODE>width</CODE> has been set.
     * @see #getWidth()
     * @see #setWidth(double)
     * @see #unsetWidth()
     */
    public boolean isSetWidth();

    /**
     * Suppresses the property <CODE>width</CODE> from marshalling.
     * @see #getWidth()
     * @see #setWidth(double)
     * @see #isSetWidth()
     */
    public void unsetWidth();

    /**
     * Java content accessor for property centre.
     * @see #setCentre(double)
     * @see #isSetCentre()
     * @see #unsetCentre()
     */
    public double getCentre();

    /**
     * Sets the newly assigned value to the java content property <CODE>centre</CODE>.
     * @param value New value to set.
     * @see #getCentre()
     * @see #isSetCentre()
     * @see #unsetCentre()
     */
    public void setCentre(double value);

    /**
     * Checks if the property <CODE>centre</CODE> has been set.
     * @see #getCentre()
     * @see #setCentre(double)
     * @see #unsetCentre()
     */
    public boolean isSetCentre();

    /**
     * Suppresses the property <CODE>centre</CODE> from marshalling.
     * @see #getCentre()
     * @see #setCentre(double)
     * @see #isSetCentre()
     */
    public void unsetCentre();

}
