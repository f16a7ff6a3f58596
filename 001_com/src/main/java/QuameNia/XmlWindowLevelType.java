package QuameNia;

/**
 * Java content interface for the XmlWindowLevelType type.
 */
public interface XmlWindowLevelType {
    /**
     * Java content accessor for property value.
     * @see #setValue(String)
     * @see #isSetValue()
     * @see #unsetValue()
     */
    public String getValue();

    /**
     * Sets the newly assigned value to the java content property <CODE>value</CODE>.
     * @param value New value to set.
     * @see #getValue()
     * @see #isSetValue()
     * @see #unsetValue()
     */
    public void setValue(String value);

    /**
     * Checks if the property <CODE>value</CODE> has been set.
     * @see #getValue()
     * @see #setValue(String)
     * @see #unsetValue()
     */
    public boolean isSetValue();

    /**
     * Suppresses the property <CODE>value</CODE> from marshalling.
     * @see #getValue()
     * @see #setValue(String)
     * @see #isSetValue()
     */
    public void unsetValue();

    /**
     * Java content accessor for property fallbackWindowLevel.
     * @see #setFallbackWindowLevel(String)
     * @see #isSetFallbackWindowLevel()
     * @see #unsetFallbackWindowLevel()
     */
    public String getFallbackWindowLevel();

    /**
     * Sets the newly assigned value to the java content property <CODE>fallbackWindowLevel</CODE>.
     * @param value New value to set.
     * @see #getFallbackWindowLevel()
     * @see #isSetFallbackWindowLevel()
     * @see #unsetFallbackWindowLevel()
     */
    public void setFallbackWindowLevel(String value);

    /**
     * Checks if the property <CODE>fallbackWindowLevel</CODE> has been set.
     * @see #getFallbackWindowLevel()
     * @see #setFallbackWindowLevel(String)
     * @see #unsetFallbackWindowLevel()
     */
    public boolean isSetFallbackWindowLevel();

    /**
     * Suppresses the property <CODE>fallbackWindowLevel</CODE> from marshalling.
     * @see #getFallbackWindowLevel()
     * @see #setFallbackWindowLevel(String)
     * @see #isSetFallbackWindowLevel()
     */
    public void unsetFallbackWindowLevel();

}
